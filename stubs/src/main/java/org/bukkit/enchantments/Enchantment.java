/* Stand-in for Bukkit's Enchantment: a short table of real enchantment ids. */
package org.bukkit.enchantments;

public class Enchantment {
	public static final Enchantment PROTECTION_ENVIRONMENTAL = new Enchantment(0, "PROTECTION_ENVIRONMENTAL");
	public static final Enchantment DAMAGE_ALL = new Enchantment(16, "DAMAGE_ALL");
	public static final Enchantment DIG_SPEED = new Enchantment(32, "DIG_SPEED");
	public static final Enchantment DURABILITY = new Enchantment(34, "DURABILITY");
	private static final Enchantment[] all = {PROTECTION_ENVIRONMENTAL, DAMAGE_ALL, DIG_SPEED, DURABILITY};

	private final int id;
	private final String name;

	private Enchantment(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	/**
	 * Only these four ids are known; Bukkit's getById finds any registered enchantment.
	 */
	public static Enchantment getById(int id) {
		for (Enchantment enchantment : all) {
			if (enchantment.id == id) {
				return enchantment;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return name;
	}
}
