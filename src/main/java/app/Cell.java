/*
 * Draws one stage tile on the level-select grid. update reads the lock state and star count from
 * Settings, picks the frame sequence and places the sprites. paint draws the frame, plus the stage
 * number and stars when the stage is unlocked.
 */
package app;

import app.ui.Assets;
import app.ui.Sprite;
import game.Settings;

import javax.microedition.lcdui.Graphics;

public class Cell {

    public int chapter;
    public int stage;
    public Sprite numberSprite;
    private Sprite starSprite;
    public Sprite frameSprite;
    private int x;
    private int y;
    private int starCount;
    public boolean locked;

    public Cell(int chapter, int stageNo) {
        this.chapter = chapter;
        this.stage = stageNo;
        frameSprite = Assets.loadSprite(202001);
        starSprite = Assets.loadSprite(202002);
        numberSprite = Assets.loadSprite(202003);
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void paint(Graphics g) {
        frameSprite.draw(g);
        if (!locked) {
            numberSprite.drawParts(g, stage, 0, x, y - 12);
            starSprite.draw(g);
        }
    }

    /**
     * Must run after setPosition, because the sprite positions are copied here. Locked tiles use
     * frame sequence 2 and others use chapter - 1, and the star sequence equals the saved score.
     */
    public void update() {
        locked = Settings.getInstance().isLocked(chapter, stage);
        if (locked) {
            frameSprite.setSequence(2);
        } else {
            frameSprite.setSequence(chapter - 1);
        }
        starCount = Settings.getInstance().getScore(chapter, stage);
        frameSprite.setPosition(x, y);
        starSprite.setPosition(x, y - 5);
        starSprite.setSequence(starCount);
    }
}
