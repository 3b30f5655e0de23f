package telvodor.core;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.ui.GraphicsUtil;

/**
 * Layers are indexed [layer][col][row]. Each short packs the image tile index + 1 in bits 8..15 (0
 * = empty), the transform in bits 5..7, and the tile type in bits 0..4 (read from layer 0 only).
 */
public final class TileMap {
    // Map dimensions in tiles and pixels
    public int cols;
    public int rows;
    public int pixelWidth;
    public int pixelHeight;
    public int tileWidth;
    public int tileHeight;

    // Image and tile management
    private Image tileImage;
    private int[][] tileCoords; // Array of tile coordinates for each tile
    private int tileRowCount; // Number of rows in the tile image
    private int tileColCount; // Number of columns in the tile image

    // Layered tile data storage
    protected short[][][] layers;

    private ScrollBuffer renderer;

    // Constructor to set tile size
    public TileMap(int tileWidth, int tileHeight) {
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
    }

    // Convert column to pixel X
    public final int toPixelX(int col) {
        return col * tileWidth;
    }

    // Convert row to pixel Y
    public final int toPixelY(int row) {
        return row * tileHeight;
    }

    // Draw a tile at a specific position with transformation
    public void drawTile(Graphics g, int tileIndex, int transform, int x, int y, int align) {
        // The source table is row-major, so for a non-negative index this recombines to tileIndex
        // itself.
        int row = tileIndex / tileColCount;
        int col = tileIndex % tileColCount;
        int tileIdx = row * tileColCount + col;
        int[] coords = tileCoords[tileIdx];
        GraphicsUtil.drawRegion(g, tileImage, coords[0], coords[1], tileWidth, tileHeight, transform, x, y, align);
    }

    // Initialize tile layout and image
    public void initTiles(Image image, short[][][] layerData) {
        layers = layerData;
        // Columns come from the second dimension and rows from the third. Every layer is read with
        // layer 0's size.
        cols = layers[0].length;
        rows = layers[0][0].length;
        pixelWidth = cols * tileWidth;
        pixelHeight = rows * tileHeight;
        tileImage = image;

        // Integer division drops partial tiles at the image edge. 100 px at width 16 gives 6
        // columns.
        int tilesX = tileImage.getWidth() / tileWidth;
        int tilesY = tileImage.getHeight() / tileHeight;
        tileRowCount = tilesY;
        tileColCount = tilesX;

        // Calculate tile source coordinates
        tileCoords = new int[tilesY * tilesX][2];
        int index = 0;
        for (int row = 0; row < tileRowCount; row++) {
            for (int col = 0; col < tileColCount; col++) {
                tileCoords[index][0] = tileWidth * col;
                tileCoords[index][1] = tileHeight * row;
                index++;
            }
        }
    }

    // Draw all layers for a tile at given coordinates
    protected void drawTileLayers(Graphics g, int col, int row, int x, int y) {
        if (!isInBounds(col, row)) {
            return;
        }
        for (int layer = 0; layer < layers.length; layer++) {
            short tileData = layers[layer][col][row];
            // The & 0xff removes the sign extension of the short. 0x0345 gives id 3 (image tile
            // 2), transform 2 and type 5.
            int tileId = tileData >>> 8 & 0xff;
            // Only draw if there is a valid tile index
            if (tileId != 0) {
                tileId--; // Adjust tile index
                int transform = tileData >>> 5 & 7; // Extract transformation
                drawTile(g, tileId, transform, x, y, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    // Get the tile type at the specified column and row
    public int getTile(int col, int row) {
        if (isInBounds(col, row)) {
            // Out-of-range cells read as type 0.
            return layers[0][col][row] & 31;
        } else {
            return 0;
        }
    }

    // Set the tile type at a specific column and row
    public void setTile(int col, int row, int tile) {
        if (isInBounds(col, row)) {
            // -32 clears the low 5 bits and keeps the image and transform bits. The new type is
            // masked to 0..31.
            layers[0][col][row] &= -32;
            layers[0][col][row] |= 31 & tile;
        }
    }

    // Check if the given column and row are within the map bounds
    private boolean isInBounds(int col, int row) {
        if (col >= 0 && row >= 0 && col < cols && row < rows) {
            return true;
        } else {
            return false;
        }
    }


    // Load layer data from a byte array
    public static short[][][] loadLayers(byte[] data) {
        DataInputStream reader = null;
        short[][][] layerData = null;
        try {
            reader = new DataInputStream(new ByteArrayInputStream(data));
            // The leading string is read and discarded. The stream stores the row count before the
            // column count, with data row by row, transposed here into [col][row].
            reader.readUTF();
            int rowCount = reader.readInt();
            int colCount = reader.readInt();
            int layerCount = reader.readInt();
            layerData = new short[layerCount][colCount][rowCount];

            // Read layer data
            for (int layer = 0; layer < layerCount; layer++) {
                for (int row = 0; row < rowCount; row++) {
                    for (int col = 0; col < colCount; col++) {
                        layerData[layer][col][row] = reader.readShort();
                    }
                }
            }
            reader.close();
            reader = null;
        }
        catch (Exception ex) {
            // On error, this returns null or a partly filled array.
            ex.printStackTrace();
        }
        return layerData;
    }

    public void setRenderer(ScrollBuffer renderer) {
        this.renderer = renderer;
    }

    public void draw(Graphics g, Viewport viewport) {
        if (renderer != null) {
        	renderer.render(g, this, viewport);
        }
        else {
        	// Without a renderer, tiles are drawn straight from the viewport position and size.
        	drawRegion(g, viewport.getX(), viewport.getY(), viewport.getScreenWidth(), viewport.getScreenHeight(), viewport.getOffsetX(), viewport.getOffsetY());
        }
    }

    // Draw a region of tiles within the map area
    public void drawRegion(Graphics g, int x, int y, int w, int h, int dx, int dy) {
        // Calculate tile range to draw
        int startCol = x / tileWidth;
        int startRow = y / tileHeight;
        int endCol = (x + w - 1) / tileWidth;
        int endRow = (y + h - 1) / tileHeight;
        if (startCol < 0) {
            startCol = 0;
        }
        if (startRow < 0) {
            startRow = 0;
        }
        if (endCol > cols - 1) {
            endCol = cols - 1;
        }
        if (endRow > rows - 1) {
            endRow = rows - 1;
        }

        // Calculate drawing offsets
        int destOffsetY = -y + dy;
        int destOffsetX = -x + dx;
        for (int row = startRow; row <= endRow; row++) {
            int destY = row * tileHeight + destOffsetY;
            for (int col = startCol; col <= endCol; col++) {
                int destX = col * tileWidth + destOffsetX;
                drawTileLayers(g, col, row, destX, destY);
            }
        }
    }
}
