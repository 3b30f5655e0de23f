/*
 * A modal Scene that shows a message in a framed box with a confirm button and, for type 1, a
 * cancel button. Both buttons report to this dialog, and onIndex marks it finished and passes the
 * button's index on to the dialog's own listener. setMessage and setListener must run before it is
 * drawn or a button fires, because draw reads the text and onIndex calls the listener directly.
 * onEnter reopens it by clearing finished.
 */
package app.ui;

import game.UiFactory;
import telvodor.core.ScrollFrame;

import javax.microedition.lcdui.Graphics;

/**
 * 模态对话框：类型1询问是/否（确认键为是，返回软键为否），类型2只有一个按钮
 */
public class Dialog implements Scene, IndexListener {
	private ScrollFrame frame;
	private int fillColor;
	private TextLayout text;
	private Panel confirmButton;
	private Panel cancelButton;
	private IndexListener listener;
	private boolean finished = true;

	public Dialog(int width, int height, Sprite frameSprite, int fillColor, byte type) {
		// The frame is a third of the height tall and sits one third down. On a 240-pixel-high
		// screen it spans y 80 to 160.
		this.frame = ScrollFrame.create(frameSprite, width, height / 3, 2, 2, 2, 2);
		this.frame.setPosition(0, height / 3);
		this.fillColor = fillColor;
		this.confirmButton = UiFactory.createButton((byte) 1);
		this.confirmButton.setListener(this);
		if (type == 1) {
			this.cancelButton = UiFactory.createButton((byte) 2);
			this.cancelButton.setListener(this);
		}
	}

	public void setMessage(String message) {
		this.text = UiFactory.createLabel(message, frame.getBounds(), true);
	}

	// The indexes handed to the listener on yes and on no
	public void setIndexes(int confirmIndex, int cancelIndex) {
		confirmButton.setIndex(confirmIndex);
		if (cancelButton != null) {
			cancelButton.setIndex(cancelIndex);
		}
	}

	public void setListener(IndexListener listener) {
		this.listener = listener;
	}

	public void onEnter() {
		finished = false;
	}

	public void update() {
		confirmButton.update();
		// If confirm has fired in this frame, finished is already true and cancel is skipped, so
		// one frame cannot also report the other answer.
		if (!finished && cancelButton != null) {
			cancelButton.update();
		}
	}

	public void onIndex(int index) {
		finished = true;
		listener.onIndex(index);
	}

	public boolean isFinished() {
		return finished;
	}

	public boolean isOpaque() {
		return false;
	}

	public boolean isModal() {
		return true;
	}

	public void draw(Graphics g) {
		frame.drawFrame(g, true, fillColor);
		text.draw(g, Graphics.TOP | Graphics.HCENTER);
		confirmButton.paint(g);
		if (cancelButton != null) {
			cancelButton.paint(g);
		}
	}
}
