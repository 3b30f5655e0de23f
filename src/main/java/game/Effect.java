/*
 * A short-lived unit that either plays a sprite sequence at a map position or shows a line of
 * text. update counts lifeTime down and marks the effect removed when it runs out.
 */
package game;

import app.entity.GameUnit;
import app.ui.Assets;
import telvodor.core.Viewport;

import javax.microedition.lcdui.Graphics;

/**
 * 短暂的效果：在地图位置播放一段精灵动画，或在屏幕位置显示一行文字；时间到即移除
 */
public class Effect extends GameUnit {
    private String text;
    private int color;
    private int lifeTime;

    public static Effect create(int resId, int sequence, int x, int y, int lifeTime, byte flag) {
        Effect effect = new Effect();
        // loadSprite returns a new Sprite, so setting the sequence here does not touch other users
        // of the same id.
        effect.animation = Assets.loadSprite(resId);
        effect.animation.setSequence(sequence);
        effect.setPosition(x, y);
        effect.lifeTime = lifeTime;
        return effect;
    }

    public static Effect create(String text, int color, int x, int y) {
        Effect effect = new Effect();
        effect.text = text;
        effect.color = color;
        effect.setPosition(x, y);
        effect.lifeTime = 20;
        return effect;
    }

    public void update() {
        // A lifeTime of 1 or less removes the effect on its first update. The animation still
        // advances on that frame.
        lifeTime--;
        if (lifeTime <= 0) {
            remove(true);
        }
        if (animation != null) {
            animation.nextFrame();
        }
    }

    public void draw(Graphics g, Viewport view) {
        // Sprite effects have no text and draw through GameUnit with the viewport. Text is drawn
        // at its coordinates as given, without the viewport.
        if (text == null) {
            super.draw(g, view);
            return;
        }
        g.setColor(color);
        g.drawString(text, getX(), getY(), Graphics.TOP | Graphics.LEFT);
    }
}
