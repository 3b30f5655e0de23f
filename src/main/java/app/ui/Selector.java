/*
 * Keeps a wrapping selection over count items, together with the window of visibleRows shown from
 * firstIndex to lastIndex. The window scrolls just enough to keep the selection inside it.
 */
package app.ui;

/**
 * 选项列表的光标：左右或上下循环选择，记录可见的行
 */
public class Selector {
	public int selectedIndex;
	public int firstIndex;
	public int lastIndex;
	public int centerX;
	private int count;
	private int visibleRows;
	private int top;
	private int rowHeight;

	public void init(int count, int visibleRows) {
		init(new Rect(0, 0, GameCanvas.viewWidth, 0), count, 0, visibleRows);
	}

	public void init(Rect area, int count, int rowHeight, int visibleRows) {
		this.count = count;
		this.rowHeight = rowHeight;
		// Fewer items than rows shrink the window: 4 items and 6 rows give a window of 4.
		this.visibleRows = Math.min(visibleRows, count);
		this.top = area.y;
		this.centerX = area.getCenterX();
		select(0);
	}

	public void moveUp() {
		// Adding count before the modulo keeps the result non-negative: with 6 items, moving up
		// from 0 gives (0+6-1)%6 = 5.
		select((selectedIndex + count - 1) % count);
	}

	public void moveDown() {
		select((selectedIndex + 1) % count);
	}

	// Select an item and scroll the visible rows to it
	private void select(int index) {
		selectedIndex = index;
		if (index < firstIndex) {
			firstIndex = index;
		} else if (index >= firstIndex + visibleRows) {
			// Moving below the window puts the selection on its last row. With 3 rows and
			// firstIndex 0, selecting 4 gives firstIndex 2 and lastIndex 4.
			firstIndex = index - visibleRows + 1;
		}
		lastIndex = firstIndex + visibleRows - 1;
	}

	public int getRowY(int index) {
		return top + (index - firstIndex) * rowHeight;
	}

	// The row of the selection, where the cursor arrows are drawn
	public int getSelectedY() {
		return getRowY(selectedIndex);
	}
}
