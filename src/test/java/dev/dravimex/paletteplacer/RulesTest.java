/*
 * Checks the narrower rules behind the main uses, each through one fresh host run in its own
 * temporary directory: when the selection may move, the draw cooldown, how Use Held picks a row,
 * percentage input, wrapping and resets, and the repairs made when a config is read.
 */
package dev.dravimex.paletteplacer;

import static dev.dravimex.paletteplacer.Host.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dravimex.paletteplacer.model.ClientConfigData;
import dev.dravimex.paletteplacer.model.PaletteData;

import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The rules and error paths that the jobs rest on, through the stand-in host.
class RulesTest {
	@TempDir
	Path game;

	@Test
	void selectionMovesOnlyWithModeOnNoScreenAndToABlockAboveZeroPercent() throws Exception {
		writeConfig(game, "{\"paletteEnabled\": true, \"palettes\": [{\"entries\": [{\"itemId\": \"minecraft:stone\"}, {\"itemId\": \"minecraft:dirt\"}, {\"itemId\": \"minecraft:glass\"}]}]}");
		// Row 1, dirt, is set to 0. With the screen open, tick 3 moves nothing. After Done a tick
		// picks slot 3, stone, because dirt has 0% and glass is not held, and from slot 2 it
		// returns there. With sand in slot 3, or with the mode off, nothing is sent.
		String output = run(game, "key p", "tick", rowClick(1, PERCENTAGE), "erase", "type 0",
				"give 2 dirt 64", "give 3 stone 64", "give 1 sand 64", "select 1", "tick 3", DONE, "tick", "select 2", "tick",
				"give 3 sand 64", "select 0", "tick", "key o", "tick", "give 3 stone 64", "select 1", "tick");
		assertTrue(output.contains("> tick 3\n> " + DONE + "\nscreen: none\n> tick\n" + PACKET + "3]\n> select 2\n> tick\n" + PACKET + "3]\n"), output);
		assertEquals(2, output.split("packet:", -1).length - 1, output);
	}

	@Test
	void noNewDrawWithinTheFourTickCooldown() throws Exception {
		writeConfig(game, "{\"paletteEnabled\": true, \"palettes\": [{\"entries\": [{\"itemId\": \"minecraft:stone\"}, {\"itemId\": \"minecraft:dirt\"}]}]}");
		String output = run(game, "give 0 stone 64", "give 1 dirt 64", String.join("\n", Collections.nCopies(60, "place")));
		// 60 places draw at most 15 times; a draw on every place would move the selection about 30 times.
		assertTrue(output.split("packet:", -1).length - 1 <= 15, output);
	}

	@Test
	void useHeldNeedsABlockAndSelectsTheRowOfABlockAlreadyThere() throws Exception {
		// The stick is not a block, so nothing is added. Use Held with stone already in row 0
		// selects that row, so dirt then replaces stone and row 1 stays empty.
		String output = run(game, "give 0 stick 1", "give 1 stone 5", "give 2 dirt 5", "key p", "tick", USE_HELD, "frame",
				"select 1", USE_HELD, NEW_ROW, USE_HELD, "select 2", USE_HELD, "frame");
		assertTrue(output.contains("> " + USE_HELD + "\noverlay: You must hold a block\n> frame"), output);
		assertTrue(output.contains("text \"0 entries\""), output);
		String last = output.substring(output.lastIndexOf("> frame"));
		assertShows(last, "text \"Dirt\" at 230,256", "text \"No block yet\" at 230,280", "text \"2 entries\"");
	}

	@Test
	void percentageBoxCapsAt100AndKeepsTheOldValueForNoNumber() throws Exception {
		// Typing adds one character at a time, so 150 passes through 1 and 15 before the cap. For
		// x, nothing prints before the frame and the total stays at 40%.
		String output = run(game, "give 0 stone 5", "key p", "tick", USE_HELD, rowClick(0, PERCENTAGE), "erase", "type 40", NEXT,
				rowClick(0, PERCENTAGE), "erase", "type x", "frame", "erase", "type 150", "frame");
		assertTrue(output.contains("> type x\n> frame\ntext \"Palette Placer\""), output);
		assertTrue(output.contains("text \"Mode: OFF  Total: 40%\""), output);
		assertTrue(output.contains("text \"Mode: OFF  Total: 100%\""), output);
		assertEquals(100, savedConfig(game).palettes.getFirst().entries.getFirst().percentage);
	}

	@Test
	void pagesWrapAroundAndDeletingTheLastPaletteResetsIt() throws Exception {
		// Seven rows need a second page. NEW adds Palette 2, and two PREVIOUS clicks wrap back to
		// it. Deleting it and then the last palette leaves one empty Palette 1.
		String output = run(game, "key p", "tick", NAME_BOX, "erase", "type Walls", String.join("\n", Collections.nCopies(7, NEW_ROW)), "frame", NEXT_PAGE, NEW, PREVIOUS, PREVIOUS, "frame", DELETE, DELETE);
		assertShows(output, "text \"Page 2 / 2\"", "button \"< Prev\"", "button \"Next >\"", "> " + NEXT_PAGE + "\n> " + NEW,
				"text \"Palette 2 / 2\"", "overlay: Deleted Palette 2", "overlay: Palette reset");
		ClientConfigData config = savedConfig(game);
		assertEquals(1, config.palettes.size());
		assertEquals("Palette 1", config.palettes.getFirst().name);
		assertTrue(config.palettes.getFirst().entries.isEmpty());
	}

	@Test
	void readingAConfigCleansItUp() throws Exception {
		// Index 7 lies past the one palette and falls back to 0. Stone keeps 0, the stick and the
		// unknown id are dropped, and dirt gains the minecraft namespace with 250 capped at 100.
		writeConfig(game, "{\"activePaletteIndex\": 7, \"palettes\": [{\"name\": \"A\", \"entries\": [{\"itemId\": \"minecraft:stone\", \"percentage\": 0}, {\"itemId\": \"minecraft:stick\"},"
				+ " {\"itemId\": \"unknown:block\"}, {\"itemId\": \"dirt\", \"percentage\": 250}, {\"itemId\": \"\", \"percentage\": -5}]}]}");
		run(game);
		ClientConfigData config = savedConfig(game);
		assertEquals(0, config.activePaletteIndex);
		assertEquals(List.of("minecraft:stone=0", "minecraft:dirt=100", "=100"), entries(config.palettes.getFirst()));

		// An older top-level paletteEntries list moves into Palette 1 and is then emptied.
		writeConfig(game, "{\"paletteEntries\": [{\"itemId\": \"minecraft:sand\", \"percentage\": 30}]}");
		run(game);
		config = savedConfig(game);
		assertEquals("Palette 1", config.palettes.getFirst().name);
		assertEquals(List.of("minecraft:sand=30"), entries(config.palettes.getFirst()));
		assertTrue(config.paletteEntries.isEmpty());

		// Unparsable JSON is logged as a warning and replaced by one empty default palette.
		writeConfig(game, "this is { no JSON");
		String output = run(game);
		assertTrue(output.contains("WARN paletteplacer - Failed to read Palette Placer client config"), output);
		config = savedConfig(game);
		assertEquals(List.of("Palette 1"), config.palettes.stream().map(palette -> palette.name).toList());
		assertTrue(config.palettes.getFirst().entries.isEmpty());
	}

	private static List<String> entries(PaletteData palette) {
		return palette.entries.stream().map(entry -> entry.itemId + "=" + entry.percentage).toList();
	}
}
