// Stand-in for Minecraft's font: a plain metric of 6 pixels a character.
package net.minecraft.client.gui;

import net.minecraft.network.chat.FormattedText;

public final class Font {
	private static final int CHARACTER_WIDTH = 6;

	/**
	 * Every character is 6 pixels wide here; Minecraft's font has a width for each glyph.
	 */
	public int width(String text) {
		return text.length() * CHARACTER_WIDTH;
	}

	public int width(FormattedText text) {
		return this.width(text.getString());
	}

	public String plainSubstrByWidth(String text, int maxWidth) {
		return text.substring(0, Math.min(text.length(), maxWidth / CHARACTER_WIDTH));
	}
}
