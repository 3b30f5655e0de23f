/*
 * A Hashtable keyed by boxed ints. Integer compares by value, so equal ints reach the same entry
 * and put replaces its value. Hashtable rejects a null value with NullPointerException.
 */
package app.ui;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * 以int为键的表
 */
public class IntMap {
    private Hashtable table = new Hashtable();

    public void put(int key, Object value) {
        table.put(new Integer(key), value);
    }

    public Object get(int key) {
        return table.get(new Integer(key));
    }

    public void clear() {
        table.clear();
    }

    public int size() {
        return table.size();
    }

    // Enumeration of the keys, as Integer
    public Enumeration keys() {
        return table.keys();
    }
}
