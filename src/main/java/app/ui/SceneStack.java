package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Stack of scenes where the last element is the top. Only the top scene is updated, but draw can
 * show several scenes.
 */
public class SceneStack {
    private Vector items = new Vector();

    // Add a new scene to the stack
    public void push(Scene scene) {
        items.addElement(scene);
        // onEnter runs after the add, so size() already counts the new scene.
        scene.onEnter();
    }

    // Get the number of scenes in the stack
    public int size() {
        return items.size();
    }

    // Clear all scenes from the stack
    public void clear() {
        items.removeAllElements();
    }

    // Update the top scene and remove it if finished
    public void update() {
        if (size() > 0) {
            Scene topScene = (Scene)items.lastElement();
            topScene.update();
            if (topScene.isFinished()) {
                // Runs before the finished scene is removed, so the scene below only updates after
                // the key state has been cleared.
                GameCanvas.clearKeyState();
                items.removeElement(topScene);
            }
        }
    }

    // Draw all scenes in the stack, starting from the top opaque scene
    public void draw(Graphics g) {
        // Drawing starts at the highest opaque scene. With 4 scenes and opaque ones at 0 and 2,
        // only 2 and 3 are drawn. With none opaque, all are drawn from 0.
        int topIndex = 0;
        for (int i = 0; i < items.size(); i++) {
            if (((Scene)items.elementAt(i)).isOpaque()) {
                topIndex = i;
            }
        }
        for (int i = topIndex; i < items.size(); i++) {
            ((Scene)items.elementAt(i)).draw(g);
        }
    }

    // Check if any scene in the stack is modal
    public boolean isModal() {
        // True if any scene in the stack is modal, not only the top one.
        boolean modal = false;
        int size = size();
        for (int i = 0; i < size; i++) {
            modal |= ((Scene)items.elementAt(i)).isModal();
        }
        return modal;
    }
}
