/* Stand-in for Bukkit's ChatColor: the colours ClickShop uses, as colour codes. */
package org.bukkit;

public enum ChatColor {
	DARK_AQUA('3'), WHITE('f');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
