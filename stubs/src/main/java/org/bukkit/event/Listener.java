/* Stand-in for Bukkit's Listener: a class holding @EventHandler methods. */
package org.bukkit.event;

public interface Listener {
}
