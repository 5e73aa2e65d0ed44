/*
 * A named list of palette entries, where copy() duplicates each entry so the two lists share no
 * entry objects.
 */
package dev.dravimex.paletteplacer.model;

import java.util.ArrayList;
import java.util.List;

public final class PaletteData {
    public String name = "Palette 1";
    public List<PaletteEntryData> entries = new ArrayList<>();

    public PaletteData copy() {
        PaletteData copy = new PaletteData();
        copy.name = this.name;
        for (PaletteEntryData entry : this.entries) {
            copy.entries.add(entry.copy());
        }
        return copy;
    }
}
