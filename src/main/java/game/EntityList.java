/*
 * Static helpers over Vectors of units. One drops the dead ones, and the others draw each unit in
 * list order through a viewport.
 */
package game;

import app.entity.GameUnit;
import telvodor.core.Viewport;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 单位列表的共用操作
 */
public class EntityList {
    public static void removeDead(Vector units) {
        // Walking backwards keeps the indexes still to visit valid after removeElementAt shifts
        // later elements down. Every element must be an Actor, or the cast fails.
        for (int i = units.size() - 1; i >= 0; i--) {
            if (((Actor) units.elementAt(i)).isDead()) {
                units.removeElementAt(i);
            }
        }
    }

    public static void drawAll(Graphics g, Vector units, Viewport view) {
        for (int i = 0; i < units.size(); i++) {
            ((GameUnit) units.elementAt(i)).draw(g, view);
        }
    }

    // The enemies, drawn as the other units are
    public static void drawEntities(Graphics g, Vector enemies, Viewport view) {
        drawAll(g, enemies, view);
    }
}
