package app.ui;

import game.Game;
import game.GameController;

import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Test harness: starts the real game.MainApp in headless MicroEmulator once per JVM,
 * stops the game's own loop and steps frames and keys as the host does.
 */
public final class Phone {
    public static Game game;
    public static Image screen;

    public static synchronized void start() throws Exception {
        if (game != null) {
            return;
        }
        Headless.main(new String[] { "--appclassloader", "system", "--rms", "memory",
                "--resizableDevice", "320", "240", "game.MainApp" });
        long end = System.currentTimeMillis() + 20000;
        while ((Game.getInstance() == null || Game.getInstance().thread == null) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        game = Game.getInstance();
        game.stopLoop();
        Thread.sleep(300);
        screen = Image.createImage(320, 240);
    }

    public static void frame() {
        game.paint(screen.getGraphics());
    }

    public static void frames(int count) {
        for (int i = 0; i < count; i++) {
            frame();
        }
    }

    // Steps frames until the condition holds, failing after the given number of frames
    public static void until(String what, int maxFrames, Condition condition) throws Exception {
        for (int i = 0; i < maxFrames; i++) {
            if (condition.holds()) {
                return;
            }
            frame();
            Thread.sleep(2);
        }
        if (!condition.holds()) {
            throw new AssertionError("never reached: " + what);
        }
    }

    public interface Condition {
        boolean holds();
    }

    // One key typed: pressed and released before the next frame
    public static void key(int keyCode) {
        game.keyPressed(keyCode);
        game.keyReleased(keyCode);
        frame();
    }

    public static void tap(int x, int y) {
        game.pointerPressed(x, y);
        game.pointerReleased(x, y);
        frame();
    }

    // Back to the main menu (Game state 5) with nothing pushed on it
    public static void mainMenu() throws Exception {
        start();
        if (game.getMode() == 8) {
            GameController.getInstance().restart();
        }
        until("the main menu", 4000, new Condition() {
            public boolean holds() {
                return game.getMode() == 5;
            }
        });
        game.actionQueue.clear();
        frame();
    }

    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
}
