/*
 * Drives ClickShop end to end through the stub server: each test writes its scripts into
 * plugins/ClickShop/scripts, then enable() builds a Server that loads the plugin from plugin.yml
 * on the test class path. After that, run() types console lines and returns all output printed so
 * far. The plugin's log messages reach that captured System.out through the handler on the
 * ClickShop logger, and clean() resets the folder, the buffer and the static shop list before each
 * test.
 */
package com.solroren.clickshop;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Runs ClickShop in the stand-in server, from plugin.yml as a server loads it, in target/.
 */
class ClickShopTest {
	/**
	 * Static because java.util.logging holds loggers only weakly, which would drop the handler
	 * added below; the stub's JavaPlugin.getLogger looks loggers up by plugin name.
	 */
	private static final Logger LOG = Logger.getLogger("ClickShop");
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;

	static {
		// Reads System.out at publish time, so log lines go to the buffer that clean() installed
		// for the current test.
		LOG.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				System.out.println(record.getMessage());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
	}

	@BeforeEach
	void clean() {
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		// Drops config.yml and scripts left by earlier tests so no saved shop loads, then
		// recreates the folder script() writes into.
		delete(new File("plugins/ClickShop"));
		new File("plugins/ClickShop/scripts").mkdirs();
		Shop.shops.clear();
	}

	private static void delete(File file) {
		// listFiles gives null for a plain file or a missing path, which ends the recursion;
		// children go first since a folder must be empty to delete.
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
		}
		file.delete();
	}

	private void script(String name, String source) throws IOException {
		Files.writeString(new File("plugins/ClickShop/scripts/" + name + ".js").toPath(), source);
	}

	private void enable() throws ReflectiveOperationException {
		server = new Server();
		// Each new Server replaces Bukkit.server and starts with no players and empty accounts.
		server.load(getClass().getClassLoader());
		server.enable();
	}

	private String run(String... lines) {
		for (String line : lines) {
			server.run(line);
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	@Test
	void enableMakesFilesAndRunsStartupWithBindings() throws Exception {
		script("startup", "global.log('started ' + clickshop.getDescription().getName() + ' ' + global.hasEconomy());");
		enable();
		assertTrue(run().contains("started ClickShop true"));
		assertTrue(new File("plugins/ClickShop/config.yml").exists());
	}

	@Test
	void shopListsOpensAndRefusesTheConsole() throws Exception {
		enable();
		// The first createshop lacks its third word and gets the usage line; the console may list
		// shops but not open one.
		String out = run("createshop Main 9", "createshop Main 9 x", "shop", "shop Main", "as alice shop Main");
		assertTrue(out.contains("/createshop <name> <slots> <third>\nShop created!"));
		assertTrue(out.contains("Shop List.\n\u00a73Main\u00a7f, "));
		assertTrue(out.contains("Player only command."));
		assertTrue(out.contains("alice opens C/S: Main"));
	}

	@Test
	void editshopChangesItemsAndName() throws Exception {
		enable();
		// Trace: 1 2 5.5 puts STONE at index 0 and 4 1 2 puts COBBLESTONE at 1. The malformed
		// lines add nothing, since after removeitem 0 the cobblestone, named and given lore at 1,
		// shows at 0.
		String out = run("createshop Main 9 x", "editshop Main additem 1 2 5.5", "editshop Main additem 9999 1 1",
				"editshop Main additem 1 x 1", "editshop Main additem 1", "editshop Main additem 4 1 2",
				"editshop Main itemname 1 &aRock", "editshop Main addlore 1 &7Heavy", "editshop Main addlore 1 Grey",
				"editshop Main removeitem 0", "editshop Main changename Other", "as alice shop Other");
		assertTrue(out.contains("The Block/Item ID 9999 is invalid."));
		assertTrue(out.contains("Are you sure you entered everything correctly?"));
		assertTrue(out.contains("/editshop Main additem [ITEM ID] [AMOUNT] [PRICE] {Script}"));
		assertTrue(out.contains("Done. Removed item STONE"));
		assertTrue(out.contains("alice opens C/S: Other\n  0: COBBLESTONE x1 \u00a7aRock [\u00a77Heavy, Grey]"));
	}

	@Test
	void disableSavesAndEnableLoadsShops() throws Exception {
		enable();
		run("createshop Main 9 x", "editshop Main additem 1 2 5.5 rock", "editshop Main itemname 0 Rock",
				"editshop Main addlore 0 Heavy", "editshop Main additem 4 1 1");
		// The stub's getItemMeta returns a copy, so the enchantment only sticks once setItemMeta
		// stores it back.
		ItemStack stack = Shop.getShop("Main").getItems().get(0).getItem();
		ItemMeta meta = stack.getItemMeta();
		meta.addEnchant(Enchantment.DAMAGE_ALL, 3, true);
		stack.setItemMeta(meta);
		server.disable();
		String config = Files.readString(new File("plugins/ClickShop/config.yml").toPath());
		for (String line : new String[] {"name: Main", "size: 9", "itemid: 1", "amount: 2", "price: 5.5", "script: rock",
				"name: Rock", "lore: [Heavy]"}) {
			assertTrue(config.contains(line), config);
		}
		// With the list emptied the shop can only come back from config.yml, as after a restart.
		Shop.shops.clear();
		enable();
		assertTrue(run("as alice shop Main").contains("alice opens C/S: Main\n  0: STONE x2 Rock [Heavy] {DAMAGE_ALL=3}"));
		run("editshop Main removeitem 0");
		server.disable();
		Shop.shops.clear();
		enable();
		// The newline right after x1 shows that the cobblestone now at 0 kept none of the removed
		// stone's name, lore or enchantment.
		assertTrue(run("as alice shop Main").contains("alice opens C/S: Main\n  0: COBBLESTONE x1\n"));
	}

	@Test
	void clickBuysWithEnoughMoney() throws Exception {
		script("rock", "function onBuy(pl, item, shop) { pl.sendMessage('Thanks for ' + item.getPrice()); }");
		enable();
		// Index 0 is STONE x2 at 5.5 with script rock, 1 is COBBLESTONE at 1, and the loop fills 2
		// to 9 with DIRT at 0.25.
		run("createshop Main 18 x", "editshop Main additem 1 2 5.5 rock", "editshop Main additem 4 1 1");
		for (int i = 2; i < 10; i++) {
			run("editshop Main additem 3 1 0.25");
		}
		run("money alice 7", "money bob 5", "as alice shop Main", "as bob shop Main");
		assertTrue(server.click("alice", 0).isCancelled());
		// Raw slot 18 of an 18-slot view is alice's own inventory and buys nothing: 7 - 5.5 - 1
		// leaves $0.50. Bob's 5 is under 5.5, so he is refused and keeps $5.00.
		String out = run("click alice 18", "click alice 1", "click bob 0", "money alice", "money bob", "inventory alice");
		assertTrue(out.contains("alice: Thanks for 5.5"));
		assertTrue(out.contains("alice has $0.50") && out.contains("alice holds inventory\n  0: COBBLESTONE x1\n"), out);
		assertTrue(out.contains("bob: You lack the sufficent funds. ($5.50)") && out.contains("bob has $5.00"));
	}

	@Test
	void scriptsRefuseOrFailWithTheirMessages() throws Exception {
		script("broken", "function canBuy(pl, item {");
		script("needy", "function canBuy(pl, item) { return [false, 'You need ' + (10 - global.getMoney(pl.getName())) + ' more']; }");
		script("oops", "function onBuy(pl, item, shop) { nothing(); }");
		enable();
		String out = run("createshop Main 9 x", "editshop Main additem 1 1 1 broken", "editshop Main additem 1 1 1 oops",
				"editshop Main additem 1 1 1 needy", "money alice 5", "as alice shop Main", "click alice 0", "click alice 1",
				"click alice 2");
		// 6 is 10 minus a balance of 4, so one of alice's 5 dollars went on the first two clicks.
		assertTrue(out.contains("alice: You cannot currently buy that item. Reason Unknown."));
		assertTrue(out.contains("alice: Failed to execute script oops. Please tell an admin."));
		assertTrue(out.contains("alice: You need 6 more"));
	}

	@Test
	void scriptsUseGlobalFunctionsAndCharge() throws Exception {
		// Trace from 2 with price 1: 2 - 1 + 3 - 1 - 0.5 = 2.5; an account never named reads 0.
		script("gift", "function onBuy(pl, item, shop) { global.giveMoney(3, pl.getName()); global.takeMoney(1, pl.getName());"
				+ " shop.charge(pl, 0.5); global.warning('left ' + global.format(global.getMoney(pl.getName())) + ' '"
				+ " + global.getMoney('nobody')); }");
		enable();
		String out = run("createshop Main 9 x", "editshop Main additem 1 1 1 gift", "money alice 2", "as alice shop Main",
				"click alice 0");
		assertTrue(out.contains("alice: You have been charged $0.50"));
		assertTrue(out.contains("left 2.5 0"));
	}

	@Test
	void stagesReachTheScriptInOrderOffTheMainThread() throws Exception {
		script("staged", "function onBuy(pl, item, shop) { shop.schedualeStages(3, 1, pl, item, clickshop); }"
				+ " function stage(n, pl) { pl.sendMessage('stage ' + n + ' on ' + java.lang.Thread.currentThread().getName()); }");
		enable();
		String out = run("createshop Main 9 x", "editshop Main additem 1 1 0 staged", "as alice shop Main", "click alice 0");
		// Stub async tasks run on threads of their own, so output is polled every 100 ms, for up
		// to 5 s, until stage 2 shows.
		for (int i = 0; i < 50 && !out.contains("stage 2"); i++) {
			Thread.sleep(100);
			out = run();
		}
		int zero = out.indexOf("alice: stage 0");
		assertTrue(zero >= 0 && zero < out.indexOf("alice: stage 1") && out.indexOf("alice: stage 1") < out.indexOf("alice: stage 2"), out);
		assertTrue(!out.contains("on " + Thread.currentThread().getName()), out);
	}
}
