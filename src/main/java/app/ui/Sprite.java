/*
 * Draws animated sprites built from rectangular parts of one image, using tables held in
 * SpriteData. The current sequence picks a frameData row: entry 1 is its frame count, entry 3 its
 * starting transform, and entries from 4 on are frame ids. Each frame id picks a partData row of
 * parts, and each part points into boxData for its image region. Each part's own flip is combined
 * with the sprite's transform through transformTable.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final public class Sprite {
	/**
	 * Looked up with the part flip as row and the sprite transform as column to give the single
	 * transform passed to drawRegion; the diagonal is all 0.
	 */
	private static final int[][] transformTable = new int[][] {
		{0, 1, 2, 3, 4, 5, 6, 7},
		{1, 0, 3, 2, 5, 4, 7, 6},
		{2, 3, 0, 1, 6, 7, 4, 5},
		{3, 2, 1, 0, 7, 6, 5, 4},
		{4, 6, 5, 7, 0, 2, 1, 3},
		{5, 7, 4, 6, 1, 3, 0, 2},
		{6, 4, 7, 5, 2, 0, 3, 1},
		{7, 5, 6, 4, 3, 1, 2, 0}
	};
	public Image image;
	public SpriteData data;
	public int x, y;
	public boolean visible = true;
	private int currentSequence;
	private int frameIndex;
	private int[] transforms;
	
	public Sprite(Image image, SpriteData data) {
		this.image = image;
		this.data = data;
		// Holds one transform per frameData row, taken from entry 3 and indexed by the current
		// sequence.
		transforms = new int[data.frameCount];
		for (int i = 0; i < data.frameCount; i++) {
			transforms[i] = data.frameData[i][3];
		}
	}
	
	/**
	 * Resets to frame 0 so the frame index never points past the new sequence's frame count.
	 */
	public void setSequence(int sequence) {
		currentSequence = sequence;
		frameIndex = 0;
	}
	
	public int getSequence() {
		return currentSequence;
	}
	
	public int getFrameIndex() {
		return frameIndex;
	}
	
	public void setTransform(int transform) {
		transforms[currentSequence] = transform;
	}
	
	public int getTransform() {
		return transforms[currentSequence];
	}
	
	/**
	 * Wraps around: with 4 frames, index 3 goes back to 0.
	 */
	public void nextFrame() {
		frameIndex = (frameIndex + 1) % getFrameCount();
	}
	
	public boolean isLastFrame() {
		return getFrameIndex() == getFrameCount() - 1;
	}
	
	public int getFrameId() {
		return data.frameData[currentSequence][4 + frameIndex];
	}
	
	public int getFrameCount() {
		return data.frameData[currentSequence][1];
	}
	
	/**
	 * The frame's bounds are transformed about the origin before being moved to the sprite
	 * position, so mirrored frames land on the correct side of x and y.
	 */
	public Rect getCurrentRect() {
		int frameId = getFrameId();
		Rect rect = data.getBounds(frameId);
		rect.transform(getTransform());
		rect.translate(x, y);
		return rect;
	}
	
	public Rect getRect(int frameId) {
		Rect rect = data.getBounds(frameId);
		rect.transform(getTransform());
		rect.translate(x, y);
		return rect;
	}
	
	public void draw(Graphics g) {
		drawFrame(g, x, y);
	}
	
	public void drawFrame(Graphics g, int x, int y) {
		if (visible) {
			drawParts(g, getFrameId(), getTransform(), x, y);
		}
	}
	
	/**
	 * Parts start at entry 8 of the partData row, four shorts each: box index, x, y and flip. For
	 * example, a 5x4 box at offset (3,0) with flip 0 and transform 2 becomes (3,0,5,4) and then x
	 * = -8, so it is drawn at x - 8 as a top-left anchor.
	 */
	public void drawParts(Graphics g, int frame, int transform, int x, int y) {
		short count = data.partData[frame][1];
		int anchor = Graphics.TOP | Graphics.LEFT, px = x, py = y;
		Rect rect = new Rect();

		for (int i = 0; i < count; i++) {
			short boxIndex = data.partData[frame][8 + (i << 2)];
			px = data.partData[frame][8 + (i << 2) + 1];
			py = data.partData[frame][8 + (i << 2) + 2];
			short flip = data.partData[frame][8 + (i << 2) + 3];
			short boxX = data.boxData[boxIndex][0];
			short boxY = data.boxData[boxIndex][1];
			short w = data.boxData[boxIndex][2];
			short h = data.boxData[boxIndex][3];
			rect.setBounds(0, 0, w, h);
			rect.transform(flip);
			rect.x = px;
			rect.y = py;
			rect.transform(transform);
			rect.translate(x, y);
			px = rect.x;
			py = rect.y;
			int realTrans = transformTable[flip][transform];
			GraphicsUtil.drawRegion(g, image, boxX, boxY, w, h, realTrans, px, py, anchor);
		}
	}
	
	/**
	 * The total width is the frame widths plus the gaps, for example widths 10 and 12 with spacing
	 * 2 give 24. Each frame is aligned vertically within the tallest height. Drawing walks the ids
	 * from last to first while realX moves right, so the last id ends up leftmost. Subtracting
	 * left and top puts each frame's bounds at realX and realY.
	 */
	public void drawRow(Graphics g, int[] frameIds, int x, int y, int spacing, int anchor) {
		int frameId;
		int width = 0, height = 0, maxHeight = 0, widthSum = 0, left = 0, top = 0, realX = x, realY = y;
		for (int i = 0; i < frameIds.length; i++) {
			frameId = frameIds[i];
			width = data.getWidth(frameId);
			height = data.getHeight(frameId);
			if(height > maxHeight) {
				maxHeight = height;
			}
			widthSum += width;
		}
		width = widthSum + (frameIds.length - 1) * spacing;
		if ((anchor & Graphics.LEFT) == 0) {
			if ((anchor & Graphics.HCENTER) != 0) {
				realX = x - (width >> 1);
			} else if ((anchor & Graphics.RIGHT) != 0) {
				realX = x - width;
			}
		}
		if ((anchor & Graphics.TOP) == 0) {
			if ((anchor & Graphics.VCENTER) != 0) {
				y -= maxHeight >> 1;
			} else if ((anchor & Graphics.BOTTOM) != 0 || (anchor & Graphics.BASELINE) != 0) {
				y -= maxHeight;
			}
		}
		for (int i = frameIds.length - 1; i >= 0; i--) {
			frameId = frameIds[i];
			left = data.getLeft(frameId);
			top = data.getTop(frameId);
			width = data.getWidth(frameId);
			height = data.getHeight(frameId);
			if ((anchor & Graphics.TOP) != 0) {
				realY = y;
			} else if ((anchor & Graphics.VCENTER) != 0) {
				realY = y + ((maxHeight - height) / 2);
			} else if ((anchor & Graphics.BOTTOM) != 0 || (anchor & Graphics.BASELINE) != 0) {
				realY = y + maxHeight - height;
			}
			drawParts(g, frameId, 0, realX - left, realY - top);
			realX += width + spacing;
		}
	}
	
	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
