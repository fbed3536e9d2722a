package de.kumpelblase2.remoteentities.exceptions;

/** Stand-in for RemoteEntities' refusal to make a manager while the plug-in is not enabled. */
public class PluginNotEnabledException extends Exception {

    public PluginNotEnabledException() {
        super("RemoteEntities is not enabled");
    }
}
