/*
 * Provides a full-screen canvas with a frame loop and keyboard and pointer input for game
 * subclasses. run() keeps calling repaint and serviceRepaints, then waits out whatever is left of
 * frameInterval. Each paint first copies the key state gathered by keyPressed and keyReleased into
 * per-frame snapshots, then updates the shared InputHandler, then calls the subclass render. At
 * construction each registered key gets one bit of a long, and logical masks OR a letter key with
 * a game action. Screen size, viewport offsets and key state are static, so the whole program
 * shares one copy.
 */
package app.ui;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * 此类作为游戏内容画布，子类可集成游戏流程代码
 */
abstract public class GameCanvas extends FullCanvas implements Runnable {
	/** 每帧间隔 */
	public static int frameInterval = 80;
	/** 每秒帧数 */
	public static final byte frameTicks = (byte) (1000 / frameInterval + 1);
	/** 游戏线程 */
	protected volatile Thread thread;
	/**
	 * Milliseconds the last repaint and serviceRepaints took, measured in run() and used to size
	 * the wait.
	 */
	protected long frameTime;
	public static InputHandler inputHandler;
	// 键盘
	public static int leftSoftKey, rightSoftKey;
	/**
	 * startOnShow decides who calls onShow and onHide: showNotify and hideNotify when true, start
	 * and stop when false; swapSoftKeys is read once in init.
	 */
	public static boolean vibrationSupported = true, flagH = true, startOnShow = true, swapButtons = false, swapPauseButtons = false, swapSoftKeys = false, flagJ = false;
	public static int screenWidth, screenHeight;
	public static int halfWidth, halfHeight;
	public static int viewWidth, viewHeight;
	public static int halfViewWidth, halfViewHeight;
	public static int offsetX, offsetY;
	/**
	 * Known width and height pairs; setScreenSize stores the matching row index plus one in
	 * sizeIndex, or 0 when no row matches.
	 */
	private static final short[][] sizeTable = new short[][] {
		{128, 128}, {128, 149}, {128, 160}, {176, 204}, {176, 205}, {176, 206},
		{176, 208}, {208, 208}, {176, 220}, {240, 304}, {240, 320}, {320, 240},
		{360, 360}
	};
	public static byte sizeIndex;
	public static int tileSize;
	public static boolean translated;
	// 帧记录键
	private static long pressedThisFrame;
	private static long releasedThisFrame;
	private static long heldThisFrame;
	// 累计记录
	protected static long pressedKeys;
	protected static long releasedKeys;
	protected static long heldKeys;
	private static int repeatDelay = 500;
	/**
	 * Row 1 holds the latest press time for each key bit and row 0 the press before it.
	 */
	private static long[][] keyTimestamps;
	// 按键模式，为1时软键与已释放键不保持按下状态
	private byte keyMode;
	// 逻辑键定义
	public static long keyMaskM, keyMaskR, keyMaskT, keyMaskY,
	        keyMaskF, keyMaskG, keyMaskH, keyMaskV,
	        keyMaskB, keyMaskN, keyMaskU, keyMaskJ;
	public static long upActionMask, downActionMask;
	public static long leftActionMask, rightActionMask;
	public static long fireActionMask;
	public static long leftSoftKeyMask, rightSoftKeyMask;
	public static long upMask, downMask, leftMask, rightMask, 
					   confirmMask, backMask;
	
	// 键注册表
	private int[] keyCodes = new int[64];
	private long[] keyMasks = new long[64];
	private boolean[] keyIsGameAction = new boolean[64];
	private int keyCount = 0;
	
	/**
	 * Order matters: 320x240 matches table row 11, so sizeIndex becomes 12; init registers keys
	 * before setKeyMode sizes the timestamp table from the key count.
	 */
	public GameCanvas() {
		setScreenSize(320, 240);
		initTileSize();
		init();
		GraphicsUtil.initFont();
		inputHandler = new InputHandler();
	}
	
	/**
	 * The soft key codes must be set and swapped before registerKeys, which reads them to build
	 * the soft key masks.
	 */
	private void init() {
		leftSoftKey = -6;
		rightSoftKey = -7;
		if (swapSoftKeys) {
			int tmp = leftSoftKey;
			leftSoftKey = rightSoftKey;
			rightSoftKey = tmp;
		}
		registerKeys();
		setKeyMode((byte) 0);
	}
	
	protected void keyPressed(int keyCode) {
		handleKeyPressed(keyCode);
	}
	
	protected void keyReleased(int keyCode) {
		handleKeyReleased(keyCode);
	}
	
	/**
	 * Replacing the thread field makes any earlier loop fail its identity check in run() and end
	 * after its current frame.
	 */
	public void start() {
		thread = null;
		thread = new Thread(this);
		thread.start();
		if (!startOnShow) {
			onShow();
		}
	}
	
	public void stop() {
		if (!startOnShow) {
			onHide();
		}
		// Clearing the field ends run() once it next checks the loop condition; the thread itself
		// is not interrupted.
		thread = null;
	}
	
	public void stopLoop() {
		thread = null;
	}
	
	/**
	 * The loop runs only while the field still points at this thread, so start, stop and stopLoop
	 * control it just by changing that field.
	 */
	public void run() {
		Thread thread = Thread.currentThread();
		while (thread == this.thread) {
			try {
				long ms = System.currentTimeMillis();
				repaint();
				serviceRepaints();
				frameTime = System.currentTimeMillis() - ms;

				// For example, a 30 ms frame waits 50 ms, while an 80 ms or slower frame only
				// yields; wait needs the canvas monitor, hence the synchronized block.
				if (frameTime < frameInterval) {
					synchronized (this) {
						wait(frameInterval - frameTime);
					}
				} else {
					Thread.yield();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	protected void showNotify() {
		if (startOnShow) {
			onShow();
		}
	}
	
	protected void hideNotify() {
		if (startOnShow) {
			onHide();
		}
	}

	abstract protected void onShow();
	
	abstract protected void onHide();
	
	/**
	 * Key snapshots are taken before the input handler update and render, so both see the same key
	 * set for this frame.
	 */
	protected void paint(Graphics g) {
		updateFrameKeys();
		inputHandler.update();
		render(g);
	}
	
	abstract protected void render(Graphics g);
	
	/**
	 * After the table lookup, the viewport is reset to the full screen anchored bottom centre,
	 * which gives zero offsets.
	 */
	public static void setScreenSize(int width, int height) {
		screenWidth = width;
		screenHeight = height;
		halfWidth = screenWidth / 2;
		halfHeight = screenHeight / 2;
		sizeIndex = 0;
		for (int i = 0; i < sizeTable.length; i++) {
			if (width == sizeTable[i][0] && height == sizeTable[i][1]) {
				sizeIndex = (byte) (i + 1);
				break;
			}
		}
		setViewport(screenWidth, screenHeight, Graphics.HCENTER | Graphics.BOTTOM);
	}
	
	/**
	 * The view is clamped to the screen. For example, a 320x240 screen with a 240x200 view and
	 * HCENTER|VCENTER gives offsetX 40 and offsetY 20. An anchor with no horizontal or vertical
	 * flag leaves the earlier offset in place.
	 */
	public static void setViewport(int width, int height, int anchor) {
		viewWidth = Math.min(screenWidth, width);
		viewHeight = Math.min(screenHeight, height);
		halfViewWidth = viewWidth / 2;
		halfViewHeight = viewHeight / 2;
		if ((anchor & Graphics.LEFT) != 0) {
			offsetX = 0;
		} else if ((anchor & Graphics.HCENTER) != 0) {
			offsetX = (screenWidth - viewWidth) / 2;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			offsetX = screenWidth - viewWidth;
		}
		if ((anchor &  Graphics.TOP) != 0) {
			offsetY = 0;
		} else if ((anchor & Graphics.VCENTER) != 0) {
			offsetY = (screenHeight - viewHeight) / 2;
		} else if ((anchor & Graphics.BOTTOM) != 0) {
			offsetY = screenHeight - viewHeight;
		}
	}
	
	static void initTileSize() {
		tileSize = 8;
	}
	
	public static void setTranslated(boolean val) {
		translated = val;
	}
	
	/**
	 * Must be paired with removeOffset around drawing; both do nothing unless translated is set or
	 * when both offsets are zero.
	 */
	public static void applyOffset(Graphics g) {
		if (translated) {
			if (offsetX == 0 && offsetY == 0) {
				return;
			}
			g.translate(offsetX, offsetY);
		}
	}
	
	public static void removeOffset(Graphics g) {
		if (translated) {
			if (offsetX == 0 && offsetY == 0) {
				return;
			}
			g.translate(-offsetX, -offsetY);
		}
	}
	
	/**
	 * Allocates one timestamp slot per registered key, so it must run after registerKeys.
	 */
	private void setKeyMode(byte mode) {
		keyTimestamps = new long[2][getKeyCount()];
		keyMode = mode;
	}
	
	/**
	 * Moves the gathered state into the snapshots and clears the press and release edges. In mode
	 * 1 the soft keys are also dropped from held, so they show up only as presses.
	 */
	private void updateFrameKeys() {
		pressedThisFrame = pressedKeys;
		heldThisFrame = heldKeys;
		releasedThisFrame = releasedKeys;
		pressedKeys = 0;
		releasedKeys = 0;
		if (keyMode == 1) {
			heldKeys &= ~leftSoftKeyMask;
			heldKeys &= ~rightSoftKeyMask;
		}
	}
	
	/**
	 * The first matching registry entry wins, and game-action entries compare
	 * getGameAction(keyCode) instead of the raw code. Only newly set bits count as a press: old
	 * 0b0100 and new 0b0110 give 0b0010, while a repeat event for a held key gives 0 and records
	 * no time.
	 */
	private void handleKeyPressed(int keyCode) {
		long oldHeld = heldKeys;
		int count = getKeyCount();
		int currentKeyCode;
		for (int i = 0; i < count; i++) {
			currentKeyCode = keyCode;
			if (isGameAction(i)) {
				currentKeyCode = getGameAction(keyCode);
			}
			if (getKeyCodeAt(i) == currentKeyCode) {
				heldKeys |= getKeyMask(i);
				break;
			}
		}
		long keyMask = (heldKeys ^ oldHeld) & ~oldHeld;
		pressedKeys |= keyMask;
		if (keyMask != 0) {
			recordKeyTime(keyMask);
		}
	}
	
	private void handleKeyReleased(int keyCode) {
		long oldHeld = heldKeys;
		int count = getKeyCount();
		int currentKeyCode;
		for (int i = 0; i < count; i++) {
			currentKeyCode = keyCode;
			if (isGameAction(i)) {
				currentKeyCode = getGameAction(keyCode);
			}
			if (getKeyCodeAt(i) == currentKeyCode) {
				heldKeys &= ~getKeyMask(i);
				break;
			}
		}
		// Only bits that were held and are now cleared count as released.
		long keyMask = (heldKeys ^ oldHeld) & oldHeld;
		releasedKeys |= keyMask;
		if (keyMode == 1) {
			heldKeys &= ~releasedKeys;
		}
	}
	
	/**
	 * Reads the snapshot, so a press counts for one frame only; a mask with several bits is true
	 * if any one of them was pressed.
	 */
	public static boolean isPressed(long mask) {
		if ((pressedThisFrame & mask) != 0) {
			return true;
		}
		return false;
	}
	
	public static boolean isKeyHeld(long mask) {
		return (heldThisFrame & mask) != 0;
	}
	
	/**
	 * Resets both the gathered state and the snapshots, and replaces the shared InputHandler as
	 * well.
	 */
	public static void clearKeyState() {
		pressedKeys = 0;
		heldKeys = 0;
		releasedKeys = 0;
		pressedThisFrame = 0;
		heldThisFrame = 0;
		releasedThisFrame = 0;
		// a tap is used up as the keys are
		inputHandler = new InputHandler();
	}
	
	public static boolean anyPressed() {
		return pressedThisFrame != 0;
	}
	
	public static boolean isActive(long mask) {
		return isPressed(mask) || isKeyHeld(mask);
	}
	
	/**
	 * A single press sets one bit, so its highest bit is that key's registry index; the old latest
	 * time moves into row 0 before the new time is stored.
	 */
	private static void recordKeyTime(long mask) {
		int bit = GraphicsUtil.highestBit(mask);
		keyTimestamps[0][bit] = keyTimestamps[1][bit];
		keyTimestamps[1][bit] = System.currentTimeMillis();
	}
	
	private long registerKey(int keyCode) {
		return addKey(keyCode, false);
	}
	
	private long registerActionKey(int keyCode) {
		return addKey(keyCode, true);
	}
	
	/**
	 * Bits follow registration order, for example Q is bit 0, W bit 1 and R bit 3; registerKeys
	 * adds 40 keys in all, using bits 0 to 39.
	 */
	private long addKey(int keyCode, boolean isGameAction) {
		long mask = 1L << keyCount;
		keyCodes[keyCount] = keyCode;
		keyMasks[keyCount] = mask;
		keyIsGameAction[keyCount] = isGameAction;
		keyCount++;
		return mask;
	}
	
	private int getKeyCount() {
		return keyCount;
	}
	
	private int getKeyCodeAt(int index) {
		return keyCodes[index];
	}
	
	private long getKeyMask(int index) {
		return keyMasks[index];
	}
	
	private boolean isGameAction(int index) {
		return keyIsGameAction[index];
	}
	
	// 指针事件
	protected void pointerPressed(int x, int y) {
		inputHandler.onPointerPressed(x, y);
	}
	
	protected void pointerReleased(int x, int y) {
		inputHandler.onPointerReleased(x, y);
	}
	
	protected void pointerDragged(int x, int y) {
		inputHandler.onPointerDragged(x, y);
	}
	
	/**
	 * The constants are character codes that are compared directly with raw key events, and their
	 * order fixes each key's bit.
	 */
	private void registerKeys() {
		final int Q = 113;
		final int W = 119;
		final int E = 101;
		final int R = 114;
		final int T = 116;
		final int Y = 121;
		final int U = 117;
		final int I = 105;
		final int O = 111;
		final int P = 112;
		final int A = 97;
		final int S = 115;
		final int D = 100;
		final int F = 102;
		final int G = 103;
		final int H = 104;
		final int J = 106;
		final int K = 107;
		final int L = 108;
		final int BACK = 8;
		final int Z = 122;
		final int X = 120;
		final int C = 99;
		final int V = 118;
		final int B = 98;
		final int N = 110;
		final int M = 109;
		final int COMMA = 44;
		final int PERIOD = 46;
		final int RETURN = 10;
		final int RETURN2 = -50;
		final int SPACE = 32;
		final int APOSTROPHE = 39;
		//键的注册顺序代表了keyMask从左到右的顺序
		// 注册键 Q-P
		registerKey(Q);
		registerKey(W);
		registerKey(E);
		long r = registerKey(R);
		long t = registerKey(T);
		long y = registerKey(Y);
		long u = registerKey(U);
		registerKey(I);
		registerKey(O);
		registerKey(P);
		// 注册键 A-L
		registerKey(A);
		registerKey(S);
		registerKey(D);
		long f = registerKey(F);
		long g = registerKey(G);
		long h = registerKey(H);
		long j = registerKey(J);
		registerKey(K);
		registerKey(L);
		registerKey(BACK);
		// 注册键 Z-M
		registerKey(Z);
		registerKey(X);
		registerKey(C);
		long v = registerKey(V);
		long b = registerKey(B);
		long n = registerKey(N);
		long m = registerKey(M);
		registerKey(COMMA);
		registerKey(PERIOD);
		registerKey(RETURN);
		registerKey(RETURN2);
		registerKey(SPACE);
		registerKey(APOSTROPHE);
		// 注册字母键掩码
		keyMaskM = m;
		keyMaskR = r;
		keyMaskT = t;
		keyMaskY = y;
		keyMaskF = f;
		keyMaskG = g;
		keyMaskH = h;
		keyMaskV = v;
		keyMaskB = b;
		keyMaskN = n;
		keyMaskU = u;
		keyMaskJ = j;
		// 注册系统键
		leftSoftKeyMask = registerKey(leftSoftKey);
		rightSoftKeyMask = registerKey(rightSoftKey);
		// 注册方向键
		upActionMask = registerActionKey(1);
		downActionMask = registerActionKey(6);
		leftActionMask = registerActionKey(2);
		rightActionMask = registerActionKey(5);
		fireActionMask = registerActionKey(8);
		// 组合
		upMask = t | upActionMask;
		downMask = b | downActionMask;
		leftMask = f | leftActionMask;
		rightMask = h | rightActionMask;
		confirmMask = g | fireActionMask | leftSoftKeyMask;
		backMask = rightSoftKeyMask;
	}
}
