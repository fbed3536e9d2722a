package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * Stand-in for Bukkit's plug-in manager: the plug-ins by name, and the listeners of enabled plug-ins.
 * An event reaches every @EventHandler method whose parameter type the event is an instance of.
 */
public class PluginManager {

    private final Map<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();
    private final List<Listener> listeners = new ArrayList<Listener>();
    private final List<Plugin> owners = new ArrayList<Plugin>();

    public void addPlugin(Plugin plugin) {
        plugins.put(plugin.getName(), plugin);
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        listeners.add(listener);
        owners.add(plugin);
    }

    public void callEvent(Object event) {
        for (int i = 0; i < listeners.size(); i++) {
            if (!owners.get(i).isEnabled()) {
                continue;
            }
            for (Method m : listeners.get(i).getClass().getMethods()) {
                if (m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1
                        && m.getParameterTypes()[0].isInstance(event)) {
                    try {
                        m.invoke(listeners.get(i), event);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        Logger.getLogger("Minecraft").log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName()
                                + " to " + owners.get(i).getName(), e.getCause() != null ? e.getCause() : e);
                    }
                }
            }
        }
    }
}
