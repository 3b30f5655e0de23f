/*
 * A button with a sprite, a position, an index and a key mask. update asks GameCanvas whether a
 * masked key was pressed, or Game whether the matching soft key was touched, and then hands the
 * index to the listener. paint shows the pressed frame while a masked key is held.
 */
package app.ui;

import game.Game;

import javax.microedition.lcdui.Graphics;

/**
 * 软按钮：按下其按键（或触摸该软键区域）时把索引交给监听者
 */
public class Panel {
	private Sprite sprite;
	private int normalFrame;
	private int pressedFrame;
	private int index;
	private long keyMask;
	private int x, y;
	private IndexListener listener;

	// The sprite and its two frames: normal and pressed
	public void setSprite(Sprite sprite, int normalFrame, int pressedFrame) {
		this.sprite = sprite;
		this.normalFrame = normalFrame;
		this.pressedFrame = pressedFrame;
	}

	// The index handed to the listener
	public void setIndex(int index) {
		this.index = index;
	}

	public void setKeyMask(long keyMask) {
		this.keyMask = keyMask;
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public void setListener(IndexListener listener) {
		this.listener = listener;
	}

	public void update() {
		// With no listener set, the button still draws but reports nothing.
		if (listener != null && (GameCanvas.isPressed(keyMask) || Game.isSoftKeyTouched(keyMask))) {
			listener.onIndex(index);
		}
	}

	public void paint(Graphics g) {
		sprite.drawParts(g, GameCanvas.isKeyHeld(keyMask) ? pressedFrame : normalFrame, 0, x, y);
	}
}
