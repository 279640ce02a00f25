/*
 * Bukkit plugin entry point that prepares the plugin folder and config file, looks up the Vault
 * permission and economy providers, loads the saved shops, builds the script engine and registers
 * the click listener. Shared state lives in public static fields that Shop and Listener read
 * directly, so onEnable must finish before any shop is opened or clicked. The commands /shop,
 * /editshop and /createshop all act on the static Shop.shops list. onDisable writes each shop back
 * under "shops.<index>." and saves the file.
 */
package com.solroren.clickshop;

import com.solroren.clickshop.util.scripts.Engine;
import com.solroren.clickshop.util.scripts.GlobalFunctions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.script.Bindings;
import javax.script.ScriptException;
import javax.script.SimpleBindings;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.Configuration;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class ClickShop extends JavaPlugin {
	/**
	 * These static fields are null until onEnable assigns them, and other classes read them
	 * without holding the plugin instance.
	 */
	public static Logger logger;
	public static Engine engine;
	public static File scriptPath;
	public static File configPath;
	public static PluginDescriptionFile plugin;
	public static Permission perms;
	public static Economy econ;
	
	@Override
	public void onEnable() {
		logger = this.getLogger();
		plugin = this.getDescription();
		logger.info(plugin.getName() + " Enabling. Running version " + plugin.getVersion());
		logger.info("Setting up JavaScript engine");
		// The paths are relative to the server's working directory and built from the name in the
		// plugin description.
		scriptPath = new File("plugins/" + plugin.getName() + "/scripts/");
		configPath = new File("plugins/" + plugin.getName() + "/config.yml");
		if (!scriptPath.exists()) {
			scriptPath.mkdirs();
		}
		// An empty config.yml is created so the save on disable has a file to write to; a failure
		// is only printed and enabling goes on.
		if (!configPath.exists()) {
			try {
				configPath.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		logger.info("Done.");
		// The boolean results are not checked; when no provider is registered, perms or econ
		// simply stays null.
		this.setupPermissions();
		this.setupEconomy();
		// Shop.load logs through the static logger, so it has to run after the logger is assigned
		// at the top of this method.
		this.load(this.getConfig());
		try {
			// Any failure while building the engine is printed and engine stays null, but enabling
			// goes on.
			this.setupEngine();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (ScriptException e) {
			e.printStackTrace();
		}
		// The listener is registered last, once the shops and the engine are in place.
		Bukkit.getPluginManager().registerEvents(new Listener(), this);
		super.onEnable();
	}
	
	@Override
	public void onDisable() {
		logger.info(plugin.getName() + " Disabling.");
		// Saving the config from getConfig, the same one read at enable, keeps any other keys in
		// it while the shop entries are rewritten.
		this.save(this.getConfig());
		super.onDisable();
	}
	
	/**
	 * Scripts see two names: "clickshop", the plugin found by the fixed name "ClickShop", and
	 * "global", a fresh GlobalFunctions.
	 */
	private void setupEngine() throws NoSuchMethodException, SecurityException, ScriptException {
		Bindings bindings = new SimpleBindings();
		bindings.put("clickshop", Bukkit.getPluginManager().getPlugin("ClickShop"));
		bindings.put("global", new GlobalFunctions());
		engine = new Engine(bindings);
	}
	
	/**
	 * Returns true only when a permission provider was found.
	 */
	private boolean setupPermissions() {
		RegisteredServiceProvider<Permission> permProvider = getServer().getServicesManager().getRegistration(Permission.class);
        if (permProvider != null) {
            perms = permProvider.getProvider();
        }
	    return (perms != null);
	}

	private boolean setupEconomy() {
	    RegisteredServiceProvider<Economy> econProvider = getServer().getServicesManager().getRegistration(Economy.class);
        if (econProvider != null) {
            econ = econProvider.getProvider();
        }
	    return (econ != null);
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command command,
			String label, String[] args) {
		// With no arguments, every shop name is sent on one line, each followed by ", ", so shops
		// A and B give "A, B, " with colour codes. Anyone, including the console, can list shops.
		if (command.getName().equalsIgnoreCase("shop")) {
			Player pl = Bukkit.getPlayer(sender.getName());
			if (args.length == 0) {
				sender.sendMessage("Shop List.");
				String shops = "";
				for (Shop shop : Shop.shops) {
					shops += ChatColor.DARK_AQUA + shop.getName() + ChatColor.WHITE + ", ";
				}
				sender.sendMessage(shops);
				
				return true;
			}
			// Opening a shop needs an online player, so the sender check comes after the listing
			// branch.
			if (pl == null) {
				sender.sendMessage("Player only command.");
				return true;
			}
			String name = args[0];
			Shop shop = Shop.getShop(name);
			// An unknown shop name falls through to the super.onCommand call at the end of the
			// method.
			if (shop != null) {
				shop.open(pl);
				return true;
			}
		}
		// Arguments are: args[0] the shop name and args[1] the action. Fewer than two arguments
		// returns false, so Bukkit shows the usage text.
		if (command.getName().equalsIgnoreCase("editshop")) {
			if (args.length == 0) {
				return false;
			}
			if (args.length < 2) {
				return false;
			}
			String shopName = args[0];
			String action = args[1];

			Shop shop = Shop.getShop(shopName);
			if (shop == null) {
				sender.sendMessage("Could not find a shop named " + shopName);
				return true;
			}
			
			// args[2] is an index into the shop's item list and args[3] is the new name. Only one
			// argument is read, so only the first word of a spaced name is kept.
			if (action.equalsIgnoreCase("itemname")) {
				if (args.length < 4) {
					sender.sendMessage("/editshop " + shopName + " " + action + " [ITEM SLOT] [NEW NAME]");
					return true;
				}
				int slot = 0;
				String name = args[3];
				try {
					slot = Integer.parseInt(args[2]);
				} catch (Exception e)  {
					sender.sendMessage("Invalid Syntax.");
					return true;
				}
				// The index must be between 0 and size-1; with 3 items, slot 3 is refused.
				if (slot < 0 || slot >= shop.getItems().size()) {
					sender.sendMessage("Invalid Syntax.");
					return true;
				}
				Item item = shop.getItems().get(slot);
				ItemMeta meta = item.getItem().getItemMeta();
				// '&' becomes the section sign, so "&aSword" turns into a coloured name.
				name = name.replace('&', '§');
				
				meta.setDisplayName(name);
				shop.getItems().get(slot).getItem().setItemMeta(meta);
				sender.sendMessage("Done. Changed item " + item.getItem().getType().toString() + "'s name to " + name);
				return true;
			}
			// Appends one lore line. Like itemname, it takes a single word from args[3] and turns
			// '&' into colour codes.
			if (action.equalsIgnoreCase("addlore")) {
				if (args.length < 4) {
					sender.sendMessage("/editshop " + shopName + " " + action + " [ITEM SLOT] [LORE TO ADD]");
					return true;
				}
				int slot = 0;
				String lore = args[3];
				try {
					slot = Integer.parseInt(args[2]);
				} catch (Exception e)  {
					sender.sendMessage("Invalid Syntax.");
					return true;
				}
				if (slot < 0 || slot >= shop.getItems().size()) {
					sender.sendMessage("Invalid Syntax.");
					return true;
				}
				Item item = shop.getItems().get(slot);
				ItemMeta meta = item.getItem().getItemMeta();
				lore = lore.replace('&', '§');
				
				// getLore() hands out a copy, so the changed list has to be set back
				List<String> lines = meta.getLore();
				if (lines == null) {
					lines = new ArrayList<String>();
				}
				lines.add(lore);
				meta.setLore(lines);
				shop.getItems().get(slot).getItem().setItemMeta(meta);
				sender.sendMessage("Done. Added lore to item " + item.getItem().getType().toString() + "'s (" + lore + ")");
				return true;
				
			}
			// open titles inventories with the name, so an inventory already open under the old
			// title no longer matches this shop in getShop(Inventory).
			if (action.equalsIgnoreCase("changename")) {
				if (args.length < 3) {
					sender.sendMessage("/editshop " + shopName + " " + action + " [NEW NAME]");
					return true;
				}
				
				String name = args[2];
				shop.setName(name);
				sender.sendMessage("Done. New name " + name);
				return true;
			}
			// Removing an item shifts the later items down, so with [A,B,C], removing slot 1 makes
			// C slot 1.
			if (action.equalsIgnoreCase("removeitem")) {
				if (args.length < 3) {
					sender.sendMessage("/editshop " + shopName + " " + action + " [SLOT ID]");
					return true;
				}
				
				int slot = 0;
				try {
					slot = Integer.parseInt(args[2]);
				} catch (Exception e)  {
					sender.sendMessage("Invalid Syntax.");
					return true;
				}
				if (slot < 0 || slot >= shop.getItems().size()) {
					sender.sendMessage("Invalid Syntax.");
					return true;
				}
				Item item = shop.getItems().get(slot);
				shop.getItems().remove(slot);
				sender.sendMessage("Done. Removed item " + item.getItem().getType().toString());
				return true;
			}
			// args[2] is a numeric material id, args[3] the amount, args[4] the price and the
			// optional args[5] a script name. Without a script, the name stays "", which Shop
			// treats as a plain purchase.
			if (action.equalsIgnoreCase("additem")) {
				if (args.length < 5) {
					sender.sendMessage("/editshop " + shopName + " " + action + " [ITEM ID] [AMOUNT] [PRICE] {Script}");
					return true;
				}
				
				int materialId = 0;
				int amount = 0;
				double price = 0;
				String script = "";
				
				try {
					materialId = Integer.parseInt(args[2]);
					amount = Integer.parseInt(args[3]);
					price = Double.parseDouble(args[4]);
					if (args.length >= 6) {
						script = args[5];
					}
				} catch (Exception e) {
					sender.sendMessage("Are you sure you entered everything correctly?");
					return true;
				}
				// This is the numeric-id lookup; an unknown id gives null and is refused.
				Material material = Material.getMaterial(materialId);
				if (material == null) {
					sender.sendMessage("The Block/Item ID " + materialId + " is invalid.");
					return true;
				}
				ItemStack itemstack = new ItemStack(material, amount);
				Item item = new Item(itemstack, price);
				item.setScriptName(script);
				shop.getItems().add(item);
				sender.sendMessage("Done. Added item " + material.toString());
				return true;
			}
		}
		// Exactly three arguments are required, but only args[0] (the name) and args[1] (the slot
		// count) are read. The slot count becomes the inventory size in Shop.open. A duplicate
		// name is not refused, and lookups return the first match.
		if (command.getName().equalsIgnoreCase("createshop")) {
			if (args.length == 3) {
				String name = args[0];
				int slots = 0;
				try {
					slots = Integer.parseInt(args[1]);
				} catch (Exception e)  {
					sender.sendMessage("Invalid Syntax.");
					return true;
				}
				Shop shop = new Shop(name, slots);
				sender.sendMessage("Shop created!");
				Shop.shops.add(shop);
				return true;
			}
			return false;
		}

		return super.onCommand(sender, command, label, args);
	}
	
	/**
	 * Each shop's list position becomes its key, so two shops are written under "shops.0." and
	 * "shops.1.", the order Shop.load reads them back from 0.
	 */
	private void save(FileConfiguration config) {
		logger.info("Saving " + Shop.shops.size() + " shops");
		for (int i = 0; i < Shop.shops.size();i++) {
			Shop.shops.get(i).save("shops." + i + ".",config);
			logger.info("Saving shop " + i);
		}
		try {
			config.save(configPath);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void load(Configuration config) {
		Shop.load(config);
	}
}
