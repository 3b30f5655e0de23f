/*
 * Static helpers shared by the menu scenes: text layouts, dialogs, soft-key buttons, a pair of
 * animated arrows and a progress bar. The arrow sprites are static fields, so initArrows must run
 * before animateArrows or any arrow drawing. initPalette registers five TextLayout escape codes
 * with their colours. Buttons take their frames from sprite 100001 and their key masks from the
 * GameCanvas swap flags.
 */
package game;

import app.ui.Assets;
import app.ui.Dialog;
import app.ui.GameCanvas;
import app.ui.GraphicsUtil;
import app.ui.IndexListener;
import app.ui.Panel;
import app.ui.Rect;
import app.ui.Selector;
import app.ui.Sprite;
import app.ui.TextLayout;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class UiFactory {
	private static Sprite prevArrow;
	private static Sprite nextArrow;

	public static void initPalette() {
		TextLayout.registerEscapes(new String[]{"y1", "y2", "y3", "y4", "y5"},
				new int[]{0xffffff, 0xf3ec9b, 0x34fd30, 0xf4ca82, 0xff0000});
	}

	public static final TextLayout createLabel(String text, Rect area, boolean autoLayout) {
		return createLabels(new String[]{text}, area, autoLayout);
	}

	public static final TextLayout createLabels(String[] texts, Rect area, boolean autoLayout) {
		Font font = GraphicsUtil.getFont();
		TextLayout label = new TextLayout(font, 0, 2, 0xffffff);
		label.layout(texts, area);
		// With autoLayout, revealAll is called so the whole text is shown at once.
		if (autoLayout) {
			label.revealAll();
		}
		return label;
	}

	/**
	 * Scrolls by delta plus a key boost: down adds -2 and up adds +4, so a base of -1 becomes -3
	 * or +3. Once isScrolledOff reports true, scrollBelow repositions the text so the crawl
	 * repeats.
	 */
	public static void adjustLabelScroll(TextLayout label, int delta) {
		int baseDelta = delta;
		if (GameCanvas.isActive(GameCanvas.downMask)) {
			baseDelta += -2;
		} else if (GameCanvas.isActive(GameCanvas.upMask)) {
			baseDelta += 4;
		}
		label.scrollBy(baseDelta);
		if (label.isScrolledOff()) {
			label.scrollBelow();
		}
	}

	public static Dialog createDialog(byte type, String text, IndexListener listener, int confirmIndex, int cancelIndex) {
		Sprite frame = Assets.loadSprite(100002);
		// The dialog is sized to the full screen width and view height, with sprite 100002 as its
		// frame.
		Dialog dialog = new Dialog(GameCanvas.screenWidth, GameCanvas.viewHeight, frame, 0x28554f, type);
		dialog.setMessage(text);
		dialog.setIndexes(confirmIndex, cancelIndex);
		dialog.setListener(listener);
		return dialog;
	}

	public static void initArrows() {
		prevArrow = Assets.loadSprite(100003);
		// Both arrows load the same sprite; the right-hand one switches to sequence 1.
		nextArrow = Assets.loadSprite(100003);
		nextArrow.setSequence(1);
	}

	public static void animateArrows() {
		prevArrow.nextFrame();
		nextArrow.nextFrame();
	}

	public static void drawArrows(Graphics g, int leftX, int rightX, int centerY) {
		drawPrevArrow(g, leftX, centerY);
		drawNextArrow(g, rightX, centerY);
	}

	public static void drawPrevArrow(Graphics g, int centerX, int centerY) {
		prevArrow.drawFrame(g, centerX, centerY);
	}

	public static void drawNextArrow(Graphics g, int centerX, int centerY) {
		nextArrow.drawFrame(g, centerX, centerY);
	}

	public static void drawItems(Graphics g, Selector selector, byte[] items) {
		int firstIndex = selector.firstIndex;
		int lastIndex = selector.lastIndex;
		int x = selector.centerX;
		for (int i = firstIndex; i <= lastIndex; i++) {
			int y = selector.getRowY(i);
			byte itemId = items[i];
			Game.menuWords.drawParts(g, itemId, 0, x, y);
		}
	}

	public static final Panel createButton(byte buttonType) {
		// Buttons sit 2 px above the view bottom, 10 px in from either side.
		int centerY = GameCanvas.viewHeight - 2;
		int offsetX = 10;
		int leftX = offsetX;
		int rightX = GameCanvas.viewWidth - offsetX;
		return createButtonAt(buttonType, leftX, rightX, centerY);
	}

	public static final Panel createButtonAt(byte buttonType, int leftX, int rightX, int centerY) {
		// Button types 9 and 10 follow swapPauseButtons; every other type follows swapButtons.
		boolean swapSides = false;
		switch (buttonType) {
		case 9:
		case 10:
			swapSides = GameCanvas.swapPauseButtons;
			break;
		default:
			swapSides = GameCanvas.swapButtons;
			break;
		}
		if (swapSides) {
			int tmp = leftX;
			leftX = rightX;
			rightX = tmp;
		}

		int x;
		long mask;
		switch (buttonType) {
		// Types 1, 3, 5, 7 and 8 take the left position, after any swap, and answer the confirm
		// key. The default branch puts the remaining types on the right with the back key.
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
			x = leftX;
			mask = GameCanvas.confirmMask;
			break;
		case 9:
			x = leftX;
			// Type 9 answers the left soft key when both swap flags are equal and the right soft
			// key when they differ. Type 10 below always takes the other key.
			if (GameCanvas.swapButtons) {
				mask = (GameCanvas.swapPauseButtons ? GameCanvas.leftSoftKeyMask : GameCanvas.rightSoftKeyMask);
			} else {
				mask = (GameCanvas.swapPauseButtons ? GameCanvas.rightSoftKeyMask : GameCanvas.leftSoftKeyMask);
			}
			break;
		case 10:
			x = rightX;
			if (GameCanvas.swapButtons) {
				mask = (GameCanvas.swapPauseButtons ? GameCanvas.rightSoftKeyMask : GameCanvas.leftSoftKeyMask);
			} else {
				mask = (GameCanvas.swapPauseButtons ? GameCanvas.leftSoftKeyMask : GameCanvas.rightSoftKeyMask);
			}
			break;
		default:
			x = rightX;
			mask = GameCanvas.backMask;
			break;
		}

		Panel button = new Panel();
		// Each type owns two consecutive frames: type 1 uses frames 0 and 1, and type 4 uses
		// frames 6 and 7.
		int frameStart = (buttonType - 1) * 2;
		int frameEnd = frameStart + 1;
		button.setSprite(Assets.loadSprite(100001), frameStart, frameEnd);
		button.setKeyMask(mask);
		button.setPosition(x, centerY);
		return button;
	}

	public static void drawProgressBar(Graphics g, int progress) {
		g.setColor(0xbbceff);
		// progress is a percentage. Multiplying before dividing keeps the integer result exact
		// enough; for example, 50 on a 240 px view fills 120 px.
		int width = GameCanvas.viewWidth * progress / 100;
		int height = 10;
		int y = GameCanvas.viewHeight - height;
		g.fillRect(0, y, width, height);
	}
}
