// Stand-in for Minecraft's game client: one player, a font, the GUI, the options and what is aimed at.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.HitResult;

public final class Minecraft {
	private static Minecraft instance;
	/**
	 * The player always exists here; in Minecraft it is null until a world is joined.
	 */
	public final LocalPlayer player = new LocalPlayer();
	public final Font font = new Font();
	public final Gui gui = new Gui(this);
	public final Options options = new Options();
	public HitResult hitResult;

	public Minecraft() {
		instance = this;
	}

	public static Minecraft getInstance() {
		return instance;
	}
}
