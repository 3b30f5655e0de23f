package app.ui;

import game.Game;
import game.GameController;
import game.Settings;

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
        // The system class loader lets the tests reach the game's classes and statics; memory RMS
        // keeps records only for this JVM; 320x240 matches the screen image.
        Headless.main(new String[] { "--appclassloader", "system", "--rms", "memory",
                "--resizableDevice", "320", "240", "game.MainApp" });
        long end = System.currentTimeMillis() + 20000;
        // Waits up to 20 seconds for the game's thread to exist, so that stopLoop has a loop to
        // stop.
        while ((Game.getInstance() == null || Game.getInstance().thread == null) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        game = Game.getInstance();
        // Frames now advance only through frame(); the pause lets the stopped loop settle.
        game.stopLoop();
        Thread.sleep(300);
        screen = Image.createImage(320, 240);
    }

    public static void frame() {
        // Each paint on the off-screen image counts as one game frame.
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
            // A short pause between frames gives other threads time to run.
            Thread.sleep(2);
        }
        // Checked once more, so a condition met by the last frame still passes.
        if (!condition.holds()) {
            throw new AssertionError("never reached: " + what);
        }
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    // One key typed: pressed and released before the next frame
    public static void key(int keyCode) {
        // Press and release both happen before the frame, so the game must latch the press to see
        // it.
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
        // In state 8 the controller is restarted before waiting for the menu.
        if (game.getState() == 8) {
            GameController.getInstance().restart();
        }
        until("the main menu", 4000, new Condition() {
            public boolean holds() {
                return game.getState() == 5;
            }
        });
        // Emptied so that no scene is left on the menu; the frame applies this.
        game.actionQueue.clear();
        frame();
    }

    // Progress back to a new game's (clearData resets only when there is a record to delete)
    public static void newGame() {
        // Saving first makes sure a record exists, so clearData always resets.
        Settings.getInstance().saveData();
        Settings.getInstance().clearData();
    }

    // Picks the main menu item with the given action (MainMenu.menuActions) and confirms it
    public static void choose(int action) throws Exception {
        Object menu = field(game, "mainMenu");
        byte[] actions = (byte[]) field(menu, "menuActions");
        Selector list = (Selector) field(menu, "menuList");
        // Loops forever if the action is not among menuActions.
        while (actions[list.selectedIndex] != action) {
            key(RIGHT);
        }
        key('g');
    }

    // From the main menu: the stage select, the stage's cell, its loading screen, then into play
    public static void playStage(int stage) throws Exception {
        choose(0);
        // Stages sit in rows of three: stage 5 takes one DOWN and one RIGHT.
        for (int i = 0; i < (stage - 1) / 3; i++) {
            key(DOWN);
        }
        for (int i = 0; i < (stage - 1) % 3; i++) {
            key(RIGHT);
        }
        key('g');
        final GameController controller = GameController.getInstance();
        until("the stage loaded", 50, () -> controller.loadStep == 100);
        key('g');
        until("the stage's tip gone", 400, () -> controller.ui.size() == 0);
    }

    // Moves the stage's cursor to a cell, two tiles a key
    public static void moveTo(int col, int row) {
        app.BattleScreen battle = GameController.getGameState();
        // Each key moves two tiles, so col and row must be even and on the map, or these loops
        // never end.
        while (battle.cursorCol != col) {
            key(battle.cursorCol < col ? RIGHT : LEFT);
        }
        while (battle.cursorRow != row) {
            key(battle.cursorRow < row ? DOWN : UP);
        }
    }

    // Builds a tower (key 'y' a pillow bear, 'r' a fire pot) at a cell and says yes
    public static void build(int col, int row, int towerKey) {
        moveTo(col, row);
        key(towerKey);
        key('g');
        // The extra frame lets the build take effect.
        frame();
    }

    // The texts the stage shows now ("金币不足", "第N波开始了" ...), each followed by ';'
    public static String labels() throws Exception {
        java.util.Vector labels = (java.util.Vector) field(GameController.getGameState(), "labels");
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < labels.size(); i++) {
            text.append(field(labels.elementAt(i), "text")).append(';');
        }
        return text.toString();
    }

    // The phone hides the game, as when a call comes in
    public static void hide() {
        game.hideNotify();
        frame();
    }

    // The characters a TextLayout has laid out
    public static String text(TextLayout layout) {
        StringBuffer text = new StringBuffer();
        // Wrapped so this method needs no throws clause.
        java.util.Vector[] lines = (java.util.Vector[]) field0(layout, "lines");
        for (int i = 0; i < lines.length; i++) {
            for (int j = 0; j < lines[i].size(); j++) {
                text.append(((TextLayout.Glyph) lines[i].elementAt(j)).character);
            }
        }
        return text.toString();
    }

    private static Object field0(Object owner, String name) {
        try {
            return field(owner, name);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static Scene top(SceneStack stack) throws Exception {
        java.util.Vector items = (java.util.Vector) field(stack, "items");
        // The top scene is the last element; null when the stack is empty.
        return items.isEmpty() ? null : (Scene) items.lastElement();
    }

    public static Object field(Object owner, String name) throws Exception {
        // An owner given as a Class reads a static field. Superclasses are searched because
        // getDeclaredField sees only a type's own fields.
        for (Class type = owner instanceof Class ? (Class) owner : owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                java.lang.reflect.Field f = type.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner instanceof Class ? null : owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /**
     * Arrow, fire and soft-key codes; letters such as 'g' are passed as their char codes.
     */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
}
