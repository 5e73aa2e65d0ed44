// Stand-in for Minecraft's connection to the server: there is no server, so each packet sent is shown.
package net.minecraft.network;

import net.minecraft.network.protocol.Packet;

public final class Connection {
	/**
	 * Prints the packet instead of sending it to a server as Minecraft does.
	 */
	public void send(Packet packet) {
		System.out.println("packet: " + packet);
	}
}
