/*
 * Keeps one lazily created dialog centered in the GameCanvas view: resize recomputes the bounds
 * rectangle and two bottom-edge anchor points, and showDialog builds a label panel from a message
 * and the bounds set by the last resize.
 */
package game.dialog;

import game.UiFactory;
import app.ui.GameCanvas;
import app.ui.Rect;
import app.ui.TextLayout;

public class DialogManager {
	private int width;
	private int height;
	private int firstX;
	private int firstY;
	private int secondX;
	private int secondY;
	private Rect bounds;
	private String message;
	private TextLayout panel;
	private byte optionA;
	private byte optionB;
	private byte optionC;
	private byte optionD;
	public static boolean initialized = false;
	private static DialogManager instance;

	public static DialogManager getInstance() {
		if (instance == null) {
			instance = new DialogManager();
		}
		return instance;
	}

	private DialogManager() {
		// Sizing to the full view puts the bounds origin at 0,0 until a later resize passes a
		// smaller size.
		resize(GameCanvas.viewWidth, GameCanvas.viewHeight);
		UiFactory.initPalette();
	}

	void showDialog(String message, byte optionA, byte optionB, byte optionC, byte optionD) {
		this.message = message;
		this.optionA = optionA;
		this.optionB = optionB;
		this.optionC = optionC;
		this.optionD = optionD;
		// The message must be assigned before this call, which reads this.message and the bounds
		// from the last resize.
		this.panel = UiFactory.createLabel(this.message, this.bounds, true);
		initialized = true;
	}

	public void resize(int width, int height) {
		this.width = width;
		this.height = height;
		computeBounds();
		placeElements();
	}

	private void computeBounds() {
		// Centering offset: a 240-wide view with width 200 gives x = 20, and a width larger than
		// the view gives a negative x.
		int i = (GameCanvas.viewWidth - this.width) / 2;
		int i1 = (GameCanvas.viewHeight - this.height) / 2;
		this.bounds = new Rect(i, i1, width, height);
	}

	// Anchor points along the bottom edge; left and right are swapped when GameCanvas.translated is set.
	private void placeElements() {
		int i = (GameCanvas.viewWidth - this.width) / 2;
		int i1 = (GameCanvas.viewHeight - this.height) / 2;
		if (GameCanvas.translated) {
			this.firstX = i + this.width;
			this.firstY = i1 + this.height - 2;
			this.secondX = i;
			this.secondY = i1 + this.height - 2;
		}
		else {
			this.firstX = i;
			this.firstY = i1 + this.height - 2;
			this.secondX = i + this.width;
			this.secondY = i1 + this.height - 2;
		}
	}
}
