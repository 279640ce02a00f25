/* Stand-in for Bukkit's InventoryType: only the kinds of slot a click can hit. */
package org.bukkit.event.inventory;

public class InventoryType {
	public enum SlotType {
		CONTAINER, QUICKBAR, OUTSIDE
	}
}
