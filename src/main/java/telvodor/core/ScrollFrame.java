package telvodor.core;

import javax.microedition.lcdui.Graphics;

import app.ui.GameCanvas;
import app.ui.GraphicsUtil;
import app.ui.Sprite;

/**
 * Frame drawn from sprite rects: corners 0..3 (top-left, top-right, bottom-right, bottom-left) and
 * edge pieces 4 top, 5 right, 6 bottom, 7 left.
 */
public class ScrollFrame {
    // Padding values on each side
    private int topPad;
    private int bottomPad;
    private int leftPad;
    private int rightPad;

    // Sprite for drawing the frame
    public Sprite tiles;
    // Position and size of the frame
    private app.ui.Rect position;
    // Area inside the frame edges
    private app.ui.Rect innerArea;
    // Content area inside the padding
    private app.ui.Rect contentArea;
    // Sizes of each frame part
    private int edgeLeft;
    private int edgeRight;
    private int edgeTop;
    private int edgeBottom;
    // Y offsets of the left and right edge pieces
    private int[] rowOffsets;

    // X offsets of the top and bottom edge pieces
    private int[] colOffsets;

    // Private constructor to enforce use of the static factory method
    private ScrollFrame() {
    }

    // Static factory method to create and initialize a ScrollFrame instance
    public static ScrollFrame create(Sprite tiles, int width, int height, int topPad, int bottomPad, int leftPad, int rightPad) {
        ScrollFrame frame = new ScrollFrame();
        frame.tiles = tiles;
        frame.topPad = topPad;
        frame.bottomPad = bottomPad;
        frame.leftPad = leftPad;
        frame.rightPad = rightPad;
        // The width and height cover the whole frame, edges included. layout derives the inner and
        // content areas from them.
        frame.position = new app.ui.Rect(0, 0, width, height);
        frame.layout();
        return frame;
    }

    // Get the content area inside the padding, in screen coordinates
    public app.ui.Rect getBounds() {
        // contentArea is kept relative to position, so setPosition needs no new layout.
        return new app.ui.Rect(position.x + contentArea.x, position.y + contentArea.y, contentArea.width, contentArea.height);
    }

    // Layout the frame based on sprite rectangles and padding
    private void layout() {
        computeEdges();
        // Initialize inner area Rect if null
        if (innerArea == null) {
            innerArea = new app.ui.Rect();
        }
        innerArea.x = edgeLeft;
        innerArea.y = edgeTop;
        // Example: width 100 and edges 8 and 8 give an inner width of 84. Pads of 4 and 4 then
        // leave 76 of content. Large pads make these negative.
        innerArea.width = position.width - edgeLeft - edgeRight;
        innerArea.height = position.height - edgeTop - edgeBottom;

        // Initialize content area Rect if null
        if (contentArea == null) {
            contentArea = new app.ui.Rect();
        }
        contentArea.x = edgeLeft + leftPad;
        contentArea.y = edgeTop + topPad;
        contentArea.width = innerArea.width - leftPad - rightPad;
        contentArea.height = innerArea.height - topPad - bottomPad;
        computeOffsets();
    }

    // Compute the sizes of each part of the frame
    private void computeEdges() {
        // Get rectangle at index 0 (top-left)
        app.ui.Rect corner0 = tiles.getRect(0);
        int x0 = corner0.x;
        int y0 = corner0.y;

        // Get rectangle at index 1 (top-right)
        app.ui.Rect corner1 = tiles.getRect(1);
        int right1 = corner1.x + corner1.width;
        int y1 = corner1.y;

        // Get rectangle at index 2 (bottom-right)
        app.ui.Rect corner2 = tiles.getRect(2);
        int right2 = corner2.x + corner2.width;
        int bottom2 = corner2.y + corner2.height;

        // Get rectangle at index 3 (bottom-left)
        app.ui.Rect corner3 = tiles.getRect(3);
        int x3 = corner3.x;
        int bottom3 = corner3.y + corner3.height;

        // Corner rects are relative to their anchor, so left and top corners extend into negative
        // coordinates. Example: x0 -6 and x3 -8 give edgeLeft 8.
        edgeLeft = -Math.min(x0, x3);
        edgeRight = Math.max(right1, right2);
        edgeTop = -Math.min(y0, y1);
        edgeBottom = Math.max(bottom3, bottom2);
    }

    // Compute the offsets at which the edge pieces are drawn
    private void computeOffsets() {
        // Height of the left edge piece (index 7)
        int rowStep = tiles.getRect(7).height;
        // Number of pieces needed to fill the inner height
        int rowCount = innerArea.height / rowStep + 1;
        rowOffsets = new int[rowCount];
        for (int r = 0; r < rowCount; r++) {
            rowOffsets[r] = rowStep * r;
        }

        // Width of the bottom edge piece (index 6)
        int colStep = tiles.getRect(6).width;
        // Number of pieces needed to fill the inner width
        int colCount = innerArea.width / colStep + 1;
        colOffsets = new int[colCount];
        for (int c = 0; c < colCount; c++) {
            colOffsets[c] = colStep * c;
        }
    }

    // Set the position of the frame
    public void setPosition(int newX, int newY) {
        // Only moves the frame. Sizes and offsets stay as laid out.
        position.x = newX;
        position.y = newY;
    }

    // Draw the frame onto the given Graphics object
    public void drawFrame(Graphics g, boolean fillBackground, int fillColor) {
        if (fillBackground) {
            // The fill covers only the inner area, not the edges.
            int fx = position.x + innerArea.x;
            int fy = position.y + innerArea.y;
            int fw = innerArea.width;
            int fh = innerArea.height;
            g.setColor(fillColor);
            g.fillRect(fx, fy, fw, fh);
        }
        int posX = position.x;
        int posY = position.y;
        int innerX = posX + innerArea.x;
        int innerY = posY + innerArea.y;
        GraphicsUtil.pushClip(g);

        // Draw left and right edges
        g.setClip(0, innerY, GameCanvas.viewWidth, innerArea.height);
        for (int r = 0; r < rowOffsets.length; r++) {
            tiles.drawParts(g, 7, 0, innerX, innerY + rowOffsets[r]);
            tiles.drawParts(g, 5, 0, innerX + innerArea.width, innerY + rowOffsets[r]);
        }

        // Draw top and bottom edges
        g.setClip(innerX, 0, innerArea.width, GameCanvas.viewHeight);
        for (int c = 0; c < colOffsets.length; c++) {
            tiles.drawParts(g, 4, 0, innerX + colOffsets[c], innerY);
            tiles.drawParts(g, 6, 0, innerX + colOffsets[c], innerY + innerArea.height);
        }
        GraphicsUtil.popClip(g);

        // Draw corners (top-left, top-right, bottom-right, bottom-left)
        tiles.drawParts(g, 0, 0, innerX, innerY);
        tiles.drawParts(g, 1, 0, innerX + innerArea.width, innerY);
        tiles.drawParts(g, 2, 0, innerX + innerArea.width, innerY + innerArea.height);
        tiles.drawParts(g, 3, 0, innerX, innerY + innerArea.height);
    }
}
