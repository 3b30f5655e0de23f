/*
 * Provides static drawing, text, clipping, storage and number helpers for the canvas and sprites.
 * Screen fills use the viewport size from GameCanvas, and a clip stack lets callers save and
 * restore the Graphics clip in nested order. Each named record store keeps its data in record 1.
 */
package app.ui;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

final public class GraphicsUtil {
	public static Font defaultFont;
	private static Font currentFont;
	public static int charWidth;
	public static int fontHeight;
	// 剪切区堆栈
	private static Vector clipStack = new Vector();
	private static Random random = new Random();
	
	private GraphicsUtil() {
	}
	
	public static void drawRegion(Graphics g, Image img, int srcX, int srcY, int w, int h, int transform, int x, int y, int anchor) {
		g.drawRegion(img, srcX, srcY, w, h, transform, x, y, anchor);
	}
	
	/**
	 * Sets the clip to the viewport as a side effect; callers that need their earlier clip should
	 * save it with pushClip first.
	 */
	public static void fillScreen(Graphics g, int color) {
		g.setClip(0, 0, GameCanvas.viewWidth, GameCanvas.viewHeight);
		g.setColor(color);
		g.fillRect(0, 0, GameCanvas.viewWidth, GameCanvas.viewHeight);
	}
	
	public static void clearScreen(Graphics g) {
		fillScreen(g, 0);
	}
	
	/**
	 * The background colour is drawn at the eight one-pixel neighbours and the foreground on top;
	 * the earlier colour is then restored.
	 */
	public static void drawOutlinedString(Graphics g, String str, int x, int y, int fgColor, int bgColor, int anchor) {
		int oldColor = g.getColor();
		g.setColor(bgColor);
		g.drawString(str, x - 1, y - 1, anchor);
		g.drawString(str, x + 0, y - 1, anchor);
		g.drawString(str, x + 1, y - 1, anchor);
		g.drawString(str, x - 1, y + 0, anchor);
		g.drawString(str, x + 1, y + 0, anchor);
		g.drawString(str, x - 1, y + 1, anchor);
		g.drawString(str, x + 0, y + 1, anchor);
		g.drawString(str, x + 1, y + 1, anchor);
		g.setColor(fgColor);
		g.drawString(str, x, y, anchor);
		g.setColor(oldColor);
	}
	
	public static void initFont() {
		defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	}
	
	/**
	 * setFont must run before charWidth or fontHeight are read; initFont sets only defaultFont, so
	 * getFont returns null until setFont is called.
	 */
	public static void setFont(Font font) {
		currentFont = font;
		charWidth = currentFont.charWidth('路');
		fontHeight = currentFont.getHeight();
	}
	
	public static Font getFont() {
		return currentFont;
	}
	
	public static void setClipRect(Graphics g, Rect rect) {
		g.setClip(rect.x, rect.y, rect.width, rect.height);
	}
	
	public static void pushClip(Graphics g) {
		Rect rect = new Rect(g.getClipX(), g.getClipY(), g.getClipWidth(),
				g.getClipHeight());
		clipStack.addElement(rect);
	}
	
	/**
	 * Popping an empty stack does nothing and leaves the clip unchanged.
	 */
	public static void popClip(Graphics g) {
		int count = clipStack.size();
		if (count > 0) {
			count--;
			Rect rect = (Rect) clipStack.elementAt(count);
			g.setClip(rect.x, rect.y, rect.width, rect.height);
			clipStack.removeElementAt(count);
		}
	}
	
	/**
	 * For example, a box at 10 with width 100 and a target of width 40 centred gives 10 + 50 - 20
	 * = 40; LEFT or no horizontal flag returns origX.
	 */
	public static int alignX(int origX, int boxW, int targetW, int align) {
		int x = origX;
		if ((align & Graphics.LEFT) != 0) {
		} else if ((align & Graphics.HCENTER) != 0) {
			x = origX + (boxW >> 1) - (targetW >> 1);
		} else if ((align & Graphics.RIGHT) != 0) {
			x = origX + boxW - targetW;
		}
		return x;
	}
	
	public static int alignY(int origY, int boxH, int targetH, int align,
			Font font) {
		int y = origY;
		if ((align & Graphics.TOP) != 0) {
		} else if ((align & Graphics.VCENTER) != 0) {
			y = origY + (boxH >> 1) - (targetH >> 1);
		} else if ((align & Graphics.BOTTOM) != 0) {
			y = origY + boxH - targetH;
		}
		return y;
	}
	
	/**
	 * Creates the store if needed, then overwrites record 1 or adds the first record when the
	 * store is empty; errors are printed and swallowed.
	 */
	public static void saveRecord(String record, byte[] src) {
		try {
			RecordStore recordStore = RecordStore.openRecordStore(record, true);
			try {
				if (recordStore.getNumRecords() > 0) {
					recordStore.setRecord(1, src, 0, src.length);
				} else {
					recordStore.addRecord(src, 0, src.length);
				}
			} finally {
				recordStore.closeRecordStore();
			}
			recordStore = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null when the store is empty or an error occurs; opening with create set leaves an
	 * empty store behind.
	 */
	public static byte[] loadRecord(String record) {
		byte[] data = null;
		try {
			RecordStore recordStore = RecordStore.openRecordStore(record, true);
			if (recordStore.getNumRecords() > 0) {
				data = recordStore.getRecord(1);
			}
			recordStore.closeRecordStore();
			recordStore = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * Selection sort of whole rows by the value in column index, ascending unless desc is set;
	 * returns false for a null array or a column outside the first row's width.
	 */
	public static boolean sortRows(int[][] array, int index, boolean desc) {
		if (array == null) {
			return false;
		}
		int w = array[0].length;
		if (index < 0 || index > w - 1) {
			return false;
		}
		int tmp, ii;
		int[] buffer = new int[w];
		for (int i = 0; i < array.length - 1; i++) {
			ii = i;
			for (int j = i + 1; j < array.length; j++) {
				if (desc ? array[ii][index] < array[j][index] : array[ii][index] > array[j][index]) {
					ii = j;
				}
			}
			for (int j = 0; j < w; j++) {
				tmp = array[i][j];
				buffer[j] = tmp;
				array[i][j] = array[ii][j];
				array[ii][j] = tmp;
			}
		}
		return true;
	}
	
	/**
	 * Digits come least significant first and the sign is dropped, for example -305 gives [5, 0,
	 * 3] and 0 gives [0].
	 */
	public static int[] digitsOf(int number) {
		int abs = Math.abs(number);
		int v = abs, index = 0;

		while (v > 0) {
			v /= 10;
			index += 1;
		}

		int[] digits = new int[index > 0 ? index : 1];
		index = 0;
		digits[index++] = abs % 10;

		while ((abs /= 10) > 0) {
			digits[index++] = abs % 10;
		}

		return digits;
	}
	
	/**
	 * Returns the index of the top set bit, for example 0b1010 gives 3; zero or any negative
	 * value, including one with bit 63 set, gives Integer.MIN_VALUE.
	 */
	public static int highestBit(long value) {
		if (value <= 0L) {
			return Integer.MIN_VALUE;
		}

		int b = 0;

		while ((value >>= 1) != 0L) {
			b++;
		}

		return b;
	}
}
