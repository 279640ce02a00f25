/* Stand-in for Bukkit's InventoryClickEvent: a player's click on a raw slot of the open view, the open
 * inventory's slots first, then the player's own 27 storage slots (9-35) and 9 hotbar slots (0-8). */
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public class InventoryClickEvent {
	private final Player whoClicked;
	private final Inventory inventory;
	private final int rawSlot;
	private boolean cancelled;

	public InventoryClickEvent(Player whoClicked, Inventory inventory, int rawSlot) {
		this.whoClicked = whoClicked;
		this.inventory = inventory;
		this.rawSlot = rawSlot;
	}

	public Player getWhoClicked() {
		return whoClicked;
	}

	public Inventory getInventory() {
		return inventory;
	}

	public int getRawSlot() {
		return rawSlot;
	}

	public int getSlot() {
		int own = rawSlot - inventory.getSize();
		return own < 0 ? rawSlot : own < 27 ? own + 9 : own - 27;
	}

	public InventoryType.SlotType getSlotType() {
		int own = rawSlot - inventory.getSize();
		if (rawSlot < 0 || own >= 36) {
			return InventoryType.SlotType.OUTSIDE;
		}
		return own < 27 ? InventoryType.SlotType.CONTAINER : InventoryType.SlotType.QUICKBAR;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
