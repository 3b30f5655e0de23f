package telvodor.core;

import java.io.DataInputStream;
import java.util.Vector;

/**
 * Base for records read from a DataInputStream. An instance also serves as the prototype for
 * createInstance.
 */
public abstract class Element {

    // Identifier for the element
    public int tag;

    // Read the header information from the input stream
    protected void readHeader(DataInputStream data) throws Exception {
        tag = data.readInt();
    }

    // Create a new instance of this element type (to be implemented by subclasses)
    public abstract Element createInstance();

    // Read the element's specific data from the input stream (to be implemented by subclasses)
    public abstract void readBody(DataInputStream data) throws Exception;

    // Read a list of elements from the data stream
    public static void readList(DataInputStream data, Vector list, Element element) throws Exception {
        // The count is a short prefix, so a negative count reads nothing. Only readBody is called
        // for each item, so readHeader does not run and tag is not read.
        short count = data.readShort();
        for (int i = 0; i < count; i++) {
            Element instance = element.createInstance();
            instance.readBody(data);
            list.addElement(instance);
        }
    }
}
