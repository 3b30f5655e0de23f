/*
 * MIDlet entry point. The constructor records the instance for getInstance, takes the Display and
 * creates a Game as the single canvas. The lifecycle calls forward to that canvas: startApp starts
 * it and then shows it, pauseApp stops it, and destroyApp stops its loop.
 */
package game;

import app.ui.GameCanvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public final class MainApp extends MIDlet {
	private static MainApp instance;
	protected Display display;
	protected GameCanvas screen;

	public MainApp() {
		instance = this;
		this.display = Display.getDisplay(this);
		this.screen = new Game();
	}

	protected void startApp() {
		try {
			screen.start();
			setScreen(this.screen);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	protected void pauseApp() {
		this.screen.stop();
	}

	public void quit() {
		destroyApp(true);
		notifyDestroyed();
	}

	protected void destroyApp(boolean unconditional) {
		this.screen.stopLoop();
	}

	public static MainApp getInstance() {
		return instance;
	}

	public void setScreen(Displayable newScreen) {
		this.display.setCurrent(newScreen);
	}

	/**
	 * Returns false without calling the display when GameCanvas reports no vibration support.
	 */
	public boolean vibrate(int millis) {
		if (GameCanvas.vibrationSupported) {
			return this.display.vibrate(millis);
		}
		return false;
	}
}
