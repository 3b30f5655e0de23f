/*
 * Keeps the last pointer position and turns each press into a flag that holds for one frame.
 * update must run once a frame before isDown is read.
 */
package app.ui;

/**
 * 触摸输入：一次点击只在其后的一帧里算作按下，和按键一样
 */
public class InputHandler {
	private int x, y;
	// Pressed since the last frame
	private boolean tapped;
	// The tap of this frame
	private boolean down;

	public void onPointerPressed(int x, int y) {
		this.x = x;
		this.y = y;
		tapped = true;
	}

	public void onPointerReleased(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void onPointerDragged(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * A press between two updates reads as down for the following frame only. isDown ignores its
	 * pointer argument.
	 */
	public void update() {
		down = tapped;
		tapped = false;
	}

	public boolean isDown(int pointer) {
		return down;
	}

	public boolean contains(Rect area) {
		return area.containsPoint(x, y);
	}
}
