// Stand-in for Minecraft's player on this client: an inventory, overlay messages and the connection.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class LocalPlayer {
	public final ClientPacketListener connection = new ClientPacketListener();
	private final Inventory inventory = new Inventory();

	public Inventory getInventory() {
		return this.inventory;
	}

	public void sendOverlayMessage(Component message) {
		System.out.println("overlay: " + message.getString());
	}
}
