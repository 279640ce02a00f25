package com.solroren.clickshop.util.scripts;

import com.solroren.clickshop.ClickShop;

/**
 * Global functions
 */
public class GlobalFunctions {
	/**
	 * Logs a message
	 */
	public void log(String s) {
		ClickShop.logger.info(s);
	}
	
	/**
	 * Logs a severe message
	 */
	public void severe(String s) {
		ClickShop.logger.severe(s);
	}
	
	/**
	 * Logs a warning message
	 */
	public void warning(String s) {
		ClickShop.logger.warning(s);
	}
	
	/**
	 * Gets money balance of a player
	 * @param pl Player
	 * @return Money
	 */
	public double getMoney(String pl) {
		// A player with no account reports 0 instead of failing the balance lookup.
		if (!ClickShop.econ.hasAccount(pl))
			return 0;
		else 
			return ClickShop.econ.getBalance(pl);
	}
	
	/**
	 * Gives money to a player
	 * @param amount Money
	 * @param pl Player
	 */
	public void giveMoney(double amount, String pl) {
		ClickShop.econ.depositPlayer(pl, amount);
	}
	
	/**
	 * Takes money from a player and destroys it.
	 * @param amount Money
	 * @param pl Player
	 */
	public void takeMoney(double amount, String pl) {
		ClickShop.econ.withdrawPlayer(pl, amount);
	}
	
	/**
	 * Formats money
	 * @param amount Money
	 */
	public String format(double amount) {
		// Plain double text, so 5 becomes "5.0", with no currency symbol or rounding.
		return String.valueOf(amount);
	}
	
	/**
	 * Returns if the Engine has economy installed or not.
	 * @return True if yes, false if no.
	 */
	public boolean hasEconomy() {
		// The money methods use econ without a null check, so scripts should call this first.
		if (ClickShop.econ != null)
			return true;
		else
			return false;
	}
}
