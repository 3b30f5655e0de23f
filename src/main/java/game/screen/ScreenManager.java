/*
 * A lazily created singleton that shows the logo screen. enter must run before update or paint,
 * since the logo is created there. Once the logo finishes, each update sets the game's state to 4.
 */
package game.screen;

import game.Game;
import game.ModeScreen;

import javax.microedition.lcdui.Graphics;

/**
 * 启动画面：先显示标志画面，然后进入载入进度条和主菜单
 */
public class ScreenManager {
    private static ScreenManager instance;
    private ModeScreen logo;

    public static ScreenManager getInstance() {
        if (instance == null) {
            instance = new ScreenManager();
        }
        return instance;
    }

    public void enter() {
        logo = new ModeScreen((byte) 6);
        logo.onEnter();
    }

    public void update() {
        logo.update();
        if (logo.isFinished()) {
            Game.getInstance().setState((byte) 4);
        }
    }

    public void paint(Graphics g) {
        logo.draw(g);
    }
}
