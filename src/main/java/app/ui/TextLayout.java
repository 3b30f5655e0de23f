package app.ui;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Wraps strings into coloured lines, then draws them with a vertical scroll offset and a
 * typewriter-style reveal count.
 */
public final class TextLayout {
    private Font font;
    private int charSpacing;
    private int lineSpacing;
    public int totalHeight;
    public int defaultColor = 0x00ffffff; // Default color

    private Vector[] lines; // Array of lines, each line is a Vector of Glyphs
    private short[] lineWidths; // Width of each line in pixels
    private Rect bounds = new Rect(); // Layout area bounds
    private int scrollOffset; // Vertical scroll offset
    private int visibleCount; // Number of visible characters
    private int charCount; // Total number of characters processed
    private boolean finished; // Flag indicating if all text is visible

    /**
     * Static and shared by all instances. registerEscapes must run before laying out text that has
     * a backslash followed by two more characters, since parseEscape reads this table.
     */
    private static Hashtable escapeColors; // Mapping from 2-char codes to color values

    public TextLayout(Font font, int charSpacing, int lineSpacing, int defaultColor) {
        this.font = font;
        this.charSpacing = charSpacing;
        this.lineSpacing = lineSpacing;
        this.defaultColor = defaultColor;
    }

    // Layout text into lines, applying color escapes
    public void layout(String[] strings, Rect rect) {
        // Only charCount is reset here. visibleCount and finished keep their values when a layout
        // is reused.
        charCount = 0;
        setBounds(rect);
        Vector[] linesVector = wrapLines(strings, rect.width);
        lines = linesVector;
        lineWidths = new short[linesVector.length];
        for (int lineIdx = 0; lineIdx < linesVector.length; lineIdx++) {
            for (int glyphIdx = 0; glyphIdx < linesVector[lineIdx].size(); glyphIdx++) {
                Glyph glyph = (Glyph)linesVector[lineIdx].elementAt(glyphIdx);
                // Spacing is added only between characters, not after the last one. Widths 5, 6, 5
                // with spacing 1 give 18.
                lineWidths[lineIdx] = (short)(lineWidths[lineIdx] + font.charWidth(glyph.character) + (glyphIdx > 0 ? charSpacing : 0));
                charCount++;
            }
        }
        // Example: 3 lines, font height 12 and spacing 2 give 40. An empty strings array gives 0
        // lines and a result of minus lineSpacing.
        totalHeight = linesVector.length * font.getHeight() + (linesVector.length - 1) * lineSpacing;
    }

    // Break text into lines at newlines and where the width is exceeded, applying color escapes
    private Vector[] wrapLines(String[] strings, int maxWidth) {
        Vector linesList = new Vector();
        for (int strIdx = 0; strIdx < strings.length; strIdx++) {
            // Colour goes back to the default at the start of each string. Each string also ends
            // its own line, so an empty string still adds an empty line.
            int currentColor = defaultColor;
            Vector currentLine = new Vector();
            int currentWidth = 0;
            String str = strings[strIdx];
            for (int i = 0; i < str.length(); i++) {
                char ch = str.charAt(i);
                Integer escapeColor = null;

                // Handle newline
                if (ch == '\n') {
                    linesList.addElement(currentLine);
                    currentLine = new Vector();
                    currentWidth = 0;
                } else {
                    // Check for escape sequence
                    if (ch == '\\' && i + 2 < str.length()) {
                        escapeColor = parseEscape(str, i + 1);
                    }
                    if (escapeColor != null) {
                        // Update current color and skip escape characters
                        currentColor = escapeColor.intValue();
                        // Together with the loop's own increment, this steps past the backslash
                        // and both code characters.
                        i += 2;
                    } else {
                        // Add character to current line
                        Glyph glyph = new Glyph();
                        glyph.colorValue = currentColor;
                        glyph.character = ch;
                        currentWidth += font.charWidth(ch);
                        // Wrapping is per character, not per word. The running width includes
                        // spacing after the previous glyph. A glyph wider than maxWidth at the
                        // start of a line pushes an empty line before it.
                        if (currentWidth > maxWidth) {
                            linesList.addElement(currentLine);
                            currentLine = new Vector();
                            currentWidth = font.charWidth(ch);
                        }
                        currentLine.addElement(glyph);
                        currentWidth += charSpacing;
                    }
                }
            }
            linesList.addElement(currentLine);
        }
        Vector[] result = new Vector[linesList.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = (Vector)linesList.elementAt(i);
        }
        return result;
    }

    // Set layout bounds
    private void setBounds(Rect rect) {
        bounds.copyFrom(rect);
    }

    // Start the text just below the layout area
    public void scrollBelow() {
        // The offset is added to the area's top before alignment, so positive values move the text
        // down.
        scrollOffset = bounds.height;
    }

    // Start the text at the middle of the layout area
    public void scrollToMiddle() {
        scrollOffset = bounds.height / 2;
    }

    // Scroll by a given amount
    public void scrollBy(int amount) {
        scrollOffset += amount;
    }

    // Check if the text is taller than the layout area
    public boolean canScrollDown() {
        return totalHeight > bounds.height;
    }

    // Check if text is scrolled off the top
    public boolean isScrolledOff() {
        // True once the text has moved up by more than its full height. With totalHeight 40, that
        // means an offset of -41 or less.
        return scrollOffset < -totalHeight;
    }

    // Reveal all characters
    public void revealAll() {
        visibleCount = charCount;
        finished = true;
    }

    // Draw text with animation (typewriter effect)
    public void drawAnimated(Graphics g, int x, int y, int align) {
        // Reveals one more character per call, so the reveal speed follows the draw rate.
        if (!finished) {
            visibleCount++;
            if (visibleCount >= charCount) {
                revealAll();
            }
        }
        drawLines(g, x, y, align);
    }

    // Draw text at the layout's own position
    public void draw(Graphics g, int align) {
        drawAnimated(g, 0, 0, align);
    }

    // Draw lines of text with alignment and visibility limit
    private void drawLines(Graphics g, int x, int y, int align) {
        // Glyphs are anchored bottom-left, so currentY is advanced by the font height before each
        // line is drawn.
        int anchor = Graphics.BOTTOM | Graphics.LEFT;
        Rect rect = new Rect(bounds);
        rect.translate(x, y);
        GraphicsUtil.pushClip(g);
        GraphicsUtil.setClipRect(g, rect);
        int minY = rect.y;
        int maxY = rect.y + rect.height;
        int startY = rect.y + scrollOffset;
        int startX = rect.x;
        int currentY = GraphicsUtil.alignY(startY, rect.height, totalHeight, align, font);
        int charDrawn = 0;
        for (int lineIdx = 0; lineIdx < lines.length; lineIdx++) {
            // Once a line starts below the area, currentY stops changing, so every later line is
            // skipped as well.
            if (currentY > maxY) {
                continue;
            }
            int currentX = GraphicsUtil.alignX(startX, bounds.width, lineWidths[lineIdx], align);
            currentY += font.getHeight();
            // Lines above the area are skipped without counting their characters toward
            // visibleCount.
            if (currentY < minY) {
                currentY += lineSpacing;
                continue;
            }
            int drawX = currentX;
            int drawY = currentY;
            Vector line = lines[lineIdx];
            int size = line.size();
            for (int j = 0; j < size; j++) {
                charDrawn++;
                // This ends only the current line. charDrawn keeps growing, so later lines are cut
                // too.
                if (charDrawn > visibleCount) {
                    break; // Stop drawing after visible character limit
                }
                Glyph glyph = (Glyph) line.elementAt(j);
                drawY = currentY;
                int charWidth = font.charWidth(glyph.character);
                g.setColor(glyph.colorValue);
                g.drawChar(glyph.character, drawX, drawY, anchor);
                drawX += charWidth + charSpacing;
            }
            currentY += lineSpacing;
        }
        GraphicsUtil.popClip(g);
    }

    // Register color escape mappings
    public final static void registerEscapes(String[] keys, int[] colors) {
        escapeColors = new Hashtable();
        // Keys and colours pair by index. The loop runs over colors, so keys must be at least as
        // long. Each call replaces the whole table.
        for (int i = 0; i < colors.length; i++) {
            escapeColors.put(keys[i], new Integer(colors[i]));
        }
    }

    // Parse escape sequence from string
    private final static Integer parseEscape(String text, int index) {
        // The key is the two characters right after the backslash.
        String key = text.substring(index, index + 2);
        return (Integer)escapeColors.get(key);
    }

    // One character of a laid-out line and its colour
    static final class Glyph {
        char character;
        int colorValue;
    }
}
