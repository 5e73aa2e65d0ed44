// Stand-in for Minecraft's key mapping: counts the presses of its key and knows whether it is held.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.resources.Identifier;

public class KeyMapping {
	private final int code;
	private boolean down;
	private int clickCount;

	public KeyMapping(String name, InputConstants.Type type, int code, Category category) {
		this.code = code;
	}

	public int code() {
		return this.code;
	}

	/**
	 * Here a press is counted on each change to down. In Minecraft, click counts presses and
	 * setDown only sets the held state.
	 */
	public void setDown(boolean down) {
		if (down && !this.down) {
			this.clickCount++;
		}
		this.down = down;
	}

	public boolean isDown() {
		return this.down;
	}

	public boolean consumeClick() {
		if (this.clickCount == 0) {
			return false;
		}
		this.clickCount--;
		return true;
	}

	public record Category(Identifier id) {
		public static Category register(Identifier id) {
			return new Category(id);
		}
	}
}
