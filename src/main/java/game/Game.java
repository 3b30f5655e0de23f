/*
 * Acts as the main canvas and the top-level state machine. Each frame, render sets the font, calls
 * updateFrame and then drawScene. Both dispatch on the byte state: 1 goes to the screen manager, 4
 * to the chunked loader, 5 to the main menu, 8 to the stage controller and 100 to the map screen.
 * The overlay stack actionQueue is updated before the state and drawn after it. While the overlay
 * reports modal, the state update is skipped but drawing still happens. The constructor sets the
 * singleton, so getInstance returns null until a Game exists.
 */
package game;

import app.loader.DataLoader;
import game.dialog.DialogManager;
import game.dialog.ScoreUploadDialog;
import app.MapScreen;
import game.map.ShopState;
import game.screen.ScreenManager;
import app.ui.Assets;
import app.ui.GameCanvas;
import app.ui.GraphicsUtil;
import app.ui.ImageLoader;
import app.ui.Rect;
import app.ui.SceneStack;
import app.ui.Sprite;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class Game extends GameCanvas {
    private static Game instance;
    /**
     * Current top-level mode, using 1, 4, 5, 8 or 100. For any other value, updateFrame and
     * drawScene only handle the overlay.
     */
    private byte state;
    /**
     * Guards the step-30 data load so it runs at most once per Game, even though setState(4)
     * restarts the loader from step 0.
     */
    private boolean loaded;
    private boolean resourcesLoaded = false;
    /**
     * Loader progress in percent. loadNext advances it by 10 per frame, and it is drawn as the
     * progress bar in state 4.
     */
    public byte loadStep;
    /**
     * Loaded at loader step 30 from sprite id 101002, and null before then.
     */
    public static Sprite menuWords;
    private MainMenu mainMenu;
    private String url;
    /**
     * Overlay scenes, such as the pause screen, that sit above every state.
     */
    public SceneStack actionQueue;

    /**
     * Built once at class initialization from the viewWidth and viewHeight values current then, so
     * later changes to those fields are not reflected here.
     */
    public static Rect fullScreen = new Rect(0, 0,viewWidth, viewHeight);
    /**
     * This field and the two button areas stay null until layoutButtons runs at loader step 90.
     */
    public static Rect screenArea;
    public static Rect leftButton;
    public static Rect rightButton;
    
    public Game() {
        actionQueue = new SceneStack();
        // Set before any state is entered, so code run from setState can already reach this canvas
        // through getInstance.
        instance = this;
        ImageLoader.setCacheEnabled(true);
        GraphicsUtil.setFont(GraphicsUtil.defaultFont);

        GameInfo.markReady();
        Assets.load("/r1", new int[] { 100001, 100002, 100003 }, true);

        // The switch has only a default branch. Every value of GameInfo.status, including the 2
        // set by markReady just above, therefore leads to state 1.
        switch (GameInfo.status) {
            default: {
                setState((byte)1);
                // Static options are restored before saved progress. startMenu then switches to
                // the bottom-anchored menu view.
                Settings.loadOptions();
                Settings.getInstance().loadData();
                this.startMenu();
                break;
            }
        }
    }

    private void startMenu() {
        this.useMenuView();
    }

    public static Game getInstance() {
        return instance;
    }

    /**
     * Clears held keys so none stay stuck while hidden, then queues the pause overlay.
     */
    protected void onHide() {
        clearKeyState();
        this.showPauseScreen();
    }

    private void showPauseScreen() {
        // No pause overlay on the map screen (state 100) or while DialogManager reports itself
        // initialized.
        if (this.getState() != 100 && !DialogManager.initialized) {
            actionQueue.push(new ModeScreen((byte) 4));
        }
    }

    protected void onShow() {
        clearKeyState();
    }

    /**
     * Stores the state first, then runs its entry action. State 1 enters the screen manager, 4
     * switches to the menu view and restarts the loader at step 0, and 100 enters the map screen.
     * States 5 and 8 have no entry action here.
     */
    public void setState(byte state) {
        this.state = state;
        switch (this.state) {
            case 1: {
                ScreenManager.getInstance().enter();
                break;
            }
            case 4: {
                getInstance().useMenuView();
                this.loadStep = 0;
                break;
            }
            case 100: {
                MapScreen.getInstance().onEnter();
            }
            default: {
                break;
            }
        }
    }

    public byte getState() {
        return this.state;
    }

    protected void updateFrame() {
        actionQueue.update();
        // A modal overlay such as the pause screen freezes the current state for this frame.
        if (actionQueue.isModal()) {
            return;
        }
        switch (this.state) {
            case 1: {
                ScreenManager.getInstance().update();
                break;
            }
            case 4: {
                this.loadNext();
                break;
            }
            case 5: {
                this.mainMenu.update();
                break;
            }
            case 8: {
                GameController.getInstance().update();
                break;
            }
            case 100: {
                MapScreen.getInstance().update();
            }
        }
    }

    protected void render(Graphics g) {
        Font font = GraphicsUtil.getFont();
        if (font != null) {
            g.setFont(font);
        }
        // Logic runs inside render, so it advances exactly once per painted frame.
        this.updateFrame();
        this.drawScene(g);
    }

    private void drawScene(Graphics g){
        // The offset is applied before the state is drawn and removed only after the overlay, so
        // both share the same viewport translation.
        applyOffset(g);
        switch (state) {
            case 1: {
                ScreenManager.getInstance().paint(g);
                break;
            }
            case 4: {
                GraphicsUtil.clearScreen(g);
                UiFactory.drawProgressBar(g, loadStep);
                break;
            }
            case 5: {
                mainMenu.draw(g);
                break;
            }
            case 8: {
                GameController.getInstance().render(g);
                break;
            }
            case 100: {
                MapScreen.getInstance().draw(g);
            }
        }
        actionQueue.draw(g);
        removeOffset(g);
    }

    private void loadResources() {
        // Keeps the two packs from loading again if the loader runs a second time.
        if (!this.resourcesLoaded) {
            Assets.load("/r6", new int[] { 601001, 601002 }, true);
            Assets.load("/r7", new int[] { 701001 }, true);
            this.resourcesLoaded = true;
        }
    }

    /**
     * Clears overlays and loaded assets, then switches to state 8 and puts the controller into its
     * loading state 1. reset gives the controller a fresh BattleScreen. Dropping mainMenu lets
     * loader step 70 rebuild it.
     */
    public void resetStage() {
        actionQueue.clear();
        Assets.clear();
        this.setState((byte)8);
        GameController.getInstance().setState((byte)1);
        GameController.getInstance().reset();
        this.mainMenu = null;
    }

    public void startStage(int world, int stage) {
        this.resetStage();
        // Must follow resetStage: reset replaces gameState, so a level set before it would go to
        // the discarded screen.
        GameController.getInstance().gameState.setLevel(world, stage);
    }

    public void submitScore() {
        // Passes the current points to the upload prompt, then zeroes them, so a second call
        // offers 0.
        ScoreUploadDialog.getInstance().showUploadPrompt(ShopState.points);
        ShopState.points = 0;
    }
    
    // Loads one chunk per frame while the progress bar is shown.
    private void loadNext() {
        // Steps run 0, 10, …, 90, and only 30, 50, 60, 70 and 90 do work. After step 90 sets
        // loadStep to 100, the next frame switches to the menu state 5.
        if (this.loadStep != 100) {
            switch (this.loadStep) {
                case 30:
                    if (!loaded) {
                        DataLoader.loadAll();
                        UiFactory.initPalette();
                        UiFactory.initArrows();

                        Assets.load("/r1", new int[] { 101002, 100004 }, true);
                        Assets.load("/r12", new int[] { 1200001, 1200004, 1200005, 1200006 }, true);
                        Assets.load("/r2", new int[] { 200002, 202002 }, true);

                        menuWords = Assets.loadSprite(101002);
                        loaded = true;
                    }
                    break;
                case 50:
                    this.loadResources();
                    break;
                case 60:
                    Assets.load("/r2", new int[] { 201001, 202001, 202003 }, false);
                    break;
                case 70:
                    // Step 70 builds mainMenu before state 5 starts calling its update and draw
                    // methods.
                    this.openStageSelect();
                    break;
                case 90:
                    // Touch areas are laid out last, after setState(4) has set the menu viewport.
                    layoutButtons();
                    break;
            }
            this.loadStep += 10;
        } else {
            this.setState((byte)5);
        }
    }

    public void exit() {
        MainApp.getInstance().quit();
    }

    private void openStageSelect() {
        Assets.load("/r1", new int[] { 101001 }, false);
        this.mainMenu = new MainMenu();
        this.mainMenu.onEnter();
    }

    public void openUrl() {
        // With useThread at 0, the request is made directly on the calling thread.
        int useThread = 0;
        this.url = "http://wap.portal.example/gamecms/go/jpgd?cpId=YOUR_CP_ID&contentId=YOUR_CONTENT_ID;";
        if (useThread != 0) {
            new Thread(new Runnable() {
                public void run() {
                    Game.this.platformRequest(Game.this.url);
                }
            }).start();
        } else {
            this.platformRequest(this.url);
        }
    }

    private void platformRequest(String url) {
        // A null url is ignored, and any exception from the platform request is printed and
        // swallowed.
        try {
            if (url != null) {
                MainApp.getInstance().platformRequest(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These key helpers test the masks inherited from GameCanvas.
     */
    public static boolean isConfirmPressed() {
        return isPressed(confirmMask);
    }

    public static boolean isBackPressed() {
        return isPressed(backMask);
    }

    public static boolean isLeftPressed() {
        return isPressed(leftMask);
    }

    public static boolean isRightPressed() {
        return isPressed(rightMask);
    }

    public static boolean isUpPressed() {
        return isPressed(upMask);
    }

    public static boolean isDownPressed() {
        return isPressed(downMask);
    }

    public void useStageView() {
        // The stage view centers the viewport with translation on. useMenuView anchors it at the
        // bottom with translation off.
        setViewport(screenWidth, screenHeight, Graphics.HCENTER | Graphics.VCENTER);
        setTranslated(true);
    }

    public void useMenuView() {
        setViewport(screenWidth, screenHeight, Graphics.HCENTER | Graphics.BOTTOM);
        setTranslated(false);
    }

    /**
     * Touch fallback for soft keys. Confirm and the left soft key map to leftButton, back and the
     * right soft key map to rightButton, and any other mask returns false.
     */
    public static boolean isSoftKeyTouched(long mask) {
        if (mask == confirmMask) {
            return isTouchInside(leftButton, 0);
        }
        else if (mask == backMask) {
            return isTouchInside(rightButton, 0);
        }
        else if (mask == leftSoftKeyMask) {
            return isTouchInside(leftButton, 0);
        }
        else if (mask == rightSoftKeyMask) {
            return isTouchInside(rightButton, 0);
        }
        return false;
    }

    public static boolean isTouchInside(Rect area, int pointer) {
        // Returns false unless the given pointer is down. Otherwise it reports whether the pointer
        // lies in area.
        if (!inputHandler.isDown(pointer)) {
            return false;
        }
        boolean hit = false;
        if (inputHandler.contains(area)) {
            hit = true;
        }
        return hit;
    }


    public void layoutButtons() {
        // Both buttons are 30×30 squares in the bottom corners of the view. For example, with
        // offset (0,0) and a 240×320 view, one sits at (0,290) and the other at (210,290).
        screenArea = new Rect(offsetX, offsetY, viewWidth, viewHeight);
        // Soft-key touch areas swap corners when the soft keys are swapped
        if (!swapSoftKeys) {
            leftButton = new Rect(offsetX, offsetY + viewHeight - 30, 30, 30);
            rightButton = new Rect(offsetX + viewWidth - 30, offsetY + viewHeight - 30, 30, 30);
        } else {
            rightButton = new Rect(offsetX, offsetY + viewHeight - 30, 30, 30);
            leftButton = new Rect(offsetX + viewWidth - 30, offsetY + viewHeight - 30, 30, 30);
        }
    }
}
