// Stand-in for Minecraft's widget: its bounds, and the line the host prints when it is drawn.
package net.minecraft.client.gui.components;

public abstract class AbstractWidget {
	private final int x;
	private final int y;
	private final int width;
	private final int height;

	protected AbstractWidget(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public boolean isMouseOver(double mouseX, double mouseY) {
		return mouseX >= this.x && mouseY >= this.y && mouseX < this.x + this.width && mouseY < this.y + this.height;
	}

	protected abstract String text();

	@Override
	public String toString() {
		return "\"" + this.text() + "\" at " + this.x + "," + this.y + " size " + this.width + "x" + this.height;
	}
}
