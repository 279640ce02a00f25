/* Stand-in for Bukkit's CommandSender: the console or a player. */
package org.bukkit.command;

public interface CommandSender {
	String getName();

	void sendMessage(String message);
}
