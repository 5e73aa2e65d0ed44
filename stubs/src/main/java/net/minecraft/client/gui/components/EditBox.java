// Stand-in for Minecraft's text box: its text, and a responder called on each change of it.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public final class EditBox extends AbstractWidget {
	private String value = "";
	private Consumer<String> responder;

	public EditBox(Font font, int x, int y, int width, int height, Component message) {
		super(x, y, width, height);
	}

	public String getValue() {
		return this.value;
	}

	public void setValue(String value) {
		// Unlike the game's box, this one has no 32-character cap and makes no responder call when
		// the value is unchanged.
		if (value.equals(this.value)) {
			return;
		}
		this.value = value;
		if (this.responder != null) {
			this.responder.accept(value);
		}
	}

	public void setResponder(Consumer<String> responder) {
		this.responder = responder;
	}

	@Override
	protected String text() {
		return this.value;
	}

	@Override
	public String toString() {
		return "edit box " + super.toString();
	}
}
