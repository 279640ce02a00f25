/* Stand-in for Bukkit's Enchantment: the type only, as nothing in this server enchants. */
package org.bukkit.enchantments;

public abstract class Enchantment {
	public abstract int getId();
}
