// Stand-in for Minecraft's drawing: prints each text, item and tooltip with its position; fills and outlines print nothing.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public final class GuiGraphicsExtractor {
	private static final int LINE_HEIGHT = 9;

	/**
	 * Draws nothing in this stub, where the game fills the rectangle with the color.
	 */
	public void fill(int x1, int y1, int x2, int y2, int color) {
	}

	public void outline(int x, int y, int width, int height, int color) {
	}

	public void text(Font font, Component text, int x, int y, int color) {
		System.out.println("text \"" + text.getString() + "\" at " + x + "," + y);
	}

	public void centeredText(Font font, Component text, int x, int y, int color) {
		this.text(font, text, x - font.width(text) / 2, y, color);
	}

	public void textWithWordWrap(Font font, Component text, int x, int y, int width, int color) {
		List<String> lines = new ArrayList<>();
		String line = "";
		for (String word : text.getString().split(" ")) {
			String longer = line.isEmpty() ? word : line + " " + word;
			if (!line.isEmpty() && font.width(longer) > width) {
				lines.add(line);
				longer = word;
			}
			line = longer;
		}
		lines.add(line);
		for (int index = 0; index < lines.size(); index++) {
			this.text(font, Component.literal(lines.get(index)), x, y + index * LINE_HEIGHT, color);
		}
	}

	public void item(ItemStack stack, int x, int y) {
		System.out.println("item " + BuiltInRegistries.ITEM.getKey(stack.getItem()) + " at " + x + "," + y);
	}

	/**
	 * Only prints the count here; the game also draws damage bars and cooldowns.
	 */
	public void itemDecorations(Font font, ItemStack stack, int x, int y) {
		if (stack.getCount() > 1) {
			String count = Integer.toString(stack.getCount());
			this.text(font, Component.literal(count), x + 17 - font.width(count), y + LINE_HEIGHT, 0xFFFFFFFF);
		}
	}

	public void setComponentTooltipForNextFrame(Font font, List<Component> lines, int x, int y) {
		List<String> texts = lines.stream().map(Component::getString).toList();
		System.out.println("tooltip at " + x + "," + y + ": " + String.join(" | ", texts));
	}
}
