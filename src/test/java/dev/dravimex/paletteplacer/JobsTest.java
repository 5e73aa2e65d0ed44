/*
 * Runs the mod's main uses end to end: each test starts the host in a new JVM via Host.run in a
 * JUnit temporary game directory, which writeConfig may seed first. It then checks the printed
 * lines (overlays, widgets, HUD texts with coordinates, slot packets) and the config that
 * savedConfig reads back. Tests that call run twice share the directory, so the second start sees
 * what the first one saved.
 */
package dev.dravimex.paletteplacer;

import static dev.dravimex.paletteplacer.Host.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dravimex.paletteplacer.model.ClientConfigData;
import dev.dravimex.paletteplacer.model.PaletteEntryData;

import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// One test a job of shared/jobs.md, each through the stand-in host in a fresh JVM and game directory.
class JobsTest {
	/**
	 * One palette, Walls, with stone at 60 and dirt at 40, adding to 100; there is no
	 * paletteEnabled key, so the mode starts off.
	 */
	private static final String STONE_AND_DIRT = "{\"palettes\": [{\"name\": \"Walls\", \"entries\": [{\"itemId\": \"minecraft:stone\", \"percentage\": 60}, {\"itemId\": \"minecraft:dirt\", \"percentage\": 40}]}]}";

	@TempDir
	Path game;

	@Test
	void firstStartWritesOneEmptyPalette() throws Exception {
		run(game);
		ClientConfigData config = savedConfig(game);
		assertEquals(1, config.palettes.size());
		assertEquals("Palette 1", config.palettes.getFirst().name);
		assertTrue(config.palettes.getFirst().entries.isEmpty());
	}

	@Test
	void keyPOpensTheScreenAndDoneClosesIt() throws Exception {
		String output = run(game, "key p", "tick", "frame", DONE);
		assertShows(output, "screen: Palette Placer", "text \"Palette Placer\"", "edit box \"Palette 1\"", "button \"<\"", "button \">\"", "button \"New\"",
				"button \"Duplicate\"", "button \"Delete\"", "button \"Palette: OFF\"", "button \"HUD: ON\"", "button \"New Row\"", "button \"Use Held\"", "button \"Clear\"",
				"button \"Done\"", "text \"Hold a block", "text \"Nothing held\"", "text \"This palette is empty", "text \"Mode: OFF  Total: 0%\"", "text \"0 entries\"",
				"text \"Palette 1 / 1\"", "> " + DONE + "\nscreen: none");
		assertFalse(output.contains("paletteplacer."), output);
	}

	@Test
	void keyOTogglesPaletteModeAndSelectsAPaletteBlock() throws Exception {
		writeConfig(game, STONE_AND_DIRT);
		// Stone is held only in hotbar slot 4, so turning the mode on selects slot 4 at once,
		// right after the overlay.
		String output = run(game, "give 4 stone 10", "key o", "tick");
		assertTrue(output.contains("overlay: Palette mode on\n" + PACKET + "4]"), output);
		assertTrue(savedConfig(game).paletteEnabled);

		// The second start reads paletteEnabled true, so key o now turns the mode off and the
		// screen's mode button turns it back on.
		output = run(game, "key o", "tick", "key p", "tick", MODE);
		assertTrue(output.contains("> tick\noverlay: Palette mode off\n> key p"), output);
		assertTrue(output.contains("> " + MODE + "\noverlay: Palette mode on"), output);
	}

	@Test
	void placingDrawsOnlyAmongPaletteSlots() throws Exception {
		writeConfig(game, STONE_AND_DIRT.replace("\"palettes\"", "\"paletteEnabled\": true, \"palettes\""));
		// Each place runs one tick; the tick 4 after it lets the four-tick cooldown pass before
		// the next place.
		String output = run(game, "give 0 stone 64", "give 1 dirt 64", "give 2 glass 64", String.join("\n", Collections.nCopies(40, "place\ntick 4")));
		assertTrue(output.contains(PACKET + "0]"), output);
		assertTrue(output.contains(PACKET + "1]"), output);
		// (?s) lets the dot cross newlines; glass in slot 2 and the empty slots up to 8 must never
		// be picked.
		assertFalse(output.matches("(?s).*slot=[2-8].*"), output);
	}

	@Test
	void hudShowsThePaletteAndItsButtonHidesIt() throws Exception {
		writeConfig(game, STONE_AND_DIRT);
		// Stone in slots 0 and 5 adds up to 10 plus 5 = 15, while dirt, held nowhere, shows 0; the
		// rows lie 18 pixels apart.
		String output = run(game, "give 0 stone 10", "give 5 stone 5", "frame");
		assertShows(output, "text \"Palette Placer\" at 8,8", "text \"Walls\" at 92,8", "text \"Mode: OFF  Total: 100%\" at 8,20",
				"item minecraft:stone at 8,35\ntext \"Stone\" at 28,36\ntext \"60%\" at 128,36\ntext \"15\" at 156,36",
				"item minecraft:dirt at 8,53\ntext \"Dirt\" at 28,54\ntext \"40%\" at 128,54\ntext \"0\" at 156,54");
		output = run(game, "key p", "tick", HUD, "frame", HUD);
		// With the HUD hidden, the frame's first text is the screen title centered at 480: 14
		// characters times 6 pixels = 84, and 480 minus 42 = 438.
		assertTrue(output.contains("overlay: Palette HUD hidden\n> frame\ntext \"Palette Placer\" at 438,114"), output);
		assertTrue(output.contains("overlay: Palette HUD shown"), output);
		assertTrue(savedConfig(game).showHud);
	}

	@Test
	void screenCreatesRenamesDuplicatesCyclesAndDeletesPalettes() throws Exception {
		// NEW makes and shows Palette 2, which the name box renames Walls; DUPLICATE adds Walls
		// Copy as the third; NEXT wraps from 3 to Palette 1, which DELETE removes.
		String output = run(game, "key p", "tick", NEW, NAME_BOX, "erase", "type Walls", DUPLICATE, "frame", NEXT, "frame", DELETE, "frame");
		assertShows(output, "overlay: Created Palette 2", "overlay: Duplicated as Walls Copy\n", "edit box \"Walls Copy\"", "text \"Palette 3 / 3\"",
				"> " + NEXT + "\n> frame", "text \"Palette: Palette 1\"", "text \"Palette 1 / 3\"", "overlay: Deleted Palette 1", "text \"Palette: Walls\"", "text \"Palette 1 / 2\"");
		ClientConfigData config = savedConfig(game);
		assertEquals(List.of("Walls", "Walls Copy"), config.palettes.stream().map(palette -> palette.name).toList());
		assertEquals(0, config.activePaletteIndex);
	}

	@Test
	void screenEditsTheRows() throws Exception {
		String output = run(game, "give 0 stone 3", "give 1 dirt 3", "key p", "tick", USE_HELD, NEW_ROW, "frame", "select 1", USE_HELD,
				rowClick(1, PERCENTAGE), "erase", "type 30", "frame " + ROW + " 260", NEW_ROW, NEW_ROW, rowClick(2, ROW), rowClick(0, REMOVE), "frame",
				"select 0", USE_HELD, "frame", CLEAR, "frame");
		// Rows start at y 260 and step by 24; a row's name text sits 4 pixels higher (256 for row
		// 0, 280 for row 1) and its percentage box 8 higher.
		assertShows(output, "overlay: Added Stone to the palette", "text \"No block yet\"", "overlay: Added Dirt to the palette",
				"tooltip at 300,260: Stone | minecraft:stone | 100% weight, 3 in the hotbar", "overlay: Removed Stone from the palette",
				"text \"Dirt\" at 230,256", "edit box \"30\" at 628,252", "text \"Stone\" at 230,280", "overlay: Palette cleared\n> frame");
		assertTrue(output.substring(output.lastIndexOf("> frame")).contains("text \"This palette is empty"), output);
		assertTrue(savedConfig(game).palettes.getFirst().entries.isEmpty());
	}

	@Test
	void aSecondStartReadsBackWhatTheFirstSaved() throws Exception {
		// Row 0 is sand at 70 and row 1 is stone at 0; NEW then adds and shows a second palette,
		// so the next start opens on it and PREVIOUS goes back.
		run(game, "give 0 sand 5", "key o", "tick", "key p", "tick", USE_HELD, rowClick(0, PERCENTAGE), "erase", "type 70",
				"give 1 stone 5", "select 1", NEW_ROW, USE_HELD, rowClick(1, PERCENTAGE), "erase", "type 0", NEW);
		String output = run(game, "key p", "tick", PREVIOUS, "frame");
		assertShows(output, "text \"Mode: ON  Total: 70%\"", "text \"Sand\"", "edit box \"70\"", "text \"Palette 1 / 2\"");
		List<PaletteEntryData> entries = savedConfig(game).palettes.getFirst().entries;
		PaletteEntryData sand = entries.getFirst();
		assertEquals("minecraft:sand", sand.itemId);
		assertEquals(70, sand.percentage);
		assertEquals(0, entries.get(1).percentage);
	}
}
