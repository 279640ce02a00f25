/* Stand-in for Bukkit's ItemMeta: display name, lore and enchantments; getLore and getEnchants hand out copies. */
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.enchantments.Enchantment;

public class ItemMeta implements Cloneable {
	private Map<Enchantment, Integer> enchants = new HashMap<Enchantment, Integer>();
	private String displayName;
	private List<String> lore;

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public List<String> getLore() {
		return lore == null ? null : new ArrayList<String>(lore);
	}

	public void setLore(List<String> lore) {
		this.lore = lore == null ? null : new ArrayList<String>(lore);
	}

	public Map<Enchantment, Integer> getEnchants() {
		return new HashMap<Enchantment, Integer>(enchants);
	}

	public int getEnchantLevel(Enchantment enchantment) {
		return enchants.getOrDefault(enchantment, 0);
	}

	/**
	 * Ignores ignoreLevelRestriction and stores any level; when that flag is false, Bukkit refuses
	 * a level outside the enchantment's range and returns false.
	 */
	public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
		return !Integer.valueOf(level).equals(enchants.put(enchantment, level));
	}

	@Override
	public ItemMeta clone() {
		try {
			ItemMeta copy = (ItemMeta) super.clone();
			copy.enchants = new HashMap<Enchantment, Integer>(enchants);
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	@Override
	public String toString() {
		return (displayName == null ? "" : " " + displayName) + (lore == null ? "" : " " + lore)
				+ (enchants.isEmpty() ? "" : " " + enchants);
	}
}
