/*
 * Client entry point that wires the mod into the game loop. It registers an open-palette key and a
 * toggle key under the mod's own control category, and keeps a single shared state object that the
 * screen, the HUD and the tick handler all use. At the end of every client tick the state is
 * advanced first, then queued key presses are handled. The HUD panel is attached to be drawn just
 * before the vanilla chat element.
 */
package dev.dravimex.paletteplacer.client;

import com.mojang.blaze3d.platform.InputConstants;

import dev.dravimex.paletteplacer.PalettePlacer;
import dev.dravimex.paletteplacer.client.ui.PalettePlacerScreen;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;

public final class PalettePlacerClient implements ClientModInitializer {
	private static final KeyMapping.Category CATEGORY = KeyMapping.Category.register(Identifier.fromNamespaceAndPath(PalettePlacer.MOD_ID, "controls"));
	/**
	 * Both key mappings are created once, when the class loads; 19 and 18 are their default key
	 * codes.
	 */
	private static final KeyMapping OPEN_PALETTE = KeyMappingHelper.registerKeyMapping(new KeyMapping("key.paletteplacer.open_palette", InputConstants.Type.KEYBOARD, 19, CATEGORY));
	private static final KeyMapping TOGGLE_PALETTE = KeyMappingHelper.registerKeyMapping(new KeyMapping("key.paletteplacer.toggle_palette", InputConstants.Type.KEYBOARD, 18, CATEGORY));
	/**
	 * The only state instance; state() hands it out, so every caller works on the same config and
	 * selection cache.
	 */
	private static final PalettePlacerClientState STATE = new PalettePlacerClientState();

	public static PalettePlacerClientState state() {
		return STATE;
	}

	@Override
	public void onInitializeClient() {
		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			// Ticking before handling keys lets a toggle take effect on the state after this
			// tick's automatic slot selection has already run.
			STATE.tick(client);
			// The loop drains every queued press, so several presses in one tick open the screen
			// several times, each time with the screen opened before it as the parent.
			while (OPEN_PALETTE.consumeClick()) {
				client.gui.setScreen(new PalettePlacerScreen(client.gui.screen(), STATE));
			}
			while (TOGGLE_PALETTE.consumeClick()) {
				STATE.togglePaletteEnabled(client);
			}
		});

		HudElementRegistry.attachElementBefore(
			VanillaHudElements.CHAT,
			Identifier.fromNamespaceAndPath(PalettePlacer.MOD_ID, "palette_hud"),
			PaletteHudRenderer::render
		);
	}
}
