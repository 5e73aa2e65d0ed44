/*
 * Holds the client settings: palettes plus the index of the active one, on/off flags for palette
 * use and the HUD, and a standalone entry list.
 */
package dev.dravimex.paletteplacer.model;

import java.util.ArrayList;
import java.util.List;

public final class ClientConfigData {
    public List<PaletteData> palettes = new ArrayList<>();
    public int activePaletteIndex = 0;
    public boolean paletteEnabled = false;
    public boolean showHud = true;
    public List<PaletteEntryData> paletteEntries = new ArrayList<>();

    /**
     * Deep copy: each palette and entry is duplicated, so editing the result leaves this instance
     * untouched.
     */
    public ClientConfigData copy() {
        ClientConfigData copy = new ClientConfigData();
        for (PaletteData palette : this.palettes) {
            copy.palettes.add(palette.copy());
        }
        copy.activePaletteIndex = this.activePaletteIndex;
        for (PaletteEntryData entry : this.paletteEntries) {
            copy.paletteEntries.add(entry.copy());
        }
        copy.paletteEnabled = this.paletteEnabled;
        copy.showHud = this.showHud;
        return copy;
    }
}
