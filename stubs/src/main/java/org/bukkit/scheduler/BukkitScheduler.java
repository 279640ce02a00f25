/* Stand-in for Bukkit's BukkitScheduler: an async task runs at once on a thread of its own. */
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	public void scheduleAsyncDelayedTask(JavaPlugin plugin, Runnable task) {
		new Thread(task).start();
	}
}
