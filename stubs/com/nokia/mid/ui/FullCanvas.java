/*
 * Stand-in for the Nokia UI API's FullCanvas, which no package registry serves:
 * a plain abstract Canvas that takes the whole screen. Only what GameCanvas uses.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Unlike Nokia's class, defines no KEY_SOFTKEY constants.
 */
public abstract class FullCanvas extends Canvas {
	protected FullCanvas() {
		setFullScreenMode(true);
	}
}
