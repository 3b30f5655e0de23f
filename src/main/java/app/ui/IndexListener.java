package app.ui;

/**
 * Single-method callback that receives one int index.
 */
public interface IndexListener {
    // Receives an index
    void onIndex(int index);
}
