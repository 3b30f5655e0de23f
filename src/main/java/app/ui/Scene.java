package app.ui;

import javax.microedition.lcdui.Graphics;

/**
 * 场景：由SceneStack管理的界面层
 */
public interface Scene {
    // Called when the scene is pushed
    void onEnter();

    // Called once a frame while the scene is on top
    void update();

    // True until entered, and again once the scene has closed
    boolean isFinished();

    // A full-screen scene hides the scenes below it
    boolean isOpaque();

    // A modal scene stops what lies under it from updating
    boolean isModal();

    void draw(Graphics g);
}
