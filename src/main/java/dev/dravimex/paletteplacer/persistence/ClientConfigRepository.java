/*
 * Loads and saves the client settings as JSON in a paletteplacer folder of the Fabric config
 * directory, holding the last read or saved value in memory. Only the first load() touches the
 * file, and later calls are served from the cache. Each result is a copy, so callers cannot alter
 * the cache through it.
 */
package dev.dravimex.paletteplacer.persistence;

import com.google.gson.JsonParseException;
import dev.dravimex.paletteplacer.PalettePlacer;
import dev.dravimex.paletteplacer.model.ClientConfigData;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public final class ClientConfigRepository {
    private final Path path;
    private ClientConfigData cached;

    public ClientConfigRepository() {
        this.path = FabricLoader.getInstance().getConfigDir().resolve("paletteplacer").resolve("client.json");
    }

    public ClientConfigData load() {
        if (this.cached != null) {
            return this.cached.copy();
        }
        if (!Files.exists(this.path)) {
            this.cached = new ClientConfigData();
            return this.cached.copy();
        }
        try (Reader reader = Files.newBufferedReader(this.path)) {
            ClientConfigData loaded = PalettePlacer.GSON.fromJson(reader, ClientConfigData.class);
            // Gson yields null for an empty file, which falls back to defaults.
            this.cached = loaded == null ? new ClientConfigData() : loaded;
            return this.cached.copy();
        } catch (IOException | JsonParseException exception) {
            PalettePlacer.LOGGER.warn("Failed to read Palette Placer client config {}", this.path, exception);
            this.cached = new ClientConfigData();
            return this.cached.copy();
        }
    }

    public void save(ClientConfigData config) {
        try {
            Files.createDirectories(this.path.getParent());
            try (Writer writer = Files.newBufferedWriter(this.path)) {
                PalettePlacer.GSON.toJson(config, writer);
            }
            // The cache is replaced only after the write succeeds, so a failed save leaves the
            // previous cached value in place.
            this.cached = config.copy();
        } catch (IOException exception) {
            PalettePlacer.LOGGER.error("Failed to save Palette Placer client config {}", this.path, exception);
        }
    }
}
