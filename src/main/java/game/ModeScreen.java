/*
 * One scene class serves several screens, chosen by the mode byte: 1 toggles vibration, 2 pages
 * through help text, 3 scrolls the about text, 4 draws an outlined caption on black, 5 is an
 * option list, 6 plays a timed two-image logo sequence, and 8 scrolls one message. onEnter, update
 * and draw each dispatch on mode to a matching init, update or paint step. They then update and
 * paint the optional menuPanel and buttonPanel, whose commands return through onIndex. The owner
 * learns the screen is over through isFinished. done is set by button commands, menu choices, the
 * end of the logo timer or a message scrolling off.
 */
package game;

import app.ui.Assets;
import app.ui.Dialog;
import app.ui.GameCanvas;
import app.ui.GraphicsUtil;
import app.ui.ImageLoader;
import app.ui.IndexListener;
import app.ui.Panel;
import app.ui.Rect;
import app.ui.Scene;
import app.ui.Selector;
import app.ui.TextLayout;
import telvodor.core.ScrollFrame;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ModeScreen implements Scene, IndexListener {
	private byte mode;
	private TextLayout page;
	/**
	 * Starts true, so a screen that has not been entered reads as finished; onEnter clears it.
	 */
	private boolean done = true;
	private Panel menuPanel;
	private Panel buttonPanel;
	/**
	 * The current help page, kept between 0 and helpPages.length - 1 by updateHelp.
	 */
	private byte pageIndex;
	/**
	 * Static, so every ModeScreen shares the list last built by initMenu. Entries are option ids
	 * passed to drawItems and activateOption, not positions.
	 */
	private static byte[] optionIds;
	private Selector optionList;
	private byte frameCount;
	private short[] frameDelays;
	private int[] frameColors;
	private long frameStartTime;
	private short frameDelay;
	private boolean frameTiming;
	private Image logoImage;
	/**
	 * Logo state: frameIndex counts up from -1 to frameCount - 1, and frameDelays and frameColors
	 * are indexed by it. frameTiming turns on only after the current image has been painted once.
	 */
	private byte frameIndex;
	private ScrollFrame toolbar;

	public ModeScreen(byte mode) {
		this.mode = mode;
	}

	public void onEnter() {
		this.menuPanel = null;
		// Default back button, type 4, reporting index 2, which finishes the screen. Mode 6
		// removes it and mode 8 replaces it with a type-2 button.
		this.buttonPanel = UiFactory.createButton((byte) 4);
		this.buttonPanel.setIndex(2);
		this.buttonPanel.setListener(this);
		this.done = false;
		switch (this.mode) {
		case 1:
			initSettings();
			break;
		case 2:
			initHelp();
			break;
		case 3:
			initAbout();
			break;
		case 4:
			initPause();
			break;
		case 5:
			initMenu();
			break;
		case 6:
			resetLogo();
			break;
		case 8:
			this.buttonPanel = UiFactory.createButton((byte) 2);
			this.buttonPanel.setIndex(2);
			this.buttonPanel.setListener(this);
			break;
		default:
			break;
		}
	}

	public void update() {
		switch (this.mode) {
		case 1:
			updateSettings();
			break;
		case 2:
			updateHelp();
			break;
		case 3:
			scrollUp();
			break;
		case 4:
			updatePause();
			break;
		case 5:
			updateMenu();
			break;
		case 6:
			updateLogo();
			break;
		case 8:
			updateMessage();
			break;
		default:
			break;
		}
		if (this.menuPanel != null)
			this.menuPanel.update();
		if (this.buttonPanel != null)
			this.buttonPanel.update();
	}

	public void draw(Graphics g) {
		switch (this.mode) {
		case 1:
			paintSettings(g);
			break;
		case 2:
			paintHelp(g);
			break;
		case 3:
			paintAbout(g);
			break;
		case 4:
			paintPause(g);
			break;
		case 5:
			paintMenu(g);
			break;
		case 6:
			paintLogo(g);
			break;
		case 8:
			paintMessage(g);
			break;
		default:
			break;
		}
		if (this.menuPanel != null)
			this.menuPanel.paint(g);
		if (this.buttonPanel != null)
			this.buttonPanel.paint(g);
	}

	private void initSettings() {
		// Re-applies the stored value, so entering with vibration already on buzzes once for 500
		// ms.
		setVibrate(Settings.vibrationEnabled);
	}

	private void updateSettings() {
		// Either horizontal key flips the setting; setVibrate buzzes only when the new value is
		// on.
		if (Game.isLeftPressed() || Game.isRightPressed()) {
			setVibrate(!Settings.vibrationEnabled);
		}
	}

	private void setVibrate(boolean enabled) {
		if (enabled) {
			MainApp.getInstance().vibrate(500);
		}
		Settings.vibrationEnabled = enabled;
	}

	private void paintSettings(Graphics g) {
		GraphicsUtil.fillScreen(g, 0x17263a);
		int x = GameCanvas.halfViewWidth;
		// y is the vertical middle raised by half a font line. The label is drawn bottom-aligned
		// just above it and the value top-aligned just below it.
		int y = GameCanvas.halfViewHeight - GraphicsUtil.fontHeight / 2;
		// 標題
		g.setColor(9483775);
		g.drawString("\u8bbe\u7f6e", x, 3, Graphics.TOP | Graphics.HCENTER);
		// 標籤
		g.setColor(15790136);
		g.drawString("\u9707\u52a8", x, y - 2, Graphics.BOTTOM | Graphics.HCENTER);
		// 值
		if (Settings.vibrationEnabled) {
			g.setColor(15790136);
			g.drawString("\u5f00", x, y + 2, Graphics.TOP | Graphics.HCENTER);
		} else {
			g.setColor(15790136);
			g.drawString("\u5173", x, y + 2, Graphics.TOP | Graphics.HCENTER);
		}
		UiFactory.animateArrows();
		// The arrows are placed one character width plus 5 px either side of the centre, level
		// with the value's middle.
		int leftX = x - GraphicsUtil.charWidth - 5;
		int rightX = x + GraphicsUtil.charWidth + 5;
		UiFactory.drawArrows(g, leftX, rightX, y + GraphicsUtil.fontHeight / 2);
	}

	private void initHelp() {
		this.pageIndex = 0;
		showPage();
	}

	/**
	 * Builds a fresh TextLayout for the current page each time the page changes, using the shared
	 * content area.
	 */
	private void showPage() {
		String[] text = GameInfo.helpPages[this.pageIndex];
		Rect area = getContentArea();
		this.page = UiFactory.createLabels(text, area, true);
	}

	private int getPageCount() {
		return GameInfo.helpPages.length;
	}

	private void updateHelp() {
		// The page scrolls on its own with base delta 0 only while canScrollDown is true;
		// adjustLabelScroll adds the key-driven speed.
		if (this.page.canScrollDown()) {
			UiFactory.adjustLabelScroll(this.page, 0);
		}
		if (Game.isLeftPressed()) {
			if (this.pageIndex > 0) {
				this.pageIndex--;
				showPage();
			}
		} else if (Game.isRightPressed()) {
			int infoCount = getPageCount();
			if (this.pageIndex < infoCount - 1) {
				this.pageIndex++;
				showPage();
			}
		}
	}

	private void paintHelp(Graphics g) {
		GraphicsUtil.fillScreen(g, 0x17263a);
		int x = GameCanvas.halfViewWidth;
		int y = GameCanvas.viewHeight - 3;
		g.setColor(9483775);
		g.drawString("\u5e2e\u52a9", x, 0, Graphics.TOP | Graphics.HCENTER);
		this.page.draw(g, Graphics.TOP | Graphics.HCENTER);
		int infoCount = getPageCount();
		// Example: on the second of three pages this reads 2/3. The back arrow is hidden on page 0
		// and the forward arrow on the last page.
		String text = (this.pageIndex + 1) + "/" + infoCount;
		g.setColor(16776960);
		g.drawString(text, x, y, Graphics.BOTTOM | Graphics.HCENTER);
		boolean canPrev = (this.pageIndex != 0);
		boolean canNext = (this.pageIndex != infoCount - 1);
		int arrowY = y - GraphicsUtil.fontHeight / 2;
		if (canPrev) {
			UiFactory.drawPrevArrow(g, GameCanvas.halfViewWidth - GraphicsUtil.charWidth - 5, arrowY);
		}
		if (canNext) {
			UiFactory.drawNextArrow(g, GameCanvas.halfViewWidth + GraphicsUtil.charWidth + 5, arrowY);
		}
	}

	private void initAbout() {
		Rect area = getContentArea();
		this.page = UiFactory.createLabels(GameInfo.aboutTexts, area, true);
		// Starts mid-scroll. Each update then calls scrollUp, which feeds -1 into
		// adjustLabelScroll, so the text keeps crawling and is moved back by scrollBelow once it
		// has scrolled off.
		this.page.scrollToMiddle();
	}

	private void scrollUp() {
		UiFactory.adjustLabelScroll(this.page, -1);
	}

	private void paintAbout(Graphics g) {
		GraphicsUtil.fillScreen(g, 0x17263a);
		g.setColor(14147102);
		g.drawString("\u5173\u4e8e", GameCanvas.halfWidth, 2, Graphics.TOP | Graphics.HCENTER);
		this.page.draw(g, Graphics.TOP | Graphics.HCENTER);
	}

	/**
	 * Leaves one font line plus a 5 px margin at the top and bottom for the title and page
	 * counter. Only the left margin is taken from the width. Example: fontHeight 12 on a 176x208
	 * screen gives a rect at (5, 17) that is 171 wide and 208 - 17 - 17 = 174 tall.
	 */
	private Rect getContentArea() {
		int margin = 5;
		int top = GraphicsUtil.fontHeight + margin;
		int width = GameCanvas.screenWidth - margin;
		int height = GameCanvas.screenHeight - top - (GraphicsUtil.fontHeight + margin);
		return new Rect(margin, top, width, height);
	}

	private void initPause() {
	}

	private void updatePause() {
	}

	private void paintPause(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, GameCanvas.viewWidth, GameCanvas.viewHeight);
		String text = "\u6682\u505c";
		int centerX = GameCanvas.halfViewWidth;
		int centerY = GameCanvas.halfViewHeight;
		GraphicsUtil.drawOutlinedString(g, text, centerX, centerY, 15790136, 8402984, Graphics.TOP | Graphics.HCENTER);
	}

	private void initMenu() {
		if (!GameCanvas.vibrationSupported) {
			// Option ids: 1 closes this screen, 2 opens settings (listed only with vibration
			// support), 3 opens help, and 6 asks by dialog before restarting.
			optionIds = new byte[] { 1, 3, 6 };
		} else {
			optionIds = new byte[] { 1, 2, 3, 6 };
		}
		Rect area = getContentArea();
		this.optionList = new Selector();
		this.optionList.init(area, optionIds.length, GraphicsUtil.fontHeight + 2, 5);
		this.menuPanel = UiFactory.createButton((byte) 1);
		this.menuPanel.setIndex(1);
		this.menuPanel.setListener(this);
	}

	private void updateMenu() {
		if (Game.isUpPressed()) {
			this.optionList.moveUp();
		} else if (Game.isDownPressed()) {
			this.optionList.moveDown();
		}
	}

	private void paintMenu(Graphics g) {
		GraphicsUtil.clearScreen(g);
		UiFactory.drawItems(g, this.optionList, optionIds);
		int centerX = this.optionList.centerX;
		int offsetX = 45;
		int rightX = centerX + offsetX;
		int leftX = centerX - offsetX;
		// The arrows flank the selected row, 45 px either side of the list's centre.
		UiFactory.drawArrows(g, leftX, rightX, this.optionList.getSelectedY());
	}

	/**
	 * Acts on the selected option's id. Ids 2 and 3 push a new ModeScreen onto the controller's ui
	 * stack. Id 6 pushes a dialog whose confirm index 5 and cancel index 6 return to onIndex.
	 */
	public void activateOption() {
		int optionIndex = this.optionList.selectedIndex;
		byte optionId = optionIds[optionIndex];
		switch (optionId) {
		case 1:
			this.done = true;
			break;
		case 2:
			GameController.getInstance().ui.push(new ModeScreen((byte) 1));
			break;
		case 3:
			GameController.getInstance().ui.push(new ModeScreen((byte) 2));
			break;
		case 9:
			String confirmText = "\u662f\u5426\u91cd\u65b0\u5f00\u59cb\uff1f";
			UiFactory.createDialog((byte) 1, confirmText, this, 3, 4);
			break;
		case 6:
			String menuText = "\u662f\u5426\u8fd4\u56de\u4e3b\u83dc\u5355\uff1f";
			Dialog dialog = UiFactory.createDialog((byte) 1, menuText, this, 5, 6);
			GameController.getInstance().ui.push(dialog);
			break;
		default:
			break;
		}
	}

	private void resetLogo() {
		this.buttonPanel = null;
		this.frameCount = 2;
		// Two logo frames of 1500 ms each, the first on a white fill and the second on black.
		this.frameDelays = new short[] { 1500, 1500 };
		this.frameColors = new int[] { 0xffffff, 0x000000 };
		// Starts at -1, so the nextLogo call below advances to frame 0 and loads logo1.png.
		this.frameIndex = -1;
		nextLogo();
	}

	private void updateLogo() {
		// The delay is counted from the first paint of the frame, not from its load. After the
		// last frame's delay, done is set instead of loading another image.
		if (this.frameTiming) {
			long elapsed = System.currentTimeMillis() - this.frameStartTime;
			if (elapsed >= this.frameDelay) {
				this.frameTiming = false;
				if (this.frameIndex >= this.frameCount - 1) {
					this.done = true;
				} else {
					nextLogo();
				}
			}
		}
	}

	private void startLogoFrame() {
		this.frameStartTime = System.currentTimeMillis();
		this.frameDelay = this.frameDelays[this.frameIndex];
		this.frameTiming = true;
	}

	private void nextLogo() {
		this.frameIndex = (byte) (this.frameIndex + 1);
		// frameIndex 0 loads logo1.png and frameIndex 1 loads logo2.png.
		String fileName = "logo" + (this.frameIndex + 1) + ".png";
		this.logoImage = new ImageLoader("/r0").load(fileName).loadImage();
	}

	private void paintLogo(Graphics g) {
		int fillColor = this.frameColors[this.frameIndex];
		GraphicsUtil.fillScreen(g, fillColor);
		// If the load gave null, only the fill is drawn and startLogoFrame is never reached, so
		// updateLogo keeps waiting on this frame.
		if (this.logoImage != null) {
			int x = GameCanvas.halfViewWidth;
			int y = GameCanvas.halfViewHeight;
			g.drawImage(this.logoImage, x, y, Graphics.HCENTER | Graphics.VCENTER);
			if (!this.frameTiming) {
				startLogoFrame();
			}
		}
	}

	/**
	 * initMessage runs here, before onEnter, so the toolbar and page already exist when mode 8
	 * first updates or paints.
	 */
	public static final ModeScreen createMessageScreen(int infoIndex) {
		ModeScreen screen = new ModeScreen((byte) 8);
		String infoText = GameController.getInstance().getTip(infoIndex);
		screen.initMessage(infoText);
		return screen;
	}

	private void initMessage(String infoText) {
		int toolbarHeight = 60;
		// The toolbar spans the view width and is 60 px tall. It is placed so its bottom edge sits
		// 20 px above the view bottom, at y = viewHeight - 80.
		this.toolbar = ScrollFrame.create(Assets.loadSprite(100002), GameCanvas.viewWidth, toolbarHeight, 2, 2, 2, 2);
		this.toolbar.setPosition(0, GameCanvas.viewHeight - toolbarHeight - 20);
		this.page = UiFactory.createLabel(infoText, this.toolbar.getBounds(), true);
		this.page.scrollToMiddle();
	}

	private void updateMessage() {
		// The base speed is -1 per frame. Holding down makes it -3 and holding up makes it +3.
		// Unlike adjustLabelScroll, this path ends the screen once the text has scrolled off
		// instead of looping it.
		int scrollDelta = -1;
		if (GameCanvas.isActive(GameCanvas.downMask)) {
			scrollDelta += -2;
		} else if (GameCanvas.isActive(GameCanvas.upMask)) {
			scrollDelta += 4;
		}
		this.page.scrollBy(scrollDelta);
		if (this.page.isScrolledOff()) {
			this.done = true;
		}
	}

	private void paintMessage(Graphics g) {
		this.toolbar.drawFrame(g, true, 2643279);
		this.page.draw(g, Graphics.TOP | Graphics.HCENTER);
	}

	public boolean isOpaque() {
		return true;
	}

	public boolean isModal() {
		return true;
	}

	public boolean isFinished() {
		return this.done;
	}

	/**
	 * Command 1 acts only in mode 5. Command 2, the back button, saves options first in mode 1 and
	 * then finishes. Command 3 finishes. Command 5, the confirm index of the option-6 dialog,
	 * finishes this screen and restarts the controller.
	 */
	public void onIndex(int commandId) {
		switch (commandId) {
		case 1:
			switch (this.mode) {
			case 5:
				activateOption();
				break;
			default:
				break;
			}
			break;
		case 2:
			switch (this.mode) {
			case 1:
				Settings.saveOptions();
				break;
			default:
				break;
			}
			this.done = true;
			break;
		case 3:
			this.done = true;
			break;
		case 5:
			this.done = true;
			GameController.getInstance().restart();
			break;
		default:
			break;
		}
	}
}
