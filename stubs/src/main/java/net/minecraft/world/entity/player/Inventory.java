// Stand-in for Minecraft's player inventory: 36 slots, the first 9 the hotbar, one of them selected.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

/**
 * Only the 36 main slots exist; Minecraft's inventory also holds armor and offhand.
 */
public final class Inventory {
	public static final int SIZE = 36;
	private final ItemStack[] items = new ItemStack[SIZE];
	private int selectedSlot;

	public Inventory() {
		Arrays.fill(this.items, ItemStack.EMPTY);
	}

	public static int getSelectionSize() {
		return 9;
	}

	public int getSelectedSlot() {
		return this.selectedSlot;
	}

	public void setSelectedSlot(int slot) {
		this.selectedSlot = slot;
	}

	public ItemStack getSelectedItem() {
		return this.items[this.selectedSlot];
	}

	public ItemStack getItem(int slot) {
		return this.items[slot];
	}

	public void setItem(int slot, ItemStack stack) {
		this.items[slot] = stack;
	}
}
