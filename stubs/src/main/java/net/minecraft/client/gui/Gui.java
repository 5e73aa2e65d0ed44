// Stand-in for Minecraft's GUI: holds the open screen and shows when it changes.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public final class Gui {
	private final Minecraft minecraft;
	private Screen screen;

	public Gui(Minecraft minecraft) {
		this.minecraft = minecraft;
	}

	public Screen screen() {
		return this.screen;
	}

	public void setScreen(Screen screen) {
		this.screen = screen;
		if (screen != null) {
			// Screens always get a 960x540 GUI here; Minecraft uses the window's scaled size.
			screen.init(this.minecraft, 960, 540);
		}
		System.out.println("screen: " + (screen == null ? "none" : screen.getTitle().getString()));
	}
}
