/*
 * An item id paired with a percentage, defaulting to an empty id at 100, which copy() duplicates
 * field for field.
 */
package dev.dravimex.paletteplacer.model;

public final class PaletteEntryData {
    public String itemId = "";
    public int percentage = 100;

    public PaletteEntryData copy() {
        PaletteEntryData copy = new PaletteEntryData();
        copy.itemId = this.itemId;
        copy.percentage = this.percentage;
        return copy;
    }
}
