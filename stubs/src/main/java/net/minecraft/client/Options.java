// Stand-in for Minecraft's options: the use (place) key.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.resources.Identifier;

public final class Options {
	/**
	 * Use has no key here; Minecraft binds it to the right mouse button.
	 */
	public final KeyMapping keyUse = new KeyMapping("key.use", InputConstants.Type.KEYBOARD, -1, KeyMapping.Category.register(Identifier.fromNamespaceAndPath("minecraft", "gameplay")));
}
