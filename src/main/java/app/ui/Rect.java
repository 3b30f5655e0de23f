/*
 * Provides a mutable rectangle for clipping, hit tests and sprite part placement. transform
 * mirrors or rotates it about the origin to follow the eight drawing transforms.
 */
package app.ui;

/**
 * 矩形区域类，使用x,y + width,height表示
 */
final public class Rect {
	public int x, y, width, height;
	
	public Rect() {
	}
	
	public Rect(int x, int y, int width, int height) {
		setBounds(x, y, width, height);
	}
	
	public Rect(Rect src) {
		this(src.x, src.y, src.width, src.height);
	}
	
	public void setBounds(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
	
	public void copyFrom(Rect src) {
		setBounds(src.x, src.y, src.width, src.height);
	}
	
	public void translate(int dx, int dy) {
		x += dx;
		y += dy;
	}
	
	/**
	 * Right and bottom edges count as inside, so a rect at 0 with width 10 contains x = 10;
	 * intersects likewise counts touching edges.
	 */
	public boolean containsPoint(int px, int py) {
		return (px >= x) && (px <= x + width) && (py >= y) && (py <= y + height);
	}
	
	public boolean intersects(Rect other) {
		return (other.y + other.height >= y) && (other.y <= y + height)
			   && (other.x + other.width >= x) && (other.x <= x + width);
	}
	
	// 按变换类型（0-7）翻转或旋转矩形
	public void transform(int transformType) {
		// For example, case 2 with x = 2 and width 5 gives x = -7, so the span 2..7 becomes
		// -7..-2. Cases 4 to 7 swap width and height, and an unknown type leaves the rect
		// unchanged.
		int nx, ny, nw, nh;
		switch (transformType) {
		case 0:
			nx = x;
			ny = y;
			nw = width;
			nh = height;
			break;
		case 1:
			nx = x;
			ny = -(height + y);
			nw = width;
			nh = height;
			break;
		case 2:
			nx = -(width + x);
			ny = y;
			nw = width;
			nh = height;
			break;
		case 3:
			nx = -(width + x);
			ny = -(height + y);
			nw = width;
			nh = height;
			break;
		case 4:
			nx = y;
			ny = x;
			nw = height;
			nh = width;
			break;
		case 5:
			nx = -(height + y);
			ny = x;
			nw = height;
			nh = width;
			break;
		case 6:
			nx = y;
			ny = -(width + x);
			nw = height;
			nh = width;
			break;
		case 7:
			nx = -(height + y);
			ny = -(width + x);
			nw = height;
			nh = width;
			break;
		default:
			return;
		}
		setBounds(nx, ny, nw, nh);
	}
	
	public int getCenterX() {
		return x + (width >> 1);
	}
	
	public int getCenterY() {
		return y + (height >> 1);
	}
}
