/*
 * Owns the saved palette configuration and drives the automatic hotbar switching. The constructor
 * loads the config and sanitizes it once. Every mutating method changes the live config and saves
 * it straight away. Each client tick compares the held slot, item and count with the values cached
 * on the previous tick. When a palette block was just used, or the held slot holds no palette
 * block, it picks a hotbar slot at random, weighted by entry percentages, and tells the server
 * about the new selection. Read-only views are built on demand for the HUD and the screen.
 */
package dev.dravimex.paletteplacer.client;

import dev.dravimex.paletteplacer.model.ClientConfigData;
import dev.dravimex.paletteplacer.model.PaletteData;
import dev.dravimex.paletteplacer.model.PaletteEntryData;
import dev.dravimex.paletteplacer.persistence.ClientConfigRepository;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundSetCarriedItemPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class PalettePlacerClientState {
	/**
	 * hotbarCount is the summed stack size of the item across hotbar slots, not the number of
	 * slots that hold it.
	 */
	public record PaletteEntryView(String itemId, Item item, ItemStack previewStack, int percentage, int hotbarCount) {
	}

	public record PaletteMetaView(int index, String name, int entryCount, boolean active) {
	}

	private final ClientConfigRepository clientConfigRepository = new ClientConfigRepository();
	private final Random random = new Random();
	private final ClientConfigData config;
	/**
	 * Ticks left before a use-triggered reroll may happen again; each reroll sets it to 4.
	 */
	private int rerollCooldown;
	/**
	 * Selection as it stood at the end of the previous tick; a slot of -1 and an empty id mean no
	 * player or no item.
	 */
	private int lastSelectedSlot = -1;
	private String lastSelectedItemId = "";
	private int lastSelectedCount = -1;

	public PalettePlacerClientState() {
		rerollCooldown = 0;
		// sanitize() runs once here, so every later method can assume at least one palette and an
		// active index within range.
		config = clientConfigRepository.load();
		sanitize();
	}

	public ClientConfigData clientConfig() {
		return config.copy();
	}

	public List<PaletteMetaView> paletteMetas() {
		List<PaletteMetaView> views = new ArrayList<>();
		for (int index = 0; index < config.palettes.size(); index++) {
			PaletteData palette = config.palettes.get(index);
			views.add(new PaletteMetaView(index, displayPaletteName(palette, index), palette.entries.size(), index == config.activePaletteIndex));
		}
		return views;
	}

	public int paletteCount() {
		return config.palettes.size();
	}

	public int activePaletteIndex() {
		return config.activePaletteIndex;
	}

	public String activePaletteName() {
		return displayPaletteName(activePalette(), config.activePaletteIndex);
	}

	/**
	 * Blank entries are kept as empty-stack views so the editor can still show their slot, while
	 * ids that no longer resolve to a block item are left out; the hotbar count is 0 when there is
	 * no player.
	 */
	public List<PaletteEntryView> paletteEntries(LocalPlayer player) {
		List<PaletteEntryView> entries = new ArrayList<>();
		for (PaletteEntryData entry : activePalette().entries) {
			if (entry.itemId == null || entry.itemId.isBlank()) {
				entries.add(new PaletteEntryView("", null, ItemStack.EMPTY, entry.percentage, 0));
				continue;
			}

			Item item = resolveItem(entry.itemId);
			if (item == null) {
				continue;
			}
			entries.add(new PaletteEntryView(entry.itemId, item, new ItemStack(item), entry.percentage, player == null ? 0 : countInHotbar(player.getInventory(), item)));
		}
		return entries;
	}

	public int totalPercentage() {
		int total = 0;
		for (PaletteEntryData entry : activePalette().entries) {
			// Negative weights count as zero, so the total matches what the weighted roll uses.
			total += Math.max(0, entry.percentage);
		}
		return total;
	}

	public void tick(Minecraft client) {
		if (rerollCooldown > 0) {
			rerollCooldown--;
		}

		LocalPlayer player = client.player;
		if (player == null) {
			// Clearing the cache means that on rejoining, the first tick cannot mistake the new
			// inventory for a consumed stack.
			cacheSelection(-1, "", -1);
			return;
		}

		Inventory inventory = player.getInventory();
		int currentSlot = inventory.getSelectedSlot();
		ItemStack stack = inventory.getSelectedItem();
		String currentId = itemId(stack);
		int currentCount = stack.isEmpty() ? 0 : stack.getCount();
		// With the mode off or any screen open, nothing is switched, but the cache is still
		// updated so the next active tick compares against fresh values.
		if (!config.paletteEnabled || client.gui.screen() != null) {
			cacheSelection(currentSlot, currentId, currentCount);
			return;
		}

		List<HotbarCandidate> candidates = buildHotbarCandidates(inventory);
		if (candidates.isEmpty()) {
			cacheSelection(currentSlot, currentId, currentCount);
			return;
		}

		boolean currentSlotMatches = containsSlot(candidates, currentSlot);
		// For example: last tick slot 2 held 10 stone, and this tick slot 2 holds 9 stone, so one
		// block was placed. A slot change or an item change never counts as consumption.
		boolean stackWasConsumed = lastSelectedSlot == currentSlot && !lastSelectedItemId.isEmpty() && lastSelectedItemId.equals(currentId) && currentCount < lastSelectedCount;
		// Holding use while aiming at something with a palette block in hand counts as placing
		// even before the count drops; hitResult is only checked against null, so the key alone
		// can set this.
		boolean placingHeldItem = client.options.keyUse.isDown() && currentSlotMatches && stack.getItem() instanceof BlockItem && client.hitResult != null;
		// Holding a slot that is not a palette block is corrected at once, ignoring the cooldown.
		if (!currentSlotMatches) {
			selectRandomHotbarSlot(player, candidates);
			rerollCooldown = 4;
		} else if ((stackWasConsumed || placingHeldItem) && rerollCooldown <= 0) {
			selectRandomHotbarSlot(player, candidates);
			rerollCooldown = 4;
		}

		// The cache is read again after a possible switch, so the next tick compares against the
		// newly chosen slot and not the one just left.
		ItemStack selectedStack = player.getInventory().getSelectedItem();
		cacheSelection(player.getInventory().getSelectedSlot(), itemId(selectedStack), selectedStack.isEmpty() ? 0 : selectedStack.getCount());
	}

	public void setPaletteEnabled(Minecraft client, boolean enabled) {
		config.paletteEnabled = enabled;
		save();
		if (client.player != null) {
			overlay(client.player, Component.translatable(enabled ? "paletteplacer.message.palette_enabled" : "paletteplacer.message.palette_disabled"));
			if (enabled) {
				// Enabling picks a palette slot at once instead of waiting for the next use; the
				// cooldown then keeps the next tick from rerolling again right away.
				selectRandomHotbarSlot(client.player, buildHotbarCandidates(client.player.getInventory()));
				rerollCooldown = 4;
			}
		}
	}

	public void togglePaletteEnabled(Minecraft client) {
		setPaletteEnabled(client, !config.paletteEnabled);
	}

	public void toggleHud(LocalPlayer player) {
		config.showHud = !config.showHud;
		save();
		if (player != null) {
			overlay(player, Component.translatable(config.showHud ? "paletteplacer.message.hud_enabled" : "paletteplacer.message.hud_disabled"));
		}
	}

	public int addEmptyEntry() {
		PaletteEntryData entry = new PaletteEntryData();
		activePalette().entries.add(entry);
		save();
		// Returns the new entry's index so the caller can go on editing it.
		return activePalette().entries.size() - 1;
	}

	public int assignHeldItem(Minecraft client, int preferredIndex) {
		if (client.player == null) {
			// Without a player, nothing changes and the preferred index comes back, floored at -1.
			return Math.max(preferredIndex, -1);
		}

		ItemStack heldStack = client.player.getInventory().getSelectedItem();
		if (heldStack.getItem() instanceof BlockItem blockItem) {
			int result = assignItem(blockItem, preferredIndex);
			overlay(client.player, Component.translatable("paletteplacer.message.block_added", heldStack.getHoverName()));
			return result;
		}

		overlay(client.player, Component.translatable("paletteplacer.message.must_hold_block"));
		return Math.max(preferredIndex, -1);
	}

	public int assignItem(Item item, int preferredIndex) {
		if (!(item instanceof BlockItem)) {
			// Non-block items are refused without change; the preferred index comes back floored
			// at 0.
			return Math.max(preferredIndex, 0);
		}
		String id = BuiltInRegistries.ITEM.getKey(item).toString();

		List<PaletteEntryData> entries = activePalette().entries;
		// An item already in the palette is not added twice; its existing index is returned and
		// nothing is saved.
		for (int index = 0; index < entries.size(); index++) {
			if (id.equals(entries.get(index).itemId)) {
				return index;
			}
		}

		// A valid preferred index overwrites that entry's item, for example a blank row, and gives
		// it a weight of 100 only if it had none.
		if (preferredIndex >= 0 && preferredIndex < entries.size()) {
			PaletteEntryData entry = entries.get(preferredIndex);
			entry.itemId = id;
			if (entry.percentage <= 0) {
				entry.percentage = 100;
			}
			save();
			return preferredIndex;
		}

		// Otherwise a new entry is appended, with whatever default percentage PaletteEntryData
		// gives it.
		PaletteEntryData entry = new PaletteEntryData();
		entry.itemId = id;
		entries.add(entry);
		save();
		return entries.size() - 1;
	}

	public void setEntryPercentage(int index, int percentage) {
		List<PaletteEntryData> entries = activePalette().entries;
		if (index < 0 || index >= entries.size()) {
			return;
		}
		// Clamped to 0..100, so 150 is stored as 100 and -3 as 0.
		entries.get(index).percentage = Math.max(0, Math.min(100, percentage));
		save();
	}

	public void removeEntry(LocalPlayer player, int index) {
		List<PaletteEntryData> entries = activePalette().entries;
		if (index < 0 || index >= entries.size()) {
			return;
		}
		PaletteEntryData removed = entries.remove(index);
		save();
		if (player != null && removed.itemId != null && !removed.itemId.isBlank()) {
			Item item = resolveItem(removed.itemId);
			overlay(player, Component.translatable("paletteplacer.message.block_removed", item == null ? Component.literal(removed.itemId) : new ItemStack(item).getHoverName()));
		}
	}

	public void clearPalette(LocalPlayer player) {
		if (activePalette().entries.isEmpty()) {
			return;
		}
		activePalette().entries.clear();
		save();
		if (player != null) {
			overlay(player, Component.translatable("paletteplacer.message.palette_cleared"));
		}
	}

	public void setActivePalette(int index) {
		if (index < 0 || index >= config.palettes.size()) {
			return;
		}
		config.activePaletteIndex = index;
		save();
	}

	public void cycleActivePalette(int direction) {
		if (config.palettes.isEmpty()) {
			return;
		}
		// Steps wrap at both ends: with three palettes, -1 from index 0 goes to 2 and +1 from 2
		// goes to 0. Any result past the end becomes 0 rather than wrapping by the step's
		// remainder.
		int next = config.activePaletteIndex + direction;
		if (next < 0) {
			next = config.palettes.size() - 1;
		} else if (next >= config.palettes.size()) {
			next = 0;
		}
		config.activePaletteIndex = next;
		save();
	}

	public void setActivePaletteName(String newName) {
		activePalette().name = newName == null ? "" : newName.strip();
		save();
	}

	public void createPalette(LocalPlayer player) {
		PaletteData palette = new PaletteData();
		// The name comes from the count before adding: with two palettes the new one is "Palette
		// 3".
		palette.name = nextPaletteName();
		config.palettes.add(palette);
		config.activePaletteIndex = config.palettes.size() - 1;
		save();
		if (player != null) {
			overlay(player, Component.translatable("paletteplacer.message.palette_created", displayPaletteName(palette, config.activePaletteIndex)));
		}
	}

	public void duplicateActivePalette(LocalPlayer player) {
		PaletteData duplicate = activePalette().copy();
		// The copy takes the display name, so an unnamed second palette becomes "Palette 2 Copy".
		duplicate.name = displayPaletteName(activePalette(), config.activePaletteIndex) + " Copy";
		config.palettes.add(duplicate);
		config.activePaletteIndex = config.palettes.size() - 1;
		save();
		if (player != null) {
			overlay(player, Component.translatable("paletteplacer.message.palette_duplicated", displayPaletteName(duplicate, config.activePaletteIndex)));
		}
	}

	public void deleteActivePalette(LocalPlayer player) {
		// The last palette is reset in place instead of removed, so the list never becomes empty.
		if (config.palettes.size() <= 1) {
			PaletteData replacement = activePalette();
			replacement.entries.clear();
			replacement.name = "Palette 1";
			config.activePaletteIndex = 0;
			save();
			if (player != null) {
				overlay(player, Component.translatable("paletteplacer.message.palette_reset"));
			}
			return;
		}

		// The name is read before removal, since afterwards the index points at a different
		// palette.
		String deletedName = activePaletteName();
		config.palettes.remove(config.activePaletteIndex);
		// Deleting the last palette in the list moves the selection back one; otherwise the next
		// palette slides into the same index.
		if (config.activePaletteIndex >= config.palettes.size()) {
			config.activePaletteIndex = config.palettes.size() - 1;
		}
		save();
		if (player != null) {
			overlay(player, Component.translatable("paletteplacer.message.palette_deleted", deletedName));
		}
	}

	private List<HotbarCandidate> buildHotbarCandidates(Inventory inventory) {
		// Insertion order keeps candidates in palette order, which the weighted roll walks
		// through. A duplicate item id keeps its first position but takes the later entry's
		// weight.
		Map<String, HotbarCandidate> byItemId = new LinkedHashMap<>();
		for (PaletteEntryData entry : activePalette().entries) {
			// Entries with a weight of zero or less never become candidates, so they are never
			// picked automatically.
			if (entry.itemId == null || entry.itemId.isBlank() || entry.percentage <= 0) {
				continue;
			}
			Item item = resolveItem(entry.itemId);
			if (item == null) {
				continue;
			}
			byItemId.put(entry.itemId, new HotbarCandidate(entry, new ArrayList<>()));
		}

		// Only the selectable hotbar slots are scanned; palette blocks stored elsewhere in the
		// inventory are ignored.
		for (int slot = 0; slot < Inventory.getSelectionSize(); slot++) {
			ItemStack stack = inventory.getItem(slot);
			HotbarCandidate candidate = byItemId.get(itemId(stack));
			if (candidate != null) {
				candidate.slots().add(slot);
			}
		}

		List<HotbarCandidate> results = new ArrayList<>();
		// Palette items with no hotbar stack are dropped, so an empty result means nothing can be
		// selected.
		for (HotbarCandidate candidate : byItemId.values()) {
			if (!candidate.slots().isEmpty()) {
				results.add(candidate);
			}
		}
		return results;
	}

	private boolean containsSlot(List<HotbarCandidate> candidates, int slot) {
		for (HotbarCandidate candidate : candidates) {
			if (candidate.slots().contains(slot)) {
				return true;
			}
		}
		return false;
	}

	private void selectRandomHotbarSlot(LocalPlayer player, List<HotbarCandidate> candidates) {
		if (candidates.isEmpty()) {
			return;
		}

		int totalPercentage = 0;
		for (HotbarCandidate candidate : candidates) {
			totalPercentage += Math.max(0, candidate.entry().percentage);
		}
		if (totalPercentage <= 0) {
			return;
		}

		// Weighted pick: with weights 60 and 40 the roll is 0..99. A roll of 70 gives 10 after the
		// first entry and -30 after the second, so the second entry is chosen. getFirst only
		// covers the loop finding nothing.
		int roll = random.nextInt(totalPercentage);
		HotbarCandidate selected = candidates.getFirst();
		for (HotbarCandidate candidate : candidates) {
			roll -= Math.max(0, candidate.entry().percentage);
			if (roll < 0) {
				selected = candidate;
				break;
			}
		}

		// When an item sits in several hotbar slots, one of them is chosen uniformly.
		int slot = selected.slots().get(random.nextInt(selected.slots().size()));
		// Choosing the slot already held sends nothing.
		if (player.getInventory().getSelectedSlot() == slot) {
			return;
		}

		player.getInventory().setSelectedSlot(slot);
		// The packet tells the server which slot is now held; changing only the local selection
		// would leave the server with the old one.
		player.connection.getConnection().send(new ServerboundSetCarriedItemPacket(slot));
	}

	/**
	 * Returns null for an id that does not parse, is not registered, or names an item that is not
	 * a block item, so callers handle all three the same way.
	 */
	private Item resolveItem(String itemId) {
		Identifier identifier = Identifier.tryParse(itemId);
		if (identifier == null || !BuiltInRegistries.ITEM.containsKey(identifier)) {
			return null;
		}
		Item item = BuiltInRegistries.ITEM.getValue(identifier);
		if (item instanceof BlockItem) {
			return item;
		}
		return null;
	}

	/**
	 * Adds up stack sizes, so two stacks of 64 count as 128.
	 */
	private int countInHotbar(Inventory inventory, Item item) {
		int count = 0;
		for (int slot = 0; slot < Inventory.getSelectionSize(); slot++) {
			ItemStack stack = inventory.getItem(slot);
			if (!stack.isEmpty() && stack.getItem() == item) {
				count += stack.getCount();
			}
		}
		return count;
	}

	/**
	 * Rebuilds the palette list from the loaded data. Null palettes and entries that do not
	 * resolve are dropped, blank rows are kept, and names are filled in by position. When no
	 * palettes survive, the entries from the older flat paletteEntries list are moved into
	 * "Palette 1"; with none of those either, an empty "Palette 1" is made. The legacy list is
	 * then cleared and the result saved, so the move happens only once.
	 */
	private void sanitize() {
		if (config.palettes == null) {
			config.palettes = new ArrayList<>();
		}
		if (config.paletteEntries == null) {
			config.paletteEntries = new ArrayList<>();
		}

		List<PaletteData> palettes = new ArrayList<>();
		for (int index = 0; index < config.palettes.size(); index++) {
			PaletteData palette = config.palettes.get(index);
			if (palette == null) {
				continue;
			}

			PaletteData sanitizedPalette = new PaletteData();
			sanitizedPalette.name = displayPaletteName(palette, index);
			if (palette.entries != null) {
				for (PaletteEntryData entry : palette.entries) {
					PaletteEntryData sanitizedEntry = sanitizeEntry(entry);
					if (sanitizedEntry != null) {
						sanitizedPalette.entries.add(sanitizedEntry);
					}
				}
			}
			palettes.add(sanitizedPalette);
		}

		if (palettes.isEmpty() && !config.paletteEntries.isEmpty()) {
			PaletteData migrated = new PaletteData();
			migrated.name = "Palette 1";
			for (PaletteEntryData entry : config.paletteEntries) {
				PaletteEntryData sanitizedEntry = sanitizeEntry(entry);
				if (sanitizedEntry != null) {
					migrated.entries.add(sanitizedEntry);
				}
			}
			palettes.add(migrated);
		}

		if (palettes.isEmpty()) {
			PaletteData defaultPalette = new PaletteData();
			defaultPalette.name = "Palette 1";
			palettes.add(defaultPalette);
		}

		config.palettes = palettes;
		config.paletteEntries.clear();
		// Clamps a saved index that is out of range: 5 with two palettes becomes 1, and -1 becomes
		// 0.
		config.activePaletteIndex = Math.max(0, Math.min(config.activePaletteIndex, config.palettes.size() - 1));
		save();
	}

	private void save() {
		clientConfigRepository.save(config);
	}

	private void overlay(LocalPlayer player, Component message) {
		player.sendOverlayMessage(message);
	}

	private void cacheSelection(int slot, String itemId, int count) {
		lastSelectedSlot = slot;
		lastSelectedItemId = itemId;
		lastSelectedCount = count;
	}

	/**
	 * Empty stacks map to "", which no palette entry holds after sanitizing, so an empty slot
	 * never matches a candidate.
	 */
	private static String itemId(ItemStack stack) {
		if (stack.isEmpty()) {
			return "";
		}
		return BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
	}

	/**
	 * Repairs an empty list and clamps the index on every call, so callers can index the result
	 * without their own checks.
	 */
	private PaletteData activePalette() {
		if (config.palettes.isEmpty()) {
			PaletteData fallback = new PaletteData();
			fallback.name = "Palette 1";
			config.palettes.add(fallback);
			config.activePaletteIndex = 0;
		}
		config.activePaletteIndex = Math.max(0, Math.min(config.activePaletteIndex, config.palettes.size() - 1));
		return config.palettes.get(config.activePaletteIndex);
	}

	private PaletteEntryData sanitizeEntry(PaletteEntryData entry) {
		if (entry == null) {
			return null;
		}

		if (entry.itemId == null || entry.itemId.isBlank()) {
			PaletteEntryData blank = new PaletteEntryData();
			// A negative weight is read as 100, and anything else is clamped to 0..100: -5 becomes
			// 100, 150 becomes 100 and 40 stays 40.
			blank.percentage = Math.max(0, Math.min(100, entry.percentage < 0 ? 100 : entry.percentage));
			return blank;
		}

		Item item = resolveItem(entry.itemId);
		if (item == null) {
			return null;
		}

		PaletteEntryData sanitized = new PaletteEntryData();
		// The id is written back in the registry's own form, so later string comparisons against
		// itemId(stack) match.
		sanitized.itemId = BuiltInRegistries.ITEM.getKey(item).toString();
		sanitized.percentage = Math.max(0, Math.min(100, entry.percentage < 0 ? 100 : entry.percentage));
		return sanitized;
	}

	private String displayPaletteName(PaletteData palette, int index) {
		if (palette != null && palette.name != null && !palette.name.isBlank()) {
			return palette.name;
		}
		// The fallback name is 1-based: an unnamed palette at index 0 shows as "Palette 1".
		return "Palette " + (index + 1);
	}

	private String nextPaletteName() {
		return "Palette " + (config.palettes.size() + 1);
	}

	/**
	 * One palette entry together with the hotbar slots that currently hold its item.
	 */
	private record HotbarCandidate(PaletteEntryData entry, List<Integer> slots) {
	}
}
