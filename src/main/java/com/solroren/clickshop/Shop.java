/*
 * Keeps the static registry of shops used by the commands, the listener and save/load. Each shop
 * has a name, an inventory size and an item list. open builds a new inventory titled "C/S: " plus
 * the name on every call, and isClickShop and getShop(Inventory) recognise a shop again by that
 * title. canBuy, onBuy and stage call functions of the item's script through ClickShop.engine when
 * the script name is not empty.
 */
package com.solroren.clickshop;

import com.solroren.clickshop.threads.StageRunner;

import java.util.ArrayList;
import java.util.List;

import javax.script.ScriptException;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.Configuration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import org.mozilla.javascript.NativeArray;

public class Shop {
	public static List<Shop> shops = new ArrayList<Shop>();
	private List<Item> items;
	private String name;
	private int size;

	public Shop(String name, int size) {
		setItems(new ArrayList<Item>());

		this.size = size;
		this.name = name;
	}

	public void open(Player pl) {
		// The owner is null; only the "C/S: " title ties this inventory back to the shop.
		Inventory inventory = Bukkit.createInventory(null, this.size, "C/S: " + name);
		int i = 0;
		for (Item item : items) {
			if (item == null) {
				continue;
			}
			inventory.setItem(i, items.get(i).getItem());
			i++;
		}
		pl.openInventory(inventory);
	}

	public List<Item> getItems() {
		return items;
	}

	private void setItems(List<Item> items) {
		this.items = items;
	}

	public static boolean isClickShop(Inventory i) {
		// Only the prefix "C/S" is checked, so any inventory whose title starts with those three
		// characters counts as a shop.
		return i.getTitle().startsWith("C/S");
	}

	public void onBuy(Player pl, Item item) {
		String scriptName = item.getScriptName();
		// An empty script name means a plain purchase: the player gets a clone, so the shop's own
		// stack is never handed out. Otherwise the script's onBuy receives the player, the item
		// and this shop.
		if (!scriptName.isEmpty()) {
			ClickShop.logger.info("Excuting script " + scriptName);
			try {
				// If the script fails, the player is only told to contact an admin; the Listener
				// has already taken the money.
				ClickShop.engine.execute(ClickShop.engine.getScript(scriptName), "onBuy", new Object[] {pl, item, this});
			} catch (NoSuchMethodException e) {
				pl.sendMessage("Failed to execute script " + scriptName + ". Please tell an admin.");
			} catch (ScriptException e) {
				pl.sendMessage("Failed to execute script " + scriptName + ". Please tell an admin.");
			}
		} else {
			pl.getInventory().addItem(item.getItem().clone());
		}
	}

	/**
	 * A script with no canBuy function allows the purchase, and a script error refuses it with a
	 * generic reason. A script that returns [false, "Sold out"] gives {false, "Sold out"}.
	 */
	public Object[] canBuy(Player pl, Item item) {
		String scriptName = item.getScriptName();
		if (scriptName.isEmpty()) {
			return new Object[] {true};
		}
		try {
			NativeArray array = (NativeArray) ClickShop.engine.execute(ClickShop.engine.getScript(scriptName), "canBuy", new Object[] {pl, item});
			return toArray(array);
		} catch (NoSuchMethodException e) {
			return new Object[] {true};
		} catch (ScriptException e) {
			return new Object[] {false, "You cannot currently buy that item. Reason Unknown."};
		}
	}

	/**
	 * Calls the script's "stage" function with the stage number and the item; any error is
	 * ignored.
	 */
	public void stage(int stage, Item item) {
		String scriptName = item.getScriptName();
		try {
			ClickShop.engine.execute(ClickShop.engine.getScript(scriptName), "stage", new Object[] {stage, item});
		} catch (NoSuchMethodException | ScriptException e) {}
	}

	/**
	 * Copies a Rhino array into a Java array sized by its length. Each id is cast to int and used
	 * as the index, so the array is expected to have numeric ids only.
	 */
	public Object[] toArray(Object thearray) {
		NativeArray array = (NativeArray) thearray;
		Object[] values = new Object[(int) array.getLength()];
		for (Object o : array.getIds()) {
			int index = (int) o;
			values[index] = array.get(index, null);


		}

		return values;
	}


	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean charge(Player pl, Item item) {
		return charge(pl, item.getPrice());
	}

	/**
	 * Takes the money only when the balance is enough and sends a confirmation; otherwise it
	 * returns false with no message.
	 */
	public boolean charge(Player pl, double price) {
		if (ClickShop.econ.has(pl.getName(), price)) {
			ClickShop.econ.withdrawPlayer(pl.getName(), price);
			pl.sendMessage("You have been charged " + ClickShop.econ.format(price));
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The first "C/S: " is stripped and the rest is matched exactly, including case, so the title
	 * "C/S: Tools" finds the shop "Tools".
	 */
	public static Shop getShop(Inventory i) {
		String name = i.getTitle();
		name = name.replaceFirst("C/S: ", "");
		for (Shop shop : shops) {
			if (shop.getName().equals(name)) {
				return shop;
			}
		}
		return null;
	}

	public static Shop getShop(String name) {
		for (Shop shop : shops) {
			if (shop.getName().equals(name)) {
				return shop;
			}
		}
		return null;
	}

	/**
	 * parent must end with a dot. item_count tells load how many items to read. The "items"
	 * section is cleared first, so entries left from a longer earlier list, for example 5 items
	 * before and 3 now, do not remain.
	 */
	public void save(String parent, Configuration config) {
		config.set(parent + "name", this.getName());
		config.set(parent + "size", this.size);
		config.set(parent + "item_count", items.size());
		config.set(parent + "items", null);
		int i = 0;
		for (Item item : items) {
			item.save(config, parent + "items." + i + ".");
			i++;
		}
	}

	/**
	 * Reads shops.0, shops.1 and onward until a name key is missing, so a gap in the numbering
	 * ends loading there.
	 */
	public static void load(Configuration config) {
		int i = 0;
		while (config.get("shops." + i + ".name") != null) {
			ClickShop.logger.info("Loading shop with ID " + i);
			Shop shop = new Shop(config.getString("shops." + i + ".name"), config.getInt("shops." + i + ".size"));
			int itemCount = config.getInt("shops." + i + ".item_count");
			for (int it = 0; it < itemCount; it++) {
				ItemStack stack = new ItemStack(
						Material.getMaterial(config.getInt("shops." + i + ".items." + it + ".itemid")),
						config.getInt("shops." + i + ".items." + it + ".amount")
						);
				ItemMeta meta = stack.getItemMeta();
				meta.setDisplayName(config.getString("shops." + i + ".items." + it + ".meta.name"));
				// This is an unchecked cast of the stored list; when no lore was saved, the value
				// is null.
				meta.setLore((List<String>) config.get("shops." + i + ".items." + it + ".meta.lore"));
				// Reads enchantments until an id key is missing; the true argument allows levels
				// above the normal maximum.
				for (int e = 0; config.get("shops." + i + ".items." + it + ".meta.enchants." + e + ".id") != null; e++) {
					meta.addEnchant(Enchantment.getById(config.getInt("shops." + i + ".items." + it + ".meta.enchants." + e + ".id")),
							config.getInt("shops." + i + ".items." + it + ".meta.enchants." + e + ".level"), true);
				}
				stack.setItemMeta(meta);
				Item item = new Item(
						stack,
						config.getDouble("shops." + i + ".items." + it + ".price")
						);
				item.setScriptName(config.getString("shops." + i + ".items." + it + ".script"));
				shop.items.add(item);
			}
			shops.add(shop);
			i++;
		}
	}


	/**
	 * Schedules a StageRunner for the item's script as one asynchronous task with no scheduler
	 * delay. stageCount and delayTick are passed to the runner.
	 */
	public void schedualeStages(int stageCount, int delayTick, Player pl, Item item, ClickShop shop) {
		StageRunner runner = new StageRunner(stageCount, delayTick, pl);
		runner.setScript(item.getScriptName());
		Bukkit.getScheduler().scheduleAsyncDelayedTask(shop, runner);
	}

	/**
	 * Same as the overload above, except that instantStart is also passed to the runner.
	 */
	public void schedualeStages(int stageCount, int delayTick, Player pl, Item item, boolean instantStart, ClickShop shop) {
		StageRunner runner = new StageRunner(stageCount, delayTick, pl, instantStart);
		runner.setScript(item.getScriptName());
		Bukkit.getScheduler().scheduleAsyncDelayedTask(shop, runner);
	}
}
