package de.kumpelblase2.remoteentities.api;

/** Stand-in for RemoteEntities' entity types: the one TourGuide spawns. */
public enum RemoteEntityType {
    Human
}
