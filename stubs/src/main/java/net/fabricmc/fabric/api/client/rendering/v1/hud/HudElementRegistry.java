// Stand-in for Fabric API's HUD registry: the host draws every attached element in each frame.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
	public static final List<HudElement> ELEMENTS = new ArrayList<>();

	private HudElementRegistry() {
	}

	/**
	 * Both ids are ignored here, so elements draw in attach order. Fabric API places each element
	 * before beforeId.
	 */
	public static void attachElementBefore(Identifier beforeId, Identifier id, HudElement element) {
		ELEMENTS.add(element);
	}
}
