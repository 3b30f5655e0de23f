/*
 * Title-menu scene. Left and right move through a row of action ids, and draw shows the chosen
 * action's word between two arrows. The confirm button, which reports index 1, runs the chosen
 * action. Each action pushes a new screen or a dialog onto the game's action queue, or calls
 * openUrl. Answers from the pushed dialog come back through onIndex.
 */
package game;

import app.MapScreen;
import app.ui.Assets;
import app.ui.Dialog;
import app.ui.GameCanvas;
import app.ui.IndexListener;
import app.ui.Panel;
import app.ui.Scene;
import app.ui.Selector;
import app.ui.Sprite;
import javax.microedition.lcdui.Graphics;

public class MainMenu implements Scene, IndexListener {
	private boolean finished = true;
	private static byte[] menuActions;
	private Selector menuList;
	public Sprite background;
	private Panel confirmButton;

	public void onEnter() {
		this.finished = false;
		this.background = Assets.loadSprite(101001);
		if (GameCanvas.vibrationSupported) {
			// The list is rebuilt on each entry. Action 2, which opens the mode-1 settings screen,
			// is listed only when vibration is supported, so positions in this array differ by
			// device and must be mapped through it.
			menuActions = new byte[] { 0, 7, 2, 3, 4, 5 };
		} else {
			menuActions = new byte[] { 0, 7, 3, 4, 5 };
		}
		this.menuList = new Selector();
		this.menuList.init(menuActions.length, 1);
		this.confirmButton = UiFactory.createButton((byte) 1);
		this.confirmButton.setIndex(1);
		this.confirmButton.setListener(this);
	}

	public void update() {
		if (Game.isRightPressed()) {
			this.menuList.moveDown();
		} else if (Game.isLeftPressed()) {
			this.menuList.moveUp();
		}
		this.confirmButton.update();
	}

	public void draw(Graphics g) {
		int x = GameCanvas.halfViewWidth;
		this.background.drawFrame(g, x, 0);
		// The arrows sit 28 px either side of the centre, on the word's row 15 px above the view
		// bottom.
		int leftX = x - 28;
		int rightX = GameCanvas.halfViewWidth + 28;
		int y = GameCanvas.viewHeight - 15;
		int selectedIndex = this.menuList.selectedIndex;
		byte menuActionId = menuActions[selectedIndex];
		Game.menuWords.drawParts(g, menuActionId, 0, GameCanvas.halfViewWidth, y);
		UiFactory.drawArrows(g, leftX, rightX, y);
		this.confirmButton.paint(g);
	}

	private void activateSelected() {
		int actionIndex = this.menuList.selectedIndex;
		byte action = menuActions[actionIndex];
		switch (action) {
		case 0:
			Game.getInstance().actionQueue.push(new MapScreen(1));
			break;
		case 2:
			ModeScreen settings = new ModeScreen((byte) 1);
			Game.getInstance().actionQueue.push(settings);
			break;
		case 3:
			ModeScreen help = new ModeScreen((byte) 2);
			Game.getInstance().actionQueue.push(help);
			break;
		case 4:
			ModeScreen about = new ModeScreen((byte) 3);
			Game.getInstance().actionQueue.push(about);
			break;
		case 5:
			String message = "\u662f\u5426\u9000\u51fa\u6e38\u620f\uff1f";
			// The dialog reports 8 as its confirm index and 9 as its cancel index. onIndex exits
			// the game on 8 and ignores 9.
			Dialog dialog = UiFactory.createDialog((byte) 1, message, this, 8, 9);
			Game.getInstance().actionQueue.push(dialog);
			break;
		case 7:
			Game.getInstance().openUrl();
			break;
		default:
			break;
		}
	}

	public boolean isOpaque() {
		return true;
	}

	public boolean isModal() {
		return true;
	}

	public boolean isFinished() {
		return this.finished;
	}

	public void onIndex(int index) {
		switch (index) {
		case 1:
			activateSelected();
			break;
		case 4:
			Settings.getInstance().clearData();
			break;
		case 8:
			Game.getInstance().exit();
			break;
		default:
			break;
		}
	}
}
