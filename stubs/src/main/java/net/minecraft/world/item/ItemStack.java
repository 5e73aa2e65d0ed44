// Stand-in for Minecraft's item stack: an item and a count.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;

/**
 * Empty stacks return null item, where Minecraft returns air; names are title-cased registry
 * paths, not translations.
 */
public final class ItemStack {
	public static final ItemStack EMPTY = new ItemStack(null, 0);
	private final Item item;
	private int count;

	public ItemStack(Item item) {
		this(item, 1);
	}

	public ItemStack(Item item, int count) {
		this.item = item;
		this.count = count;
	}

	public boolean isEmpty() {
		return this.item == null || this.count <= 0;
	}

	public int getCount() {
		return this.isEmpty() ? 0 : this.count;
	}

	public Item getItem() {
		return this.isEmpty() ? null : this.item;
	}

	public void shrink(int amount) {
		this.count -= amount;
	}

	public Component getHoverName() {
		List<String> words = new ArrayList<>();
		for (String word : BuiltInRegistries.ITEM.getKey(this.item).path().split("_")) {
			words.add(Character.toUpperCase(word.charAt(0)) + word.substring(1));
		}
		return Component.literal(String.join(" ", words));
	}
}
