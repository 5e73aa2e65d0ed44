/*
 * Holds the mod identifier, a logger named after it and a shared pretty-printing Gson instance;
 * the private constructor keeps it from being instantiated.
 */
package dev.dravimex.paletteplacer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PalettePlacer {
	public static final String MOD_ID = "paletteplacer";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
	public static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

	private PalettePlacer() {
	}
}
