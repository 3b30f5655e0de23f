/*
 * Parses a sprite's binary data, taken from an EncodedImage, into three tables of short arrays,
 * read in order from one DataInputStream: optional boxes, then parts, then frames. Each part and
 * frame array begins with a small header that holds its own length and element counts, followed by
 * its variable-length entries, so readers can index fixed slots. The accessor methods read only
 * the part table, using its header slots and the entries stored after its rectangles. The
 * constructor calls load at once, so the accessors see whatever load managed to store.
 */
package app.ui;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class SpriteData {

    // Frame data
    short[][] frameData;
    /**
     * Row count of frameData, taken from the stored int narrowed to a byte.
     */
    int frameCount;

    // Part data
    short[][] partData;
    /**
     * Row count of partData, copied from the local count read in load.
     */
    int partCount;

    // Bounding box data
    short[][] boxData;
    /**
     * Read even when the box table is skipped, so it can be nonzero while boxData is null.
     */
    int boxCount;

    public SpriteData(EncodedImage image) {
        load(image);
    }

    /**
     * Reads must follow the stream's exact order, since each block's size decides where the next
     * one starts. Any exception is printed and swallowed, which leaves the fields set only up to
     * the failing read.
     */
    void load(EncodedImage image) {
        DataInputStream stream = null;
        try {
            byte[] data = image.getData();
            stream = new DataInputStream(new ByteArrayInputStream(data));
            stream.readInt(); // unused
            stream.readByte(); // unused
            byte flags = stream.readByte();
            // When the flag bit with value 2 is set, no box entries follow in the stream and
            // boxData stays null.
            boolean noBoxes = (flags & 2) != 0;
            boxCount = stream.readInt();

            if (!noBoxes) {
                boxData = new short[boxCount][4];
                for (short boxIndex = 0; boxIndex < boxCount; boxIndex = (short)(boxIndex + 1)) {
                    boxData[boxIndex][0] = stream.readShort();
                    boxData[boxIndex][1] = stream.readShort();
                    boxData[boxIndex][2] = stream.readShort();
                    boxData[boxIndex][3] = stream.readShort();
                }
            }

            // Read parts
            int partCount = stream.readInt();
            this.partCount = partCount;
            this.partData = new short[partCount][];
            short partIndex;
            for (partIndex = 0; partIndex < partCount; partIndex = (short)(partIndex + 1)) {
                short numRects = (short)stream.readInt();
                short numMappings = (short)stream.readInt();
                short numTriangles = (short)stream.readInt();
                // Layout is an 8-slot header, then four shorts per rectangle, four per mapping and
                // two per triangle. For example, 2 rects, 1 mapping and 3 triangles give 8 + 8 + 4
                // + 6 = 26 shorts.
                short totalSize = (short)(8 + numRects * 4 + numMappings * 4 + numTriangles * 2);
                partData[partIndex] = new short[totalSize];
                partData[partIndex][0] = (short)totalSize;
                partData[partIndex][1] = numRects;
                partData[partIndex][2] = numMappings;
                partData[partIndex][3] = numTriangles;
                // Slots 4 to 7 are read back as top, bottom, left and right by getTop, getBottom,
                // getLeft and getRight.
                partData[partIndex][4] = (short)stream.readShort();
                partData[partIndex][5] = (short)stream.readShort();
                partData[partIndex][6] = (short)stream.readShort();
                partData[partIndex][7] = (short)stream.readShort();
                // writePos carries on across all three loops, so rectangles, mappings and
                // triangles sit back to back after the header.
                short writePos = 8;

                // Read rectangles
                for (short rectIndex = 0; rectIndex < numRects; rectIndex = (short)(rectIndex + 1)) {
                    partData[partIndex][writePos + 0] = stream.readShort();
                    partData[partIndex][writePos + 1] = stream.readShort();
                    partData[partIndex][writePos + 2] = stream.readShort();
                    partData[partIndex][writePos + 3] = stream.readShort();
                    writePos = (short)(writePos + 4);
                }

                // Read mappings
                for (short mapIndex = 0; mapIndex < numMappings; mapIndex = (short)(mapIndex + 1)) {
                    partData[partIndex][writePos + 0] = stream.readShort();
                    partData[partIndex][writePos + 1] = stream.readShort();
                    partData[partIndex][writePos + 2] = stream.readShort();
                    partData[partIndex][writePos + 3] = stream.readShort();
                    writePos = (short)(writePos + 4);
                }

                // Read triangles
                for (short triIndex = 0; triIndex < numTriangles; triIndex = (short)(triIndex + 1)) {
                    partData[partIndex][writePos + 0] = stream.readShort();
                    partData[partIndex][writePos + 1] = stream.readShort();
                    writePos = (short)(writePos + 2);
                }
            }

            // Read frames
            this.frameCount = (byte)stream.readInt();
            this.frameData = new short[this.frameCount][];
            short frameIndex;
            for (frameIndex = 0; frameIndex < this.frameCount; frameIndex = (short)(frameIndex + 1)) {
                byte size = (byte)stream.readInt();
                byte frameType = stream.readByte();
                // After a 4-slot header, type 1 frames store two shorts per element and all other
                // types store one. For example, size 3 gives 10 slots for type 1 and 7 otherwise.
                short frameSize = (short)(4 + (frameType == 1 ? (size * 2) : size));
                frameData[frameIndex] = new short[frameSize];
                frameData[frameIndex][0] = (short)frameSize;
                frameData[frameIndex][1] = (short)size;
                frameData[frameIndex][2] = (short)frameType;
                // Slot 3 keeps an int from the stream narrowed to a short.
                frameData[frameIndex][3] = (short)stream.readInt();
                int writeIndex = 4;

                if (frameType == 1) {
                    for (short elemIndex = 0; elemIndex < size; elemIndex = (short)(elemIndex + 1)) {
                        frameData[frameIndex][writeIndex] = (short)stream.readShort();
                        frameData[frameIndex][writeIndex + 1] = (short)stream.readShort();
                        writeIndex = (short)(writeIndex + 2);
                    }
                } else {
                    for (int elemIndex = 0; elemIndex < size; elemIndex = (short)(elemIndex + 1)) {
                        frameData[frameIndex][writeIndex] = (short)stream.readShort();
                        writeIndex = (short)(writeIndex + 1);
                    }
                }
            }

            stream.close();
            stream = null;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The offset skips the header and the whole rectangle block, so subIndex counts 4-short
     * entries that start with the mappings. For example, with 2 rects and subIndex 1 the offset is
     * 8 + 8 + 4 = 20.
     */
    public Rect getSubRect(int partIndex, int subIndex) {
        // Calculate offset to the sub-rectangle (rectangles start at index 8 in part data)
        int offset = 8 + (partData[partIndex][1] << 2) + (subIndex << 2);

        // If the offset is beyond the array bounds, return null (no more sub-rectangles)
        if (offset + 3 >= partData[partIndex].length) {
            return null;
        }

        short x = partData[partIndex][offset];
        short y = partData[partIndex][offset + 1];
        short w = partData[partIndex][offset + 2];
        short h = partData[partIndex][offset + 3];

        return new Rect(x, y, w, h);
    }

    public int getTop(int partIndex) { return partData[partIndex][4]; }
    public int getBottom(int partIndex) { return partData[partIndex][5]; }
    public int getLeft(int partIndex) { return partData[partIndex][6]; }
    public int getRight(int partIndex) { return partData[partIndex][7]; }

    /**
     * Computed as the right slot minus the left slot, so it is negative if the stored right is
     * less than left.
     */
    public int getWidth(int partIndex) {
        return getRight(partIndex) - getLeft(partIndex);
    }

    public int getHeight(int partIndex) {
        return getBottom(partIndex) - getTop(partIndex);
    }

    // Get the bounding Rect
    public Rect getBounds(int partIndex) {
        // Reads the header slots directly instead of calling the getters, using left and top as
        // the corner and the same differences as getWidth and getHeight.
        short left = partData[partIndex][6];
        short top = partData[partIndex][4];
        int width = partData[partIndex][7] - partData[partIndex][6];
        int height = partData[partIndex][5] - partData[partIndex][4];
        return new Rect(left, top, width, height);
    }
}
