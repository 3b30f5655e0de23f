package telvodor.core;

import app.ui.GameCanvas;
import game.GameInfo;

/**
 * Camera position in map pixels plus a screen offset, with the screen size fixed when the object
 * is constructed.
 */
public class Viewport {

    private int x, y, offsetX, offsetY; // Position and offsets of the view

    /**
     * Read once at construction. Later changes to GameCanvas.viewWidth are not seen.
     */
    private int screenWidth = GameCanvas.viewWidth; // Screen width for clamping
    private int screenHeight = GameCanvas.viewHeight; // Screen height for clamping

    // Create a Rect with the view's position and screen size
    public app.ui.Rect copy() {
        return new app.ui.Rect(x, y, screenWidth, screenHeight);
    }

    // Convert a global x coordinate to local screen coordinate
    public int toLocalX(int globalX) {
        // Example: x 100 and offsetX 8 map global 130 to 38.
        return globalX - x + offsetX;
    }

    // Convert a global y coordinate to local screen coordinate
    public int toLocalY(int globalY) {
        return globalY - y + offsetY;
    }

    // Get and set x coordinate
    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    // Get and set y coordinate
    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    // Get the offsets
    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    // Get screen width and height
    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    // Clamp the view position to the map boundaries
    public void clampToMap() {
        // If the map is narrower than the screen, the else branch makes x negative. A 100 px map
        // on a 176 px screen gives -76.
        if (x < 0) {
            x = 0;
        } else if (x + screenWidth > GameInfo.mapPixelWidth) {
            x = GameInfo.mapPixelWidth - screenWidth;
        }

        if (y < 0) {
            y = 0;
        } else if (y + screenHeight > GameInfo.mapPixelHeight) {
            y = GameInfo.mapPixelHeight - screenHeight;
        }
    }

    // Check if a global point (px, py) is inside the view
    public boolean contains(int px, int py) {
        // Check if px is within x and x+screenWidth
        if (px - getX() < screenWidth && px - getX() >= 0) {
            // Check if py is within y and y+screenHeight
            if (py - getY() < screenHeight && py - getY() >= 0) {
                return true;
            }
            return false;
        }
        return false;
    }
}
