/*
 * Shows a centred panel for editing the palettes held in PalettePlacerClientState: switching,
 * renaming, creating, duplicating and deleting palettes, toggling palette mode and the HUD, and
 * editing each entry's percentage. The widget set is a snapshot built from the state, so each
 * button callback that changes the state or the paging calls rebuildWidgets. Drawing reads the
 * entry list fresh every frame. The screen-local page and selectedRow are kept in step with the
 * entry list by those callbacks. Clicks are first hit-tested against the visible list rows, and
 * only reach the widgets when no row was hit.
 */
package dev.dravimex.paletteplacer.client.ui;

import dev.dravimex.paletteplacer.client.PalettePlacerClientState;
import dev.dravimex.paletteplacer.client.PalettePlacerClientState.PaletteEntryView;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public final class PalettePlacerScreen extends Screen {
   private static final int PANEL_WIDTH = 600;
   private static final int PANEL_HEIGHT = 332;
   private static final int ROW_HEIGHT = 24;
   private static final int ROWS_PER_PAGE = 6;
   private static final int MARGIN = 16;
   private static final int GAP = 8;
   private static final int BUTTON_HEIGHT = 20;
   private static final int SMALL_BUTTON_WIDTH = 24;
   private static final int PALETTE_NAME_WIDTH = 176;
   /**
    * The selection and tooltip hit area spans LIST_LEFT to LIST_RIGHT only, so the percentage
    * field at panelX + 448 and the X button at panelX + 530 lie outside it and clicks on them are
    * not taken as row selection.
    */
   private static final int LIST_TOP = 146;
   private static final int LIST_LEFT = 22;
   private static final int LIST_RIGHT = 392;
   private final Screen parent;
   private final PalettePlacerClientState state;
   private EditBox paletteNameField;
   /**
    * Zero-based page of the entry list, clamped on each rebuild.
    */
   private int page = 0;
   /**
    * Absolute index into the active palette's entries, not a row within the page; -1 means nothing
    * is selected.
    */
   private int selectedRow = -1;
   /**
    * Recomputed on every rebuild; drawPanel and handleRowSelection read these, so they assume init
    * has already run.
    */
   private int panelX;
   private int panelY;

   public PalettePlacerScreen(Screen parent, PalettePlacerClientState state) {
      super(Component.translatable("paletteplacer.screen.title"));
      this.parent = parent;
      this.state = state;
   }

   @Override
   protected void init() {
      super.init();
      this.rebuildPaletteWidgets();
   }

   @Override
   protected void rebuildWidgets() {
      // Clearing first keeps each rebuild from stacking a second copy of every widget on top of
      // the old ones.
      this.clearWidgets();
      this.rebuildPaletteWidgets();
   }

   private void rebuildPaletteWidgets() {
      this.panelX = (this.width - PANEL_WIDTH) / 2;
      this.panelY = (this.height - PANEL_HEIGHT) / 2;
      // Keeps page in range after the entry count shrinks: with 7 entries on page 1, removing one
      // leaves 6 entries, so totalPages is 1 and page is clamped to 0.
      this.page = Math.max(0, Math.min(this.page, this.totalPages() - 1));
      int topRowY = this.panelY + 38;
      int topRowStart = this.panelX + MARGIN + 24;
      int row2Y = this.panelY + 70;
      int row2Start = this.panelX + 19;
      this.addRenderableWidget(Button.builder(Component.literal("<"), button -> {
         this.state.cycleActivePalette(-1);
         this.resetEntrySelection();
         this.rebuildWidgets();
      }).bounds(topRowStart, topRowY, SMALL_BUTTON_WIDTH, BUTTON_HEIGHT).build());
      this.paletteNameField = new EditBox(this.font, topRowStart + SMALL_BUTTON_WIDTH + GAP, topRowY, PALETTE_NAME_WIDTH, BUTTON_HEIGHT, Component.translatable("paletteplacer.field.palette_name"));
      // The value is set before the responder is attached, so filling in the current name does not
      // write it back; after this, every edit goes straight to setActivePaletteName.
      this.paletteNameField.setValue(this.state.activePaletteName());
      this.paletteNameField.setResponder(this.state::setActivePaletteName);
      this.addRenderableWidget(this.paletteNameField);
      this.addRenderableWidget(Button.builder(Component.literal(">"), button -> {
         this.state.cycleActivePalette(1);
         this.resetEntrySelection();
         this.rebuildWidgets();
      }).bounds(topRowStart + SMALL_BUTTON_WIDTH + GAP + PALETTE_NAME_WIDTH + GAP, topRowY, SMALL_BUTTON_WIDTH, BUTTON_HEIGHT).build());
      this.addRenderableWidget(Button.builder(Component.translatable("paletteplacer.button.new_palette"), button -> {
         this.state.createPalette(this.minecraft.player);
         this.resetEntrySelection();
         this.rebuildWidgets();
      }).bounds(topRowStart + 248, topRowY, 84, BUTTON_HEIGHT).build());
      this.addRenderableWidget(Button.builder(Component.translatable("paletteplacer.button.duplicate_palette"), button -> {
         this.state.duplicateActivePalette(this.minecraft.player);
         this.resetEntrySelection();
         this.rebuildWidgets();
      }).bounds(topRowStart + 340, topRowY, 100, BUTTON_HEIGHT).build());
      this.addRenderableWidget(Button.builder(Component.translatable("paletteplacer.button.delete_palette"), button -> {
         this.state.deleteActivePalette(this.minecraft.player);
         this.resetEntrySelection();
         this.rebuildWidgets();
      }).bounds(topRowStart + 448, topRowY, 88, BUTTON_HEIGHT).build());
      // The label is read from the config at build time, which is why the callback rebuilds to
      // show the new state.
      this.addRenderableWidget(Button.builder(this.toggleLabel(), button -> {
         this.state.setPaletteEnabled(this.minecraft, !this.state.clientConfig().paletteEnabled);
         this.rebuildWidgets();
      }).bounds(row2Start, row2Y, 96, BUTTON_HEIGHT).build());
      this.addRenderableWidget(Button.builder(this.hudLabel(), button -> {
         this.state.toggleHud(this.minecraft.player);
         this.rebuildWidgets();
      }).bounds(row2Start + 96 + GAP, row2Y, 96, BUTTON_HEIGHT).build());
      this.addRenderableWidget(Button.builder(Component.translatable("paletteplacer.button.new_row"), button -> {
         // addEmptyEntry returns the new entry's index, and the page jumps to hold it: index 13
         // gives page 13 / 6 = 2.
         this.selectedRow = this.state.addEmptyEntry();
         this.page = this.selectedRow / ROWS_PER_PAGE;
         this.rebuildWidgets();
      }).bounds(row2Start + 192 + 16, row2Y, 92, BUTTON_HEIGHT).build());
      this.addRenderableWidget(Button.builder(Component.translatable("paletteplacer.button.use_held"), button -> {
         // assignHeldItem gets the current selection and returns the row it filled; a negative
         // result leaves the page unchanged but still becomes selectedRow.
         this.selectedRow = this.state.assignHeldItem(this.minecraft, this.selectedRow);
         this.page = this.selectedRow < 0 ? this.page : this.selectedRow / ROWS_PER_PAGE;
         this.rebuildWidgets();
      }).bounds(row2Start + 284 + 24, row2Y, 96, BUTTON_HEIGHT).build());
      this.addRenderableWidget(Button.builder(Component.translatable("paletteplacer.button.clear"), button -> {
         this.state.clearPalette(this.minecraft.player);
         this.selectedRow = -1;
         this.page = 0;
         this.rebuildWidgets();
      }).bounds(row2Start + 380 + 32, row2Y, 74, BUTTON_HEIGHT).build());
      this.addRenderableWidget(Button.builder(Component.translatable("paletteplacer.button.done"), button -> this.onClose()).bounds(row2Start + 454 + 40, row2Y, 74, BUTTON_HEIGHT).build());
      List<PaletteEntryView> entries = this.state.paletteEntries(this.minecraft.player);
      int start = this.page * ROWS_PER_PAGE;
      // The last page may be partial: with 8 entries, page 1 has start 6 and end 8.
      int end = Math.min(entries.size(), start + ROWS_PER_PAGE);

      for (int index = start; index < end; index++) {
         PaletteEntryView entry = entries.get(index);
         int row = index - start;
         int y = this.panelY + LIST_TOP + row * ROW_HEIGHT;
         // A per-iteration copy of the loop index is used, because the lambdas below need an
         // effectively final value.
         int entryIndex = index;
         EditBox percentageField = new EditBox(this.font, this.panelX + 448, y + 2, 54, 18, Component.translatable("paletteplacer.field.percentage"));
         percentageField.setValue(Integer.toString(entry.percentage()));
         // The fallback is the percentage captured when the row was built, so clearing the field
         // or typing non-digits writes that value back instead of changing it.
         percentageField.setResponder(value -> this.state.setEntryPercentage(entryIndex, parsePercentage(value, entry.percentage())));
         this.addRenderableWidget(percentageField);
         this.addRenderableWidget(Button.builder(Component.literal("X"), button -> {
            this.state.removeEntry(this.minecraft.player, entryIndex);
            // Keeps the selection on the same entry when an earlier one is removed: with row 5
            // selected, removing row 2 moves the selection to 4. Removing the selected row itself
            // keeps its index, which then points at the next entry.
            if (entryIndex < this.selectedRow) {
               this.selectedRow--;
            }
            int size = this.state.paletteEntries(this.minecraft.player).size();
            // Pulls a selection that now lies past the end back to the last entry: with 6 entries
            // and row 5 selected, removing row 5 leaves size 5, so the selection becomes 4. An
            // emptied list gives -1.
            if (this.selectedRow >= size) {
               this.selectedRow = size == 0 ? -1 : size - 1;
            }

            this.rebuildWidgets();
         }).bounds(this.panelX + 530, y + 2, 40, 18).build());
      }

      // Paging buttons exist only when there are more than ROWS_PER_PAGE entries; both clamp so
      // page stays within 0 to totalPages - 1.
      if (this.totalPages() > 1) {
         this.addRenderableWidget(Button.builder(Component.translatable("paletteplacer.button.prev_page"), button -> {
            this.page = Math.max(0, this.page - 1);
            this.rebuildWidgets();
         }).bounds(this.panelX + MARGIN, this.panelY + PANEL_HEIGHT - MARGIN - BUTTON_HEIGHT, 74, BUTTON_HEIGHT).build());
         this.addRenderableWidget(Button.builder(Component.translatable("paletteplacer.button.next_page"), button -> {
            this.page = Math.min(this.totalPages() - 1, this.page + 1);
            this.rebuildWidgets();
         }).bounds(this.panelX + MARGIN + 82, this.panelY + PANEL_HEIGHT - MARGIN - BUTTON_HEIGHT, 74, BUTTON_HEIGHT).build());
      }
   }

   @Override
   public boolean mouseClicked(MouseButtonEvent event, boolean doubled) {
      // Row selection is tried first; a click inside a row's hit area selects it and is not passed
      // on to the widgets.
      return this.handleRowSelection(event) || super.mouseClicked(event, doubled);
   }

   @Override
   public void onClose() {
      // Returns to the screen that opened this one rather than closing to the game.
      this.minecraft.gui.setScreen(this.parent);
   }

   @Override
   public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float tickDelta) {
      // The order matters: the background goes first, then the panel, then super draws the widgets
      // over the panel.
      this.extractTransparentBackground(graphics);
      this.drawPanel(graphics, mouseX, mouseY);
      super.extractRenderState(graphics, mouseX, mouseY, tickDelta);
   }

   private void drawPanel(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
      // The list is read again each frame, so the text stays current even between rebuilds, while
      // the widgets keep the layout of the last rebuild.
      List<PaletteEntryView> entries = this.state.paletteEntries(this.minecraft.player);
      graphics.fill(this.panelX, this.panelY, this.panelX + PANEL_WIDTH, this.panelY + PANEL_HEIGHT, 0xE0111822);
      graphics.outline(this.panelX, this.panelY, PANEL_WIDTH, PANEL_HEIGHT, 0xFF506070);
      graphics.centeredText(this.font, this.title, this.panelX + 300, this.panelY + 10, 0xFFFFFFFF);
      graphics.centeredText(this.font, Component.translatable("paletteplacer.screen.active_palette"), this.panelX + 300, this.panelY + 24, 0xFF9CC7FF);
      // With no player there is nothing held, so the empty stack selects the no_held text below.
      ItemStack heldStack = this.minecraft.player == null ? ItemStack.EMPTY : this.minecraft.player.getInventory().getSelectedItem();
      graphics.textWithWordWrap(this.font, Component.translatable("paletteplacer.screen.help"), this.panelX + MARGIN, this.panelY + 98, 568, 0xFFB4C3D1);
      graphics.text(this.font, this.clipped("Palette: " + this.state.activePaletteName(), 300), this.panelX + MARGIN, this.panelY + PANEL_HEIGHT - 62, 0xFF9CC7FF);
      graphics.text(this.font, Component.literal("Mode: ").append(Component.literal(this.state.clientConfig().paletteEnabled ? "ON" : "OFF")).append(Component.literal("  Total: " + this.state.totalPercentage() + "%")), this.panelX + MARGIN, this.panelY + PANEL_HEIGHT - 46, this.state.clientConfig().paletteEnabled ? 0xFF93F17B : 0xFFFFA0A0);
      Component entryCount = Component.translatable("paletteplacer.screen.entry_count", entries.size());
      // The palette index is shown one-based, for example "1" of 3 for index 0.
      Component paletteIndex = Component.translatable("paletteplacer.screen.palette_index", this.state.activePaletteIndex() + 1, this.state.paletteCount());
      // The text is right-aligned by starting it its own width to the left of the panel's inner
      // right edge.
      graphics.text(this.font, entryCount, this.panelX + PANEL_WIDTH - MARGIN - this.font.width(entryCount), this.panelY + PANEL_HEIGHT - 62, 0xFFCDD7E1);
      graphics.text(this.font, paletteIndex, this.panelX + PANEL_WIDTH - MARGIN - this.font.width(paletteIndex), this.panelY + PANEL_HEIGHT - 46, 0xFFCDD7E1);
      graphics.text(this.font, Component.translatable("paletteplacer.screen.held"), this.panelX + MARGIN, this.panelY + PANEL_HEIGHT - 90, 0xFFCDD7E1);
      graphics.fill(this.panelX + 92, this.panelY + PANEL_HEIGHT - 94, this.panelX + 110, this.panelY + PANEL_HEIGHT - 76, 0xAA2A3440);
      graphics.outline(this.panelX + 92, this.panelY + PANEL_HEIGHT - 94, 18, 18, 0xFF5B6A7A);
      if (!heldStack.isEmpty()) {
         graphics.item(heldStack, this.panelX + 93, this.panelY + PANEL_HEIGHT - 93);
         graphics.itemDecorations(this.font, heldStack, this.panelX + 93, this.panelY + PANEL_HEIGHT - 93);
         graphics.text(this.font, this.clipped(heldStack.getHoverName().getString(), 248), this.panelX + 118, this.panelY + PANEL_HEIGHT - 90, 0xFFFFFFFF);
      } else {
         graphics.text(this.font, Component.translatable("paletteplacer.screen.no_held"), this.panelX + 118, this.panelY + PANEL_HEIGHT - 90, 0xFF8E9BA7);
      }

      if (entries.isEmpty()) {
         graphics.centeredText(this.font, Component.translatable("paletteplacer.screen.empty"), this.panelX + 300, this.panelY + 188, 0xFFFFC782);
      }

      int start = this.page * ROWS_PER_PAGE;
      int end = Math.min(entries.size(), start + ROWS_PER_PAGE);

      for (int index = start; index < end; index++) {
         PaletteEntryView entry = entries.get(index);
         int row = index - start;
         int y = this.panelY + LIST_TOP + row * ROW_HEIGHT;
         // The highlight compares the absolute index, so it shows only while the selected entry is
         // on the current page.
         if (this.selectedRow == index) {
            graphics.fill(this.panelX + 12, y, this.panelX + PANEL_WIDTH - 12, y + 22, 0x66305BAA);
         }

         graphics.fill(this.panelX + LIST_LEFT, y + 2, this.panelX + 40, y + 20, 0xAA2A3440);
         graphics.outline(this.panelX + LIST_LEFT, y + 2, 18, 18, 0xFF5B6A7A);
         if (!entry.previewStack().isEmpty()) {
            graphics.item(entry.previewStack(), this.panelX + 23, y + 3);
            graphics.itemDecorations(this.font, entry.previewStack(), this.panelX + 23, y + 3);
            graphics.text(this.font, this.clipped(entry.previewStack().getHoverName().getString(), 230), this.panelX + 50, y + 6, 0xFFFFFFFF);
            graphics.text(this.font, Component.literal(entry.hotbarCount() + " hotbar"), this.panelX + 314, y + 6, entry.hotbarCount() > 0 ? 0xFF8CF18C : 0xFFFF8C8C);
            // The tooltip uses the same bounds as the hit-test in handleRowSelection, and appears
            // only for rows with a non-empty preview stack.
            if (mouseX >= this.panelX + LIST_LEFT && mouseX <= this.panelX + LIST_RIGHT && mouseY >= y + 2 && mouseY <= y + 20) {
               graphics.setComponentTooltipForNextFrame(this.font, List.of(entry.previewStack().getHoverName(), Component.literal(entry.itemId()), Component.translatable("paletteplacer.tooltip.row", entry.percentage(), entry.hotbarCount())), mouseX, mouseY);
            }
         } else {
            graphics.text(this.font, Component.translatable("paletteplacer.screen.empty_row"), this.panelX + 50, y + 6, 0xFF8E9BA7);
         }

         graphics.text(this.font, Component.literal("%"), this.panelX + 506, y + 8, 0xFFCDD7E1);
      }

      if (this.totalPages() > 1) {
         graphics.centeredText(this.font, Component.translatable("paletteplacer.screen.page", this.page + 1, this.totalPages()), this.panelX + PANEL_WIDTH - 88, this.panelY + PANEL_HEIGHT - 28, 0xFFCDD7E1);
      }
   }

   // Selects the list row under the cursor; returns true if a row was hit.
   private boolean handleRowSelection(MouseButtonEvent event) {
      List<PaletteEntryView> entries = this.state.paletteEntries(this.minecraft.player);
      int start = this.page * ROWS_PER_PAGE;
      int end = Math.min(entries.size(), start + ROWS_PER_PAGE);

      for (int index = start; index < end; index++) {
         int row = index - start;
         int y = this.panelY + LIST_TOP + row * ROW_HEIGHT;
         if (event.x() >= this.panelX + LIST_LEFT && event.x() <= this.panelX + LIST_RIGHT && event.y() >= y + 2 && event.y() <= y + 20) {
            this.selectedRow = index;
            return true;
         }
      }

      return false;
   }

   private Component toggleLabel() {
      return Component.translatable(this.state.clientConfig().paletteEnabled ? "paletteplacer.button.palette_on" : "paletteplacer.button.palette_off");
   }

   private Component hudLabel() {
      return Component.translatable(this.state.clientConfig().showHud ? "paletteplacer.button.hud_on" : "paletteplacer.button.hud_off");
   }

   private int totalPages() {
      // The count is floored at 1 so an empty palette still has one page; the rest is ceiling
      // division, so 13 entries give (13 + 5) / 6 = 3 pages. A null player is passed when
      // minecraft is not yet set.
      int size = Math.max(1, this.state.paletteEntries(this.minecraft == null ? null : this.minecraft.player).size());
      return Math.max(1, (size + ROWS_PER_PAGE - 1) / ROWS_PER_PAGE);
   }

   // Shortens the text with a trailing ellipsis so it fits within maxWidth pixels.
   private Component clipped(String text, int maxWidth) {
      if (this.font.width(text) <= maxWidth) {
         return Component.literal(text);
      } else {
         // Room is left for the ellipsis; Math.max keeps the width from going negative when
         // maxWidth is smaller than "..." itself.
         String shortened = this.font.plainSubstrByWidth(text, Math.max(0, maxWidth - this.font.width("...")));
         return Component.literal(shortened + "...");
      }
   }

   private static int parsePercentage(String value, int fallback) {
      try {
         // The value is trimmed and clamped to 0 through 100: " 42 " gives 42, "150" gives 100 and
         // "-5" gives 0. Empty text, non-digits and numbers too large for int throw
         // NumberFormatException and give the fallback.
         return Math.max(0, Math.min(100, Integer.parseInt(value.trim())));
      } catch (NumberFormatException exception) {
         return fallback;
      }
   }

   private void resetEntrySelection() {
      // Used after switching, creating, duplicating or deleting a palette, since the old index and
      // page refer to another palette's entries.
      this.selectedRow = -1;
      this.page = 0;
   }
}
