package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.plugin.Plugin;

/**
 * Stand-in for Bukkit's scheduler: delayed and repeating tasks that run as the server's ticks
 * pass (20 ticks a second).
 */
public class BukkitScheduler {
    private final Map<Integer, Task> tasks = new TreeMap<Integer, Task>();
    private int nextId = 1;
    private long currentTick;

    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        return scheduleSyncRepeatingTask(plugin, task, delay, 0);
    }

    /**
     * A period of 0 runs the task once.
     */
    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        tasks.put(nextId, new Task(task, currentTick + Math.max(delay, 1), period));
        return nextId++;
    }

    public boolean isQueued(int id) {
        return tasks.containsKey(id);
    }

    public void cancelTask(int id) {
        tasks.remove(id);
    }

    /**
     * Lets the given number of ticks pass, running each task that comes due.
     */
    public void tick(long ticks) {
        for (long t = 0; t < ticks; t++) {
            currentTick++;
            for (Map.Entry<Integer, Task> e : new ArrayList<Map.Entry<Integer, Task>>(tasks.entrySet())) {
                Task task = e.getValue();
                if (tasks.get(e.getKey()) == task && task.due <= currentTick) {
                    if (task.period > 0) {
                        task.due += task.period;
                    } else {
                        tasks.remove(e.getKey());
                    }
                    task.runnable.run();
                }
            }
        }
    }

    private static class Task {
        final Runnable runnable;
        long due;
        final long period;

        Task(Runnable runnable, long due, long period) {
            this.runnable = runnable;
            this.due = due;
            this.period = period;
        }
    }
}
