// Stand-in for Minecraft's built-in registries: a few vanilla items, six of them blocks.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;

public final class BuiltInRegistries {
	public static final Registry<Item> ITEM = new Registry<>();

	static {
		// Holds only these eight items and no air, unlike Minecraft's full item registry.
		for (String block : new String[] {"stone", "cobblestone", "dirt", "oak_planks", "glass", "sand"}) {
			ITEM.register(block, new BlockItem());
		}
		ITEM.register("stick", new Item());
		ITEM.register("diamond", new Item());
	}

	private BuiltInRegistries() {
	}
}
