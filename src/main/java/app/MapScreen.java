package app;

import app.ui.Assets;
import app.ui.Dialog;
import app.ui.GameCanvas;
import app.ui.IndexListener;
import app.ui.Panel;
import app.ui.Rect;
import app.ui.Scene;
import app.ui.Sprite;
import game.Game;
import game.UiFactory;
import telvodor.core.ScrollFrame;

import javax.microedition.lcdui.Graphics;

/**
 * 选关画面
 */
public class MapScreen implements Scene, IndexListener {

    private boolean ready = true;
    private Sprite background;
    private ScrollFrame cursorSprite;
    private Panel backButton;
    private Panel startButton;
    private Cell[][] cells;
    private int selX, selY;
    private int chapter;

    private static MapScreen instance;

    public MapScreen(int chapter) {
        this.chapter = chapter;
    }

    public static MapScreen getInstance() {
        if (instance == null) {
            instance = new MapScreen(1);
        }
        return instance;
    }

    public void onEnter() {
        ready = false;
        backButton = UiFactory.createButton((byte) 1);
        backButton.setIndex(1);
        backButton.setListener(this);

        startButton = UiFactory.createButton((byte) 4);
        startButton.setIndex(2);
        startButton.setListener(this);

        background = Assets.loadSprite(201001);
        background.setPosition(GameCanvas.halfViewWidth, GameCanvas.viewHeight);

        cells = new Cell[3][3];
        int n = 0;
        for (int i = 0; i < cells.length; i++) {
            for (int j = 0; j < cells[i].length; j++) {
                n++;
                cells[i][j] = new Cell(chapter, n);
                int availWidth = GameCanvas.screenWidth;
                int availHeight = GameCanvas.screenHeight - 20;
                int deltaX = availWidth * (j + 1) / 3;
                int deltaY = availHeight * (i + 1) / 3;
                int centerX = deltaX - availWidth / 6;
                int centerY = deltaY - availHeight / 6 + cells[i][j].frameSprite.
                              getCurrentRect().height / 2;
                cells[i][j].setPosition(centerX, centerY);
                cells[i][j].update();
            }
        }
        Rect r = cells[0][0].frameSprite.getCurrentRect();
        cursorSprite = ScrollFrame.create(Assets.loadSprite(200002), r.width, r.
                                          height, 0,
                                          0, 0, 0);
    }

    public void update() {
        if (GameCanvas.isPressed(GameCanvas.upMask)) {
            if (selX > 0) {
                selX--;
            }
        } else if (GameCanvas.isPressed(GameCanvas.downMask)) {
            if (selX < cells.length - 1) {
                selX++;
            }
        }

        if (GameCanvas.isPressed(GameCanvas.leftMask)) {
            if (selY > 0) {
                selY--;
            }
        } else if (GameCanvas.isPressed(GameCanvas.rightMask)) {
            if (selY < cells[0].length - 1) {
                selY++;
            }
        }
        backButton.update();
        startButton.update();
    }

    public void draw(Graphics g) {
        background.draw(g);
        for (int i = 0; i < cells.length; i++) {
            for (int j = 0; j < cells[i].length; j++) {
                cells[i][j].paint(g);
            }
        }
        Rect r = cells[selX][selY].frameSprite.getCurrentRect();
        cursorSprite.setPosition(r.x, r.y);
        cursorSprite.drawFrame(g, false, 0);

        backButton.paint(g);
        startButton.paint(g);
    }

    public boolean isOpaque() {
        return true;
    }

    public boolean isModal() {
        return true;
    }

    public boolean isFinished() {
        return ready;
    }

    public void onIndex(int index) {
        Cell cell = cells[selX][selY];
        switch (index) {
        case 1:
            if (cell.locked) {
                Dialog dialog = UiFactory.createDialog((byte) 2,
                        "关卡未解锁！", this, 0,
                        0);
                Game.getInstance().scenes.push(dialog);
                break;
            }
            Game.getInstance().startStage(cell.chapter, cell.stage);
            break;
        case 2:
            ready = true;
            break;
        }
    }
}
