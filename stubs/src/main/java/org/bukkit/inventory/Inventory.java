/* Stand-in for Bukkit's Inventory: a titled row of slots holding items. */
package org.bukkit.inventory;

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
