/*
 * Shows the level-select screen for one chapter. onEnter builds two buttons, the background and a
 * 3x3 grid of Cells numbered 1 to 9 row by row. Each frame, update moves the selection with the
 * arrow keys, clamped to the grid, and draw outlines the selected cell. The start button calls
 * onIndex with 1, which starts the chosen stage or shows a dialog if it is locked. The back button
 * calls it with 2, which finishes the screen. finished stays true until onEnter runs.
 */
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

    private boolean finished = true;
    private Sprite background;
    private ScrollFrame cursorSprite;
    private Panel startButton;
    private Panel backButton;
    private Cell[][] cells;
    private int selRow, selCol;
    private int chapter;

    /**
     * Created lazily for chapter 1 by getInstance; the public constructor can still make other
     * instances.
     */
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
        finished = false;
        startButton = UiFactory.createButton((byte) 1);
        startButton.setIndex(1);
        startButton.setListener(this);

        backButton = UiFactory.createButton((byte) 4);
        backButton.setIndex(2);
        backButton.setListener(this);

        background = Assets.loadSprite(201001);
        background.setPosition(GameCanvas.halfViewWidth, GameCanvas.viewHeight);

        // Each third of the width holds one column centre: with screenWidth 240, j = 0, 1, 2 give
        // 40, 120 and 200. Rows split the height minus 20 the same way and are shifted down by
        // half a frame height.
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
        // The cursor is sized to the first cell's frame and reused for every selection.
        Rect r = cells[0][0].frameSprite.getCurrentRect();
        cursorSprite = ScrollFrame.create(Assets.loadSprite(200002), r.width, r.
                                          height, 0,
                                          0, 0, 0);
    }

    public void update() {
        // Vertical and horizontal moves are checked separately, so one frame can move the
        // selection both ways. The indices never leave the grid.
        if (GameCanvas.isPressed(GameCanvas.upMask)) {
            if (selRow > 0) {
                selRow--;
            }
        } else if (GameCanvas.isPressed(GameCanvas.downMask)) {
            if (selRow < cells.length - 1) {
                selRow++;
            }
        }

        if (GameCanvas.isPressed(GameCanvas.leftMask)) {
            if (selCol > 0) {
                selCol--;
            }
        } else if (GameCanvas.isPressed(GameCanvas.rightMask)) {
            if (selCol < cells[0].length - 1) {
                selCol++;
            }
        }
        startButton.update();
        backButton.update();
    }

    public void draw(Graphics g) {
        background.draw(g);
        for (int i = 0; i < cells.length; i++) {
            for (int j = 0; j < cells[i].length; j++) {
                cells[i][j].paint(g);
            }
        }
        Rect r = cells[selRow][selCol].frameSprite.getCurrentRect();
        cursorSprite.setPosition(r.x, r.y);
        cursorSprite.drawFrame(g, false, 0);

        startButton.paint(g);
        backButton.paint(g);
    }

    public boolean isOpaque() {
        return true;
    }

    public boolean isModal() {
        return true;
    }

    public boolean isFinished() {
        return finished;
    }

    public void onIndex(int index) {
        Cell cell = cells[selRow][selCol];
        switch (index) {
        case 1:
            // A locked cell shows a message dialog instead of starting the stage.
            if (cell.locked) {
                Dialog dialog = UiFactory.createDialog((byte) 2,
                        "关卡未解锁！", this, 0,
                        0);
                Game.getInstance().actionQueue.push(dialog);
                break;
            }
            Game.getInstance().startStage(cell.chapter, cell.stage);
            break;
        case 2:
            finished = true;
            break;
        }
    }
}
