/* Stand-in for Bukkit's static facade: hands each call on to the stand-in Server. */
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
	static Server server;

	public static Server getServer() {
		return server;
	}

	public static PluginManager getPluginManager() {
		return server.pluginManager;
	}

	/**
	 * Exact names only; Bukkit's getPlayer also matches a name's start.
	 */
	public static Player getPlayer(String name) {
		return server.players.get(name);
	}

	public static Inventory createInventory(Object owner, int size, String title) {
		return new Inventory(size, title);
	}

	public static BukkitScheduler getScheduler() {
		return server.scheduler;
	}
}
