/*
 * Holds one shop entry: the stack that is shown and handed out, its fixed price and an optional
 * script name. save writes these as keys under a prefix, and Shop.load reads the same layout back.
 */
package com.solroren.clickshop;

import org.bukkit.configuration.Configuration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Item {
	private final double price;
	private final ItemStack item;
	private String scriptName;
	
	public Item(ItemStack item, double price) {
		this.item = item;
		this.price = price;
	}
	
	public ItemStack getItem() {
		return this.item;
	}
	
	public double getPrice() {
		return this.price;
	}
	
	/**
	 * itemNode must end with a dot because keys are appended directly: "shops.0.items.2." gives
	 * "shops.0.items.2.price". Enchantments are stored as a numbered list of id and level, in the
	 * order of the enchantment map's keys.
	 */
	public void save(Configuration config, String itemNode) {
		ItemMeta meta = item.getItemMeta();
		config.set(itemNode + "itemid", item.getTypeId());
		config.set(itemNode + "amount", item.getAmount());
		config.set(itemNode + "price", price);
		config.set(itemNode + "script", scriptName);
		if (meta.getDisplayName() != null) {
			config.set(itemNode + "meta.name", meta.getDisplayName());
		}
		if (meta.getLore() != null && !meta.getLore().isEmpty()) {
			config.set(itemNode + "meta.lore", meta.getLore());
		}
		
		if (meta.getEnchants() != null && !meta.getEnchants().isEmpty()) {
			int i = 0;
			for (Enchantment e : meta.getEnchants().keySet()) {
				config.set(itemNode + "meta.enchants." + i + ".id", e.getId());
				config.set(itemNode + "meta.enchants." + i + ".level", meta.getEnchantLevel(e));
				i++;
			}
		}
	}

	public String getScriptName() {
		return scriptName;
	}

	public void setScriptName(String scriptName) {
		this.scriptName = scriptName;
	}
}
