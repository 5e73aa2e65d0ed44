/*
 * Draws a palette summary panel in the top-left corner of the HUD. It reads everything from the
 * shared client state each frame: the active palette's name, whether the mode is on, the summed
 * percentage and up to six entry rows. Each row shows the item icon, its clipped name, its weight
 * and how many of it sit in the hotbar. Nothing is drawn without a player or font, when the HUD is
 * switched off, or when no entry resolves to an item.
 */
package dev.dravimex.paletteplacer.client;

import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public final class PaletteHudRenderer {
	private PaletteHudRenderer() {
	}

	public static void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
		Minecraft client = Minecraft.getInstance();
		if (client.player == null || client.font == null) {
			return;
		}

		PalettePlacerClientState state = PalettePlacerClient.state();
		if (!state.clientConfig().showHud) {
			return;
		}

		List<PalettePlacerClientState.PaletteEntryView> entries = state.paletteEntries(client.player);
		// Blank entries come back from the state with an empty preview stack, so they are dropped
		// here and never take up a row.
		entries = entries.stream().filter(entry -> !entry.previewStack().isEmpty()).toList();
		if (entries.isEmpty()) {
			return;
		}

		// The panel grows with the row count but stops at six rows; further entries are not drawn.
		int lines = Math.min(entries.size(), 6);
		int x = 8;
		int y = 8;
		int width = 188;
		// 28 pixels for the two header lines plus 14 of padding, then 18 per row, so three rows
		// give a height of 96.
		int height = 42 + lines * 18;

		graphics.fill(x - 4, y - 4, x + width, y + height, 0xB0101520);
		graphics.text(client.font, Component.translatable("paletteplacer.hud.title"), x, y, 0xFFFFFFFF);
		String paletteName = clipped(client, state.activePaletteName(), 90);
		graphics.text(client.font, Component.literal(paletteName), x + 84, y, 0xFF9CC7FF);
		// The colour of the whole mode line follows the toggle: green when on, red when off.
		graphics.text(client.font, Component.literal("Mode: ").append(Component.literal(state.clientConfig().paletteEnabled ? "ON" : "OFF")).append(Component.literal("  Total: " + state.totalPercentage() + "%")), x, y + 12, state.clientConfig().paletteEnabled ? 0xFF93F17B : 0xFFFFA0A0);

		int rowY = y + 28;
		for (int index = 0; index < lines; index++) {
			PalettePlacerClientState.PaletteEntryView entry = entries.get(index);
			graphics.item(entry.previewStack(), x, rowY - 1);
			graphics.itemDecorations(client.font, entry.previewStack(), x, rowY - 1);
			graphics.text(client.font, Component.literal(clipped(client, entry.previewStack().getHoverName().getString(), 96)), x + 20, rowY, 0xFFFFFFFF);
			graphics.text(client.font, Component.literal(entry.percentage() + "%"), x + 120, rowY, 0xFF9BD5FF);
			// The count turns red at zero to show that a palette block is missing from the hotbar.
			graphics.text(client.font, Component.literal(Integer.toString(entry.hotbarCount())), x + 148, rowY, entry.hotbarCount() > 0 ? 0xFF8CF18C : 0xFFFF8C8C);
			rowY += 18;
		}
	}

	private static String clipped(Minecraft client, String text, int maxWidth) {
		if (client.font.width(text) <= maxWidth) {
			return text;
		}

		// Space for the ellipsis is taken from the budget first, so the clipped text plus "..."
		// stays within maxWidth; the max guards against a budget narrower than the ellipsis.
		return client.font.plainSubstrByWidth(text, Math.max(0, maxWidth - client.font.width("..."))) + "...";
	}
}
