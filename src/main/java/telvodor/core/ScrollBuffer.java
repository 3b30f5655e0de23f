/*
 * Keeps an off-screen image of the tile map around the viewport as a wrap-around buffer, so
 * scrolling repaints only the tiles newly exposed. render first moves the buffer's map origin to
 * the viewport position, repainting new columns or rows into the slots that scrolled off. It then
 * copies the buffer to the screen in up to four pieces, split at the wrap point (offsetX,
 * offsetY). invalidate, a tile jump at least as large as the buffer, or an offset that cannot wrap
 * cleanly all lead to a full repaint instead.
 */
package telvodor.core;

import app.ui.GraphicsUtil;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScrollBuffer {
	private Image buffer;
	private Graphics bufferGraphics;
	private int originX;
	private int originY;
	private int startCol;
	private int startRow;
	private int offsetX;
	private int offsetY;
	private int tileWidth;
	private int tileHeight;
	private int colCount;
	private int rowCount;
	private int bufferWidth;
	private int bufferHeight;
	private boolean fullRedraw;
	private int fillColor;

	public ScrollBuffer(int screenWidth, int screenHeight, int tileWidth, int tileHeight) {
		init(screenWidth, screenHeight, tileWidth, tileHeight);
		invalidate();
	}

	private void init(int screenWidth, int screenHeight, int tileWidth, int tileHeight) {
		this.tileWidth = tileWidth;
		this.tileHeight = tileHeight;
		// Each axis gets ceil(screen / tile) + 1 tiles so a partial tile fits at both edges.
		// Example: a 176 px width with 16 px tiles gives 175 / 16 + 2 = 12 columns, 192 px wide.
		this.rowCount = (screenHeight - 1) / this.tileHeight + 2;
		this.colCount = (screenWidth - 1) / this.tileWidth + 2;
		this.bufferWidth = this.colCount * this.tileWidth;
		this.bufferHeight = this.rowCount * this.tileHeight;
		this.buffer = Image.createImage(this.bufferWidth, this.bufferHeight);
		this.bufferGraphics = this.buffer.getGraphics();
	}

	public void render(Graphics g, TileMap map, Viewport screen) {
		scrollTo(map, screen.getX(), screen.getY());
		drawWrapped(g, screen);
	}

	private void scrollTo(TileMap map, int mapX, int mapY) {
		if (this.fullRedraw) {
			this.originX = mapX;
			this.originY = mapY;
			// startCol and startRow hold the origin's pixel offset inside its tile. Example:
			// originX 37 with 16 px tiles gives 5, and toMapX(0) = 32, the left edge of that tile.
			this.startCol = wrapIndex(this.originX, this.tileWidth);
			this.startRow = wrapIndex(this.originY, this.tileHeight);
			redrawAll(map);
			return;
		}
		if (this.originX == mapX && this.originY == mapY) {
			return;
		}
		int prevCol = floorDiv(this.originX, this.tileWidth);
		int prevRow = floorDiv(this.originY, this.tileHeight);
		int nextCol = floorDiv(mapX, this.tileWidth);
		int nextRow = floorDiv(mapY, this.tileHeight);
		int offsetCol = nextCol - prevCol;
		int offsetRow = nextRow - prevRow;
		this.originX = mapX;
		this.originY = mapY;
		this.startCol = wrapIndex(this.originX, this.tileWidth);
		this.startRow = wrapIndex(this.originY, this.tileHeight);
		// Moving inside the same tile changes only that sub-tile offset; the buffer contents still
		// match the map.
		if (offsetCol == 0 && offsetRow == 0) {
			return;
		}
		// A jump of at least the buffer's tile count on either axis leaves nothing reusable.
		if (Math.abs(offsetCol) >= this.colCount || Math.abs(offsetRow) >= this.rowCount) {
			redrawAll(map);
			return;
		}
		int deltaX = offsetCol * this.tileWidth;
		int deltaY = offsetRow * this.tileHeight;
		// Both offsets move by whole tiles. wrapPosition may request a full repaint, which is
		// checked right after.
		this.offsetX = wrapPosition(this.offsetX, deltaX, this.bufferWidth);
		this.offsetY = wrapPosition(this.offsetY, deltaY, this.bufferHeight);
		if (this.fullRedraw) {
			redrawAll(map);
			return;
		}
		// 只重繪新捲入畫面的圖塊列與行，每塊依循環邊界分兩次畫
		if (deltaX > 0) {
			// Moving right exposes the rightmost deltaX view pixels, which go into the ring just
			// left of the new offsetX. Rows 0 to h of the view land at buffer row offsetY, and the
			// rest wraps to buffer row 0.
			int dstX = this.bufferWidth - deltaX;
			int dstY = 0;
			int w = deltaX;
			int h = this.bufferHeight - this.offsetY;
			int srcX = this.offsetX - deltaX;
			int srcY = this.offsetY;
			paintRegion(map, toMapX(dstX), toMapY(dstY), w, h, srcX, srcY);
			paintRegion(map, toMapX(dstX), toMapY(dstY + h), w, this.bufferHeight - h, srcX, 0);
		} else if (deltaX < 0) {
			// Moving left exposes the leftmost view pixels, which go into the ring starting at the
			// new offsetX, split at the vertical wrap the same way.
			int dstX = 0;
			int dstY = 0;
			int w = -deltaX;
			int h = this.bufferHeight - this.offsetY;
			int srcX = this.offsetX;
			int srcY = this.offsetY;
			paintRegion(map, toMapX(dstX), toMapY(dstY), w, h, srcX, srcY);
			paintRegion(map, toMapX(dstX), toMapY(dstY + h), w, this.bufferHeight - h, srcX, 0);
		}
		if (deltaY > 0) {
			int dstX = 0;
			// Row strips mirror the column case. The exposed rows are split at the horizontal
			// wrap, with the part past bufferWidth - offsetX going to buffer column 0.
			int dstY = this.bufferHeight - deltaY;
			int w = this.bufferWidth - this.offsetX;
			int h = deltaY;
			int srcX = this.offsetX;
			int srcY = this.offsetY - deltaY;
			paintRegion(map, toMapX(dstX), toMapY(dstY), w, h, srcX, srcY);
			paintRegion(map, toMapX(dstX + w), toMapY(dstY), this.bufferWidth - w, h, 0, srcY);
		} else if (deltaY < 0) {
			int dstX = 0;
			int dstY = 0;
			int w = this.bufferWidth - this.offsetX;
			int h = -deltaY;
			int srcX = this.offsetX;
			int srcY = this.offsetY;
			paintRegion(map, toMapX(dstX), toMapY(dstY), w, h, srcX, srcY);
			paintRegion(map, toMapX(dstX + w), toMapY(dstY), this.bufferWidth - w, h, 0, srcY);
		}
	}

	/**
	 * The constructor also calls this, so the first render paints the whole buffer.
	 */
	public void invalidate() {
		this.fullRedraw = true;
	}

	/**
	 * Repaints every tile from the current origin and resets the wrap point to (0, 0), so the
	 * buffer and the view line up again.
	 */
	private void redrawAll(TileMap map) {
		paintRegion(map, toMapX(0), toMapY(0), this.bufferWidth, this.bufferHeight, 0, 0);
		this.offsetX = 0;
		this.offsetY = 0;
		this.fullRedraw = false;
	}

	/**
	 * Painting is clipped to the target rectangle in the buffer, which is filled with fillColor
	 * before the map draws into it. The clip is pushed and popped so the buffer's earlier clip is
	 * restored.
	 */
	private void paintRegion(TileMap map, int mapX, int mapY, int width, int height, int drawX, int drawY) {
		if (width <= 0 || height <= 0) {
			return;
		}
		GraphicsUtil.pushClip(this.bufferGraphics);
		this.bufferGraphics.setClip(drawX, drawY, width, height);
		this.bufferGraphics.setColor(this.fillColor);
		this.bufferGraphics.fillRect(drawX, drawY, width, height);
		map.drawRegion(this.bufferGraphics, mapX, mapY, width, height, drawX, drawY);
		GraphicsUtil.popClip(this.bufferGraphics);
	}

	private void drawWrapped(Graphics g, Viewport screen) {
		// 緩衝區在 (offsetX, offsetY) 處循環，分四塊畫回正確位置
		int wrapX = this.offsetX;
		int wrapY = this.offsetY;
		// Example: a 192x192 buffer wrapped at (64, 32) draws buffer (64,32) 128x160 to view
		// (0,0), buffer (0,32) 64x160 to view (128,0), buffer (64,0) 128x32 to view (0,160), and
		// buffer (0,0) 64x32 to view (128,160).
		int rightWidth = this.bufferWidth - wrapX;
		int bottomHeight = this.bufferHeight - wrapY;

		// An offset can equal the buffer size, which leaves a width or height of 0; these guards
		// skip such empty pieces.
		if (bottomHeight > 0) {
			if (rightWidth > 0) {
				drawTile(g, wrapX, wrapY, rightWidth, bottomHeight, 0, 0, screen);
			}
			if (wrapX > 0) {
				drawTile(g, 0, wrapY, wrapX, bottomHeight, rightWidth, 0, screen);
			}
		}
		if (wrapY > 0) {
			if (rightWidth > 0) {
				drawTile(g, wrapX, 0, rightWidth, wrapY, 0, bottomHeight, screen);
			}
			if (wrapX > 0) {
				drawTile(g, 0, 0, wrapX, wrapY, rightWidth, bottomHeight, screen);
			}
		}
	}

	/**
	 * View coordinates in the buffer are turned into map coordinates and then into the viewport's
	 * local coordinates, which fixes where the piece lands on screen.
	 */
	private void drawTile(Graphics g, int bufferX, int bufferY, int width, int height, int viewX, int viewY, Viewport screen) {
		int mapX = toMapX(viewX);
		int mapY = toMapY(viewY);
		int screenX = screen.toLocalX(mapX);
		int screenY = screen.toLocalY(mapY);
		GraphicsUtil.drawRegion(g, this.buffer, bufferX, bufferY, width, height, 0, screenX, screenY, Graphics.TOP | Graphics.LEFT);
	}

	private int toMapX(int viewX) {
		return viewX - this.startCol + this.originX;
	}

	private int toMapY(int viewY) {
		return viewY - this.startRow + this.originY;
	}

	/**
	 * The result may equal limit. Going past it wraps only if start was already at the edge,
	 * meaning limit when moving up or 0 when moving down; any other overshoot requests a full
	 * repaint. Example: with limit 192, start 192 and offset 16 give 16, while start 180 and
	 * offset 16 invalidate.
	 */
	private int wrapPosition(int start, int offset, int limit) {
		int value = start + offset;
		if (value > limit) {
			if (value - offset == limit) {
				value -= limit;
			} else {
				invalidate();
			}
		} else if (value < 0) {
			if (value - offset == 0) {
				value += limit;
			} else {
				invalidate();
			}
		}
		return value;
	}

	/**
	 * Gives a non-negative remainder even for negative values. Example: wrapIndex(-1, 16) = 15 + 0
	 * = 15, and wrapIndex(-16, 16) = 15 - 15 = 0.
	 */
	public static int wrapIndex(int value, int mod) {
		return (value < 0) ? mod - 1 + (value + 1) % mod : value % mod;
	}

	/**
	 * Rounds toward negative infinity. Example: floorDiv(-1, 16) = 0 - 1 = -1, floorDiv(-16, 16) =
	 * -1, and floorDiv(-17, 16) = -1 - 1 = -2.
	 */
	public static int floorDiv(int value, int mod) {
		return (value < 0) ? (value + 1) / mod - 1 : value / mod;
	}
}
