package dev.dravimex.paletteplacer;

import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dravimex.paletteplacer.model.ClientConfigData;

import java.io.IOException;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

// Starts the stand-in host as README does, in its own JVM with gameDir as the current directory, and feeds it commands (one may hold several lines).
final class Host {
	// Clicks on the palette screen (GUI 960x540, panel at 180,104).
	static final String PREVIOUS = "click 230 150";
	static final String NAME_BOX = "click 300 150";
	static final String NEXT = "click 445 150";
	static final String NEW = "click 500 150";
	static final String DUPLICATE = "click 600 150";
	static final String DELETE = "click 700 150";
	static final String MODE = "click 240 180";
	static final String HUD = "click 350 180";
	static final String NEW_ROW = "click 450 180";
	static final String USE_HELD = "click 550 180";
	static final String CLEAR = "click 650 180";
	static final String DONE = "click 730 180";
	static final String NEXT_PAGE = "click 310 410";
	// x of a row's name, percentage box and X button, for rowClick.
	static final int ROW = 300;
	static final int PERCENTAGE = 650;
	static final int REMOVE = 730;
	// The start of the line the host prints when the mod sends the selected slot.
	static final String PACKET = "packet: ServerboundSetCarriedItemPacket[slot=";

	private Host() {
	}

	static String run(Path gameDir, String... commands) throws IOException, InterruptedException {
		// Same java binary and classpath as the test JVM, so the host finds the mod's classes and
		// fabric.mod.json. Merging standard error into the output puts log warnings in the
		// returned text.
		Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp", System.getProperty("java.class.path"), "net.minecraft.client.main.Main")
			.directory(gameDir.toFile()).redirectErrorStream(true).start();
		// Closing the writer ends the host's standard input, which ends its read loop; without the
		// close, readAllBytes would wait forever.
		try (Writer input = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8)) {
			input.write(String.join("\n", commands) + "\n");
		}
		// The output is read to its end before waiting, since a host blocked on a full output pipe
		// would never exit.
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// A timeout or a nonzero exit fails the test, with the whole output as the message.
		assertTrue(process.waitFor(30, TimeUnit.SECONDS) && process.exitValue() == 0, output);
		return output;
	}

	static Path configFile(Path gameDir) {
		// The FabricLoader stub puts its config directory at run/config under the current
		// directory, which is gameDir here.
		return gameDir.resolve("run/config/paletteplacer/client.json");
	}

	static void writeConfig(Path gameDir, String json) throws IOException {
		Files.createDirectories(configFile(gameDir).getParent());
		Files.writeString(configFile(gameDir), json);
	}

	static ClientConfigData savedConfig(Path gameDir) throws IOException {
		return PalettePlacer.GSON.fromJson(Files.readString(configFile(gameDir)), ClientConfigData.class);
	}

	/**
	 * Stops at the first missing fragment and prints it with the whole output.
	 */
	static void assertShows(String output, String... fragments) {
		for (String fragment : fragments) {
			assertTrue(output.contains(fragment), fragment + " in\n" + output);
		}
	}

	// Clicks at the percentage box or X of a row on the screen's first page.
	static String rowClick(int row, int x) {
		// Rows start at y 260 and are 24 apart, so row 2 is at y 308.
		return "click " + x + " " + (260 + row * 24);
	}
}
