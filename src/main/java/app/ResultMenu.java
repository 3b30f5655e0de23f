/*
 * Shows the result after a battle; BattleScreen pushes it when the stage is won. onEnter reads the
 * battle state, picks a star count and builds up to three buttons. update moves a wrapping
 * selection and confirms it. draw shows the panel, the buttons, a cursor with a text label on the
 * selected button, and the stars. Confirming saves gold, the unlock and the star score to
 * Settings, then replays the stage, restarts the game or starts the next stage.
 */
package app;

import app.ui.Assets;
import app.ui.GameCanvas;
import app.ui.Panel;
import app.ui.Scene;
import app.ui.Sprite;
import game.GameController;
import game.Game;
import game.Settings;
import telvodor.core.ScrollFrame;

import javax.microedition.lcdui.Graphics;

/**
 * 战斗结束后显示的界面
 */
public class ResultMenu implements Scene {

    /**
     * Indexed by the selected position, so the entry order must match buttons 0 to 2.
     */
    public static final String[] labels = {
            "重玩", "主菜单", "下一关"};
    private boolean finished = true;
    private Sprite panel;
    private Sprite stars;
    private Panel[] items;
    private ScrollFrame cursor;
    private int centerX;
    private int topY;
    private int starCount;
    private int selected;

    public void onEnter() {
        finished = false;

        panel = Assets.loadSprite(1200001);
        panel.setSequence(0);
        stars = Assets.loadSprite(1200001);
        int height = panel.getCurrentRect().height + 20;
        topY = GameCanvas.halfViewHeight - height / 2;
        centerX = GameCanvas.halfViewWidth;
        panel.setPosition(centerX, topY);
        BattleScreen state = GameController.getInstance().gameState;
        if (state.worldNo == 2 && state.stageNo == 9) {
            items = new Panel[2];
        } else {
            items = new Panel[3];
        }
        computeStars();
        items = new Panel[3];

        stars.setPosition(centerX + 14, 60);
        int offsetX = 35;
        int offsetY = topY + panel.getCurrentRect().height - 5;

        Panel button = new Panel();
        button.setSprite(Assets.loadSprite(100001), 6, 7);

        button.setPosition(centerX - offsetX, offsetY);
        button.setIndex(0);
        items[0] = button;

        Panel button2 = new Panel();
        button2.setSprite(Assets.loadSprite(100001), 8, 9);
        button2.setPosition(centerX, offsetY);
        button2.setIndex(1);
        items[1] = button2;

        // At stage 9 no third button is made, so items[2] stays null and is skipped by update,
        // draw and selection.
        if (state.stageNo != 9) {
            Panel button3 = new Panel();
            button3.setSprite(Assets.loadSprite(100001), 4, 5);
            button3.setPosition(centerX + offsetX, offsetY);
            button3.setIndex(1);
            items[2] = button3;
        }
        cursor = ScrollFrame.create(Assets.loadSprite(200002), 21, 21, 0, 0, 0, 0);
    }

    /**
     * Three stars when health is still at its starting 20 or more, two when score is at least 15,
     * otherwise one.
     */
    private void computeStars() {
        BattleScreen state = GameController.getInstance().gameState;
        if (state.health >= 20) {
            starCount = 3;
        } else if (state.score >= 15) {
            starCount = 2;
        } else {
            starCount = 1;
        }

    }

    public void update() {
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null) {
                items[i].update();
            }
        }
        // Selection wraps around the ends but will not move onto a null slot. From 0, left tries
        // 2, so at stage 9 the selection stays at 0.
        if (GameCanvas.isPressed(GameCanvas.leftMask)) {
            int index = selected - 1;
            if (index < 0) {
                index = items.length - 1;
            }
            if (items[index] != null) {
                selected = index;
            }
        } else if (GameCanvas.isPressed(GameCanvas.rightMask)) {
            int index = selected + 1;
            if (index > items.length - 1) {
                index = 0;
            }
            if (items[index] != null) {
                selected = index;
            }
        }

        if (GameCanvas.isPressed(GameCanvas.confirmMask)) {
            activate(selected);
        }

    }

    private void activate(int index) {
        if (selected != index) {
            selected = 1;
            return;
        }
        BattleScreen state = GameController.getInstance().gameState;
        // Progress is saved before the switch, so the battle's gold is added to the total each
        // time a choice is confirmed.
        Settings.getInstance().setTotalGold(Settings.getInstance().getTotalGold()+state.gold);
        Settings.getInstance().unlock(state.worldNo,state.stageNo);
        Settings.getInstance().setScore(state.worldNo,state.stageNo,starCount);

        switch (index) {
        case 0: // 重玩
            Game.getInstance().startStage(state.worldNo, state.stageNo);
            break;
        case 1: // 主菜单
            GameController.getInstance().restart();

            break;
        case 2: // 下一关
            // After stage 9, the next stage is stage 1 of the next world.
            if (state.stageNo == 9) {
                Game.getInstance().startStage(state.worldNo + 1, 1);
            } else {
                Game.getInstance().startStage(state.worldNo,
                        state.stageNo + 1);
            }
            break;
        }
    }

    public void draw(Graphics g) {
        panel.draw(g);
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null) {
                items[i].paint(g);
            }
        }
        if (items[selected] != null) {
            cursor.setPosition(items[selected].getX() - 11,
                               items[selected].getY() - 20 + 1);
            cursor.drawFrame(g, false, 0);
            String label = labels[selected];
            int height = g.getFont().getHeight();

            int x = items[selected].getX();
            int y = items[selected].getY() + 1;

            // Half-width of the backing box, counting each character as half the font height. A
            // height of 12 and a 3-character label give 18, so the box is 36 wide and centred on
            // the button.
            int width = height * label.length() / 2;

            g.setColor(2105376);
            g.fillRect(x - width, y - 1, 2 * width, height + 2);

            g.setColor(8703177);
            g.drawString(label, x, y, Graphics.TOP| Graphics.HCENTER);

        }

        int sx = centerX - 24;
        int gap = 26;
        // Three star slots 26 pixels apart, starting at centerX - 24. Slot i is drawn only when
        // starCount exceeds i.
        for (int i = 0; i < 3; i++) {
            if (starCount > i) {
                stars.drawParts(g, 2, 0, sx, topY + 66);
            }
            sx += gap;
        }
    }

    public boolean isOpaque() {
        return false;
    }

    public boolean isModal() {
        return true;
    }

    public boolean isFinished() {
        return finished;
    }

}
