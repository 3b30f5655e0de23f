/*
 * Runs one stage of play inside Game's state 8. It is a lazily created singleton holding the
 * BattleScreen, a table of dialog texts and its own overlay stack. State 1 loads the stage in
 * 10-percent chunks per frame, then waits for a key or a touch. State 2 runs and paints gameplay
 * with a pause button, and any other state does nothing. Game.resetStage sets state 1 and calls
 * reset, startGame moves to state 2, and restart hands control back to Game's loader.
 */
package game;

import app.BattleScreen;
import app.ui.Assets;
import app.ui.EncodedImage;
import app.ui.GameCanvas;
import app.ui.GraphicsUtil;
import app.ui.ImageLoader;
import app.ui.IndexListener;
import app.ui.IntMap;
import app.ui.Panel;
import app.ui.SceneStack;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class GameController {
    private static GameController instance;

    private byte state;
    public byte loadStep;
    /**
     * Replaced by reset, so a reference held across a reset points to the discarded screen.
     * getGameState always returns the current one.
     */
    public BattleScreen gameState;
    /**
     * Dialog texts keyed by short id, filled at loading step 10 from dialog.std.
     */
    public IntMap dialogs;
    public SceneStack ui;
    
    /**
     * Created only in startGame. Before then it is null, and only state 2 updates or paints it.
     */
    private Panel pauseButton;

    public static GameController getInstance() {
        if (instance == null) {
            instance = new GameController();
        }
        return instance;
    }

    private GameController() {
        ui = new SceneStack();
        gameState = new BattleScreen();
        dialogs = new IntMap();
    }

    /**
     * Entering state 1 restarts loading at 0 and switches Game to the centered stage view. The
     * state is stored after the entry action.
     */
    public void setState(byte state) {
        switch (state) {
            case 1:
                this.loadStep = 0;
                Game.getInstance().useStageView();
                break;
            default:
                break;
        }
        this.state = state;
    }

    public void update() {
        ui.update();
        // A modal overlay stops both loading and gameplay for this frame.
        if (this.ui.isModal()) {
            return;
        }
        switch (this.state) {
            case 1:
                loadStage();
                break;
            case 2:
                updateGameplay();
                break;
            default:
                break;
        }
    }

    public void render(Graphics g) {
        switch (this.state) {
            case 1:
                renderLoading(g);
                break;
            case 2:
                renderGame(g);
                break;
            default:
                break;
        }
    }

    private void updateGameplay() {
        updatePauseButton();
        gameState.update();
    }

    private void updatePauseButton() {
        // The pause button responds only when no modal overlay is up.
        if (this.isIdle()) {
            this.pauseButton.update();
        }
    }

    private boolean isIdle() {
        return !this.ui.isModal();
    }

    private void initPauseButton() {
        pauseButton = UiFactory.createButton((byte)9);
        pauseButton.setListener(new IndexListener() {
            public void onIndex(int index) {
                // Pushes mode screen 5 onto this controller's overlay, which then blocks update
                // until it is removed.
                ui.push(new ModeScreen((byte) 5));
            }
        });
    }

    public void renderGame(Graphics g) {
        gameState.paint(g);
        // The pause button is hidden under a modal overlay, and the overlay is drawn last, on top.
        if (this.isIdle()) {
            pauseButton.paint(g);
        }
        ui.draw(g);
    }

    // Loads one chunk per frame; the step doubles as the progress percentage.
    private void loadStage() {
        // Steps 10 to 60 do work, while 0, 70, 80 and 90 are empty frames. At 100 it waits until
        // any key is pressed or a touch lands inside Game.screenArea.
        if (this.loadStep != 100) {
            switch (this.loadStep) {
                case 10:
                    loadDialogs();
                    break;
                case 20:
                    Assets.load("/r7", new int[]{701001}, false);
                    break;
                case 30:
                    Assets.load("/r6", new int[]{601001, 601002, 602002}, false);
                    break;
                case 40:
                    Assets.load("/r12", new int[]{1200002, 1204001}, false);
                    break;
                case 50:
                    gameState.onStart();
                    break;
                case 60:
                    gameState.onPause();
                    break;
                default:
                    break;
            }
            loadStep = (byte) (loadStep + 10);
        } else if (GameCanvas.anyPressed() || Game.isTouchInside(Game.screenArea, 0)) {
            startGame();
        }
    }

    private void renderLoading(Graphics g) {
        // Below 100 it shows a loading label in white with the step as a percent, so step 40 shows
        // "40%". At 100 it shows a press-any-key prompt instead.
        GraphicsUtil.fillScreen(g, 1509898);
        UiFactory.drawProgressBar(g, this.loadStep);
        if (this.loadStep >= 100) {
            g.setColor(16777215);
            g.drawString("按任意键继续", GameCanvas.halfViewWidth, GameCanvas.halfViewHeight + GraphicsUtil.fontHeight, Graphics.TOP | Graphics.HCENTER);
        } else {
            g.setColor(16777215);
            g.drawString("载入中", GameCanvas.halfViewWidth, GameCanvas.halfViewHeight + GraphicsUtil.fontHeight - 3, Graphics.BOTTOM | Graphics.HCENTER);
            g.drawString(new StringBuffer().append(this.loadStep).append("%").toString(), GameCanvas.halfViewWidth, GameCanvas.halfViewHeight + GraphicsUtil.fontHeight, Graphics.TOP | Graphics.HCENTER);
        }
    }

    public void reset() {
        // Clears the overlay and discards the old battle by building a new BattleScreen. System.gc
        // then asks the VM to reclaim memory.
        ui.clear();
        gameState = new BattleScreen();
        System.gc();
    }

    private void startGame() {
        // The pause button must exist before updateGameplay runs once. Clearing keys first keeps
        // the key that ended loading from acting in the first gameplay frame.
        this.initPauseButton();
        GameCanvas.clearKeyState();
        gameState.load();
        this.updateGameplay();
        this.setState((byte)2);
    }

    public static void vibrate(int millis) {
        // Skipped when vibration is turned off in the options.
        if (Settings.vibrationEnabled) {
            MainApp.getInstance().vibrate(millis);
        }
    }

    public void saveProgress() {
        Settings.getInstance().saveData();
    }

    public void restart() {
        // Saves, resets, then sends Game back to its loader in state 4, which starts again at step
        // 0. This controller's state 0 matches no case, so it idles until resetStage sets state 1.
        saveProgress();
        reset();
        Game.getInstance().setState((byte) 4);
        setState((byte)0);
    }

    public static BattleScreen getGameState() {
        return getInstance().gameState;
    }

    public void loadDialogs() {
        try {
            // dialog.std holds a short count followed by that many pairs of short key and UTF
            // string. On a read error the exception is printed, and entries read so far stay in
            // the table.
            EncodedImage image = new ImageLoader("/r5").load("dialog.std");
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(image.getData()));
            short count = in.readShort();
            for (int i = 0; i < count; i++) {
                short key = in.readShort();
                String text = in.readUTF();
                dialogs.put(key, text);
            }
            in.close();
            image = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getTip(int order) {
        // Returns one fixed tip for every order value.
        return "在金币足够的情况下，在地图空白位置，按“1键”建造火焰壶，按“3键”建造枕头熊！";
    }

}
