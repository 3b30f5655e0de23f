/*
 * Abstract base of units on the map. It holds their animation, pixel position, state, direction
 * and a dead flag, and subclasses supply update, which runs once a frame of play.
 */
package game;

import app.ui.Sprite;

/**
 * 地图上的活动单位：动画、地图像素位置、状态与方向
 * 状态：25待机，22攻击，27移动或飞行，26死亡或爆炸；方向：1上，2下，3右，4左
 */
public abstract class Actor {
    public Sprite animation;
    protected int x;
    protected int y;
    private byte state;
    private byte direction;
    private boolean dead;

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public byte getState() {
        return state;
    }

    public void setState(byte state) {
        this.state = state;
    }

    public byte getDirection() {
        return direction;
    }

    public void setDirection(byte direction) {
        this.direction = direction;
    }

    /**
     * EntityList.removeDead reads the flag set here to drop the unit from its list. Passing false
     * clears the flag again.
     */
    public void remove(boolean dead) {
        this.dead = dead;
    }

    public boolean isDead() {
        return dead;
    }

    // Called once a frame of play
    public abstract void update();
}
