/* Stand-in for Bukkit's Inventory: a titled row of slots holding items. */
package org.bukkit.inventory;

import java.util.HashMap;

public class Inventory {
	private final String title;
	private final ItemStack[] slots;

	public Inventory(int size, String title) {
		this.title = title;
		this.slots = new ItemStack[size];
	}

	public String getTitle() {
		return title;
	}

	public int getSize() {
		return slots.length;
	}

	public void setItem(int slot, ItemStack item) {
		slots[slot] = item;
	}

	/**
	 * Puts each item in the first empty slot; returns those that found none, by their index.
	 */
	public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
		HashMap<Integer, ItemStack> left = new HashMap<Integer, ItemStack>();
		for (int i = 0; i < items.length; i++) {
			int slot = 0;
			while (slot < slots.length && slots[slot] != null) {
				slot++;
			}
			if (slot < slots.length) {
				slots[slot] = items[i];
			} else {
				left.put(i, items[i]);
			}
		}
		return left;
	}

	@Override
	public String toString() {
		String text = title;
		for (int i = 0; i < slots.length; i++) {
			if (slots[i] != null) {
				text += "\n  " + i + ": " + slots[i];
			}
		}
		return text;
	}
}
