// Stand-in for the start of Minecraft with Fabric Loader: loads the mods, then plays the commands read from standard input.
package net.minecraft.client.main;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.HitResult;

public final class Main {
	private static int mouseX;
	private static int mouseY;

	private Main() {
	}

	public static void main(String[] args) throws IOException, ReflectiveOperationException {
		// Mods start here before the client exists, so Minecraft.getInstance() is still null
		// inside onInitializeClient; under Fabric the entrypoints run while the game client is
		// being built.
		loadMods();
		Minecraft minecraft = new Minecraft();
		BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = input.readLine(); line != null; line = input.readLine()) {
			if (line.isBlank()) {
				continue;
			}
			System.out.println("> " + line);
			try {
				run(minecraft, line.strip());
			} catch (WrongCommand wrong) {
				System.out.println(wrong.getMessage());
			}
		}
	}

	private static void loadMods() throws IOException, ReflectiveOperationException {
		ClassLoader loader = Main.class.getClassLoader();
		Enumeration<URL> mods = loader.getResources("fabric.mod.json");
		while (mods.hasMoreElements()) {
			JsonObject mod;
			try (Reader reader = new InputStreamReader(mods.nextElement().openStream(), StandardCharsets.UTF_8)) {
				mod = JsonParser.parseReader(reader).getAsJsonObject();
			}
			// Only each mod's own en_us.json is read here; the game loads language files through
			// its resource packs, for the chosen language with en_us as fallback.
			InputStream language = loader.getResourceAsStream("assets/" + mod.get("id").getAsString() + "/lang/en_us.json");
			if (language != null) {
				try (Reader reader = new InputStreamReader(language, StandardCharsets.UTF_8)) {
					Component.LANGUAGE.putAll(new Gson().fromJson(reader, new TypeToken<Map<String, String>>() {}.getType()));
				}
			}
			JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
			if (entrypoints != null && entrypoints.has("client")) {
				for (JsonElement entrypoint : entrypoints.getAsJsonArray("client")) {
					// Only client entrypoints given as class names run here, in classpath order;
					// Fabric Loader also checks dependencies and runs main entrypoints first.
					ClientModInitializer initializer = (ClientModInitializer) Class.forName(entrypoint.getAsString()).getDeclaredConstructor().newInstance();
					initializer.onInitializeClient();
				}
			}
		}
	}

	private static void run(Minecraft minecraft, String line) throws WrongCommand {
		String[] words = line.split("\\s+");
		Inventory inventory = minecraft.player.getInventory();
		Screen screen = minecraft.gui.screen();
		switch (words[0]) {
			case "give" -> {
				int slot = number(words, 1, 0, Inventory.SIZE - 1);
				Identifier id = words.length > 2 ? Identifier.tryParse(words[2]) : null;
				if (id == null || !BuiltInRegistries.ITEM.containsKey(id)) {
					throw new WrongCommand("unknown item: " + (words.length > 2 ? words[2] : "(none)"));
				}
				inventory.setItem(slot, new ItemStack(BuiltInRegistries.ITEM.getValue(id), number(words, 3, 1, 64)));
			}
			case "select" -> inventory.setSelectedSlot(number(words, 1, 0, Inventory.getSelectionSize() - 1));
			case "key" -> {
				if (words.length != 2 || !words[1].matches("[a-zA-Z]")) {
					throw new WrongCommand("usage: key <letter>");
				}
				int scancode = Character.toLowerCase(words[1].charAt(0)) - 'a' + 4;
				for (KeyMapping mapping : KeyMappingHelper.REGISTERED) {
					if (screen == null && mapping.code() == scancode) {
						mapping.setDown(true);
						mapping.setDown(false);
					}
				}
			}
			case "tick" -> {
				int ticks = words.length > 1 ? number(words, 1, 1, 100000) : 1;
				for (int tick = 0; tick < ticks; tick++) {
					ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(minecraft);
				}
			}
			case "place" -> {
				minecraft.options.keyUse.setDown(true);
				minecraft.hitResult = new HitResult();
				ItemStack held = inventory.getSelectedItem();
				if (held.getItem() instanceof BlockItem) {
					held.shrink(1);
				}
				ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(minecraft);
				minecraft.options.keyUse.setDown(false);
				minecraft.hitResult = null;
			}
			case "click" -> {
				if (screen == null) {
					throw new WrongCommand("no screen is open");
				}
				mouseX = number(words, 1, 0, 959);
				mouseY = number(words, 2, 0, 539);
				screen.mouseClicked(new MouseButtonEvent(mouseX, mouseY), false);
			}
			case "type", "erase" -> {
				if (screen == null || !(screen.getFocused() instanceof EditBox box)) {
					throw new WrongCommand("no edit box has the focus");
				}
				if (words[0].equals("erase")) {
					box.setValue("");
				}
				for (char character : line.substring(words[0].length()).strip().toCharArray()) {
					box.setValue(box.getValue() + character);
				}
			}
			case "frame" -> {
				if (words.length > 1) {
					mouseX = number(words, 1, 0, 959);
					mouseY = number(words, 2, 0, 539);
				}
				GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
				for (HudElement element : HudElementRegistry.ELEMENTS) {
					element.render(graphics, new DeltaTracker());
				}
				if (screen != null) {
					screen.extractRenderState(graphics, mouseX, mouseY, 0.0F);
				}
			}
			default -> throw new WrongCommand("unknown command: " + words[0]);
		}
	}

	private static int number(String[] words, int index, int min, int max) throws WrongCommand {
		try {
			int value = Integer.parseInt(words[index]);
			if (value >= min && value <= max) {
				return value;
			}
		} catch (NumberFormatException | ArrayIndexOutOfBoundsException exception) {
			// falls through to the message below
		}
		throw new WrongCommand(words[0] + ": argument " + index + " must be a number from " + min + " to " + max);
	}

	private static final class WrongCommand extends Exception {
		private WrongCommand(String message) {
			super(message);
		}
	}
}
