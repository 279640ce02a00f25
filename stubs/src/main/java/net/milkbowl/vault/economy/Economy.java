/* Stand-in for Vault's Economy service: accounts by player name. */
package net.milkbowl.vault.economy;

public interface Economy {
	boolean hasAccount(String player);

	double getBalance(String player);

	boolean has(String player, double amount);

	void withdrawPlayer(String player, double amount);

	void depositPlayer(String player, double amount);

	String format(double amount);
}
