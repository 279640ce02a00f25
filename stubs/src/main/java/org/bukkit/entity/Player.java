/* Stand-in for Bukkit's Player: prints what the player is told and the inventories it opens. */
package org.bukkit.entity;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

public class Player implements CommandSender {
	private final String name;
	private final Inventory inventory = new Inventory(36, "inventory");
	private Inventory openInventory;

	public Player(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void sendMessage(String message) {
		System.out.println(name + ": " + message);
	}

	public Inventory getInventory() {
		return inventory;
	}

	/**
	 * Null until something opens; Bukkit's getOpenInventory returns an InventoryView and is never
	 * null.
	 */
	public Inventory getOpenInventory() {
		return openInventory;
	}

	public void openInventory(Inventory inventory) {
		openInventory = inventory;
		System.out.println(name + " opens " + inventory);
	}
}
