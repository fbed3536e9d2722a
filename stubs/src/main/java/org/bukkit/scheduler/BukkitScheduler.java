package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.plugin.Plugin;

/**
 * Stand-in for Bukkit's scheduler: tasks run on the server's ticks (20 a second), ids count from 1.
 * A delay of 0 runs on the next tick; a repeating task has a period, a delayed one runs once.
 */
public class BukkitScheduler {

    private static final class Task {
        final int id;
        final Plugin plugin;
        final Runnable runnable;
        final long period;
        long due;

        Task(int id, Plugin plugin, Runnable runnable, long due, long period) {
            this.id = id;
            this.plugin = plugin;
            this.runnable = runnable;
            this.due = due;
            this.period = period;
        }
    }

    private final Map<Integer, Task> tasks = new TreeMap<Integer, Task>();
    private int nextId = 1;
    private long currentTick;

    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, delay, Math.max(1, period));
    }

    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, delay, 0);
    }

    /** A period of 0 runs the task once. */
    private int schedule(Plugin plugin, Runnable task, long delay, long period) {
        Task t = new Task(nextId++, plugin, task, currentTick + Math.max(1, delay), period);
        tasks.put(t.id, t);
        return t.id;
    }

    public void cancelTask(int id) {
        tasks.remove(id);
    }

    public void cancelTasks(Plugin plugin) {
        tasks.values().removeIf(t -> t.plugin == plugin);
    }

    /** Runs one tick: every task due now, in id order; a task cancelled by an earlier one is skipped. */
    public void tick() {
        currentTick++;
        for (Task t : new ArrayList<Task>(tasks.values())) {
            if (t.due > currentTick || tasks.get(t.id) != t) {
                continue;
            }
            if (t.period == 0) {
                tasks.remove(t.id);
            } else {
                t.due += t.period;
            }
            t.runnable.run();
        }
    }
}
