// Stand-in for Minecraft's screen: its widgets, clicks on them, the focused text box, and drawing them.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class Screen {
	protected final Component title;
	protected Minecraft minecraft;
	protected Font font;
	public int width;
	public int height;
	private final List<AbstractWidget> widgets = new ArrayList<>();
	private AbstractWidget focused;

	protected Screen(Component title) {
		this.title = title;
	}

	public Component getTitle() {
		return this.title;
	}

	public AbstractWidget getFocused() {
		return this.focused;
	}

	public final void init(Minecraft minecraft, int width, int height) {
		this.minecraft = minecraft;
		this.font = minecraft.font;
		this.width = width;
		this.height = height;
		this.clearWidgets();
		this.init();
	}

	protected void init() {
	}

	protected void rebuildWidgets() {
		this.clearWidgets();
		this.init();
	}

	protected void clearWidgets() {
		this.widgets.clear();
		this.focused = null;
	}

	protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
		this.widgets.add(widget);
		return widget;
	}

	/**
	 * Presses the first widget under the point, in the order added, with no active or visible
	 * check; the game's widgets ignore clicks while inactive or hidden.
	 */
	public boolean mouseClicked(MouseButtonEvent event, boolean doubled) {
		AbstractWidget clicked = null;
		for (AbstractWidget widget : this.widgets) {
			if (widget.isMouseOver(event.x(), event.y())) {
				clicked = widget;
				break;
			}
		}
		this.focused = clicked;
		if (clicked instanceof Button button) {
			button.onPress();
		}
		return clicked != null;
	}

	public void onClose() {
		this.minecraft.gui.setScreen(null);
	}

	/**
	 * Prints each widget instead of drawing it.
	 */
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float tickDelta) {
		for (AbstractWidget widget : this.widgets) {
			System.out.println(widget);
		}
	}

	public void extractTransparentBackground(GuiGraphicsExtractor graphics) {
		graphics.fill(0, 0, this.width, this.height, 0xC0101010);
	}
}
