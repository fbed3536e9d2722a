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
    private final List<Map.Entry<Listener, Plugin>> listeners = new ArrayList<Map.Entry<Listener, Plugin>>();

    public void addPlugin(Plugin plugin) {
        plugins.put(plugin.getName(), plugin);
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    /**
     * Unlike Bukkit, this does not refuse a plug-in that is not enabled. Such listeners are
     * skipped when events are called instead.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        listeners.add(Map.entry(listener, plugin));
    }

    public void callEvent(Object event) {
        for (Map.Entry<Listener, Plugin> registered : listeners) {
            if (!registered.getValue().isEnabled()) {
                continue;
            }
            // Only public methods are found here, in no set order, and EventPriority and
            // ignoreCancelled are not honoured as in Bukkit.
            for (Method m : registered.getKey().getClass().getMethods()) {
                if (m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1
                        && m.getParameterTypes()[0].isInstance(event)) {
                    try {
                        m.invoke(registered.getKey(), event);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        Logger.getLogger("Minecraft").log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName()
                                + " to " + registered.getValue().getName(), e.getCause() != null ? e.getCause() : e);
                    }
                }
            }
        }
    }
}
