// Stand-in for Minecraft's text that can be measured and shown.
package net.minecraft.network.chat;

public interface FormattedText {
	String getString();
}
