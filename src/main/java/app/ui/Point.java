package app.ui;

/**
 * Mutable integer point. equals needs the exact same class, so an instance of a subclass never
 * equals a Point.
 */
public class Point {
    // X coordinate
    public int x;
    // Y coordinate
    public int y;

    // Default constructor initializes to (0, 0)
    public Point() {
        this(0, 0);
    }

    // Constructor with specified position
    public Point(int x, int y) {
        setPosition(x, y);
    }

    // Set the position of the point
    public void setPosition(int newX, int newY) {
        x = newX;
        y = newY;
    }

    // Compare this point with another for equality
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        Point other = (Point)obj;
        return x == other.x && y == other.y;
    }

    // Return a string representation of the point
    public String toString() {
        // Gives text like "(3,4)" with no space after the comma.
        return "(" + x + ',' + y + ')';
    }
}
