// Stand-in for Minecraft's client side of the game connection.
package net.minecraft.client.multiplayer;

import net.minecraft.network.Connection;

public final class ClientPacketListener {
	private final Connection connection = new Connection();

	public Connection getConnection() {
		return this.connection;
	}
}
