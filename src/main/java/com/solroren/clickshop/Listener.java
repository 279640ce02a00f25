/*
 * Handles clicks in shop inventories. Every click in a view whose top inventory counts as a shop
 * is cancelled. A click on a filled shop slot then asks the item's script whether buying is
 * allowed, takes the price through Vault and hands over the purchase through Shop.onBuy.
 */
package com.solroren.clickshop;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;

public class Listener implements org.bukkit.event.Listener{
	@EventHandler
	public void onInventoryClick(InventoryClickEvent event) {
		if (Shop.isClickShop(event.getInventory())) {
			Shop shop = Shop.getShop(event.getInventory());
				// The click is cancelled before the slot checks, so even a click in the player's
				// own inventory under an open shop moves nothing.
				event.setCancelled(true);
			// Raw slots below the top inventory's size belong to the shop; higher raw slots are
			// the player's own inventory.
			if (event.getSlotType() != InventoryType.SlotType.CONTAINER || event.getRawSlot() >= event.getInventory().getSize()) {
				return;
			}
			if (shop == null) { 
				return; 
			}
			// The slot indexes the item list directly, which matches how open lays the items out.
			if (shop.getItems().size() <= event.getSlot()) {
				return;
			}
			Item item = shop.getItems().get(event.getSlot());
			if (item == null) {
				return;
			}
			Player pl = (Player) event.getWhoClicked();
			// reasons[0] is a Boolean saying whether buying is allowed, and reasons[1] is the
			// message to show when it is not.
			Object[] reasons = shop.canBuy(pl, item);
			if (!(boolean)reasons[0]) {
				pl.sendMessage(reasons[1].toString());
				return;
			}
			// The price is taken here, not through Shop.charge, so no "charged" message is sent.
			// onBuy runs only after the withdrawal.
			if (ClickShop.econ.has(pl.getName(), item.getPrice())) {
				ClickShop.econ.withdrawPlayer(pl.getName(), item.getPrice());
				shop.onBuy(pl, item);
			} else {
				pl.sendMessage("You lack the sufficent funds. (" + ClickShop.econ.format(item.getPrice()) + ")");
			}
		}
	}
}
