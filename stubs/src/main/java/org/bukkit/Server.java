/*
 * Stand-in for a Bukkit server with Vault and an in-memory economy. Run in a server folder, it loads
 * each jar in plugins/ by its plugin.yml, enables the plugins, runs the lines typed at its console
 * (see the README) until "stop" or the end of input, then disables the plugins.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	final Map<String, Player> players = new ConcurrentHashMap<String, Player>();
	final PluginManager pluginManager = new PluginManager();
	final BukkitScheduler scheduler = new BukkitScheduler();
	private final Map<String, Double> accounts = new ConcurrentHashMap<String, Double>();
	private final Economy economy = new Bank();
	private final ServicesManager servicesManager = new ServicesManager();
	private final CommandSender console = new CommandSender() {
		@Override
		public String getName() {
			return "CONSOLE";
		}

		@Override
		public void sendMessage(String message) {
			System.out.println(message);
		}
	};

	public Server() {
		Bukkit.server = this;
		servicesManager.register(Economy.class, economy);
	}

	public static void main(String[] args) throws Exception {
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] [%3$s] %5$s%6$s%n");
		Server server = new Server();
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) {
			server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()));
		}
		server.enable();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			try {
				server.run(line);
			} catch (RuntimeException e) {
				System.out.println("Could not run \"" + line + "\": " + e);
			}
		}
		server.disable();
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	public void load(ClassLoader loader) throws ReflectiveOperationException {
		PluginDescriptionFile description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(description);
		pluginManager.getPlugins().add(plugin);
	}

	public void enable() {
		for (JavaPlugin plugin : pluginManager.getPlugins()) {
			plugin.onEnable();
		}
	}

	public void disable() {
		for (JavaPlugin plugin : pluginManager.getPlugins()) {
			plugin.onDisable();
		}
	}

	/**
	 * Runs one console line: a command as the console, "as PLAYER COMMAND..." as a player,
	 * "click PLAYER SLOT", "inventory PLAYER", or "money PLAYER [AMOUNT]".
	 */
	public void run(String line) {
		String[] words = line.trim().split("\\s+");
		if (words[0].equals("click")) {
			click(words[1], Integer.parseInt(words[2]));
		} else if (words[0].equals("inventory")) {
			System.out.println(words[1] + " holds " + player(words[1]).getInventory());
		} else if (words[0].equals("money")) {
			if (words.length > 2) {
				accounts.put(words[1], Double.parseDouble(words[2]));
			}
			System.out.println(words[1] + " has " + economy.format(economy.getBalance(words[1])));
		} else if (words[0].equals("as")) {
			command(player(words[1]), Arrays.copyOfRange(words, 2, words.length));
		} else if (!words[0].isEmpty()) {
			command(console, words);
		}
	}

	public InventoryClickEvent click(String name, int slot) {
		Player player = player(name);
		if (player.getOpenInventory() == null) {
			System.out.println(name + " has no inventory open");
			return null;
		}
		InventoryClickEvent event = new InventoryClickEvent(player, player.getOpenInventory(), slot);
		pluginManager.callEvent(event);
		return event;
	}

	private void command(CommandSender sender, String[] words) {
		for (JavaPlugin plugin : pluginManager.getPlugins()) {
			// Matches the declared name only, so plugin.yml aliases, which Bukkit honours, never
			// reach a plugin here.
			Map<String, Object> command = plugin.getDescription().getCommands().get(words[0]);
			if (command == null) {
				continue;
			}
			try {
				if (!plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length))) {
					sender.sendMessage(String.valueOf(command.get("usage")).replace("<command>", words[0]));
				}
			} catch (RuntimeException e) {
				sender.sendMessage("An internal error occurred while attempting to perform this command");
				e.printStackTrace();
			}
			return;
		}
		sender.sendMessage("Unknown command.");
	}

	private Player player(String name) {
		accounts.putIfAbsent(name, 0.0);
		return players.computeIfAbsent(name, Player::new);
	}

	private class Bank implements Economy {
		@Override
		public boolean hasAccount(String player) {
			return accounts.containsKey(player);
		}

		@Override
		public double getBalance(String player) {
			return accounts.getOrDefault(player, 0.0);
		}

		@Override
		public boolean has(String player, double amount) {
			return getBalance(player) >= amount;
		}

		@Override
		public void withdrawPlayer(String player, double amount) {
			// Takes the amount even below zero and reports nothing; Vault's withdrawPlayer returns
			// an EconomyResponse saying whether it succeeded.
			accounts.merge(player, -amount, Double::sum);
		}

		@Override
		public void depositPlayer(String player, double amount) {
			accounts.merge(player, amount, Double::sum);
		}

		@Override
		public String format(double amount) {
			return String.format(Locale.ROOT, "$%.2f", amount);
		}
	}
}
