package telvodor.core;

/**
 * Int held within 0..maxValue. The maximum starts at Integer.MAX_VALUE.
 */
public class BoundedValue {
    private int value; // Current value
    private int maxValue = Integer.MAX_VALUE; // Maximum allowed value

    // Set the value, clamping it between 0 and maxValue
    public void setValue(int newValue) {
        // The upper bound is checked first, then zero.
        if (newValue > maxValue) {
            newValue = maxValue;
        } else if (newValue < 0) {
            newValue = 0;
        }
        value = newValue;
    }

    // Get the current value
    public int getValue() {
        return value;
    }

    // Subtract a number from the current value, clamped within bounds
    public void subtract(int amount) {
        setValue(value - amount);
    }

    // Set the value to the maximum allowed
    public void setToMax() {
        setValue(maxValue);
    }

    // Check if the current value is at its maximum
    public boolean isAtMax() {
        if (value >= maxValue) {
            return true;
        }
        return false;
    }

    // Set a new maximum value, ensuring it is at least 1
    public void setMaxValue(int newMax) {
        // The maximum is at least 1. The current value is not re-clamped here, so isAtMax uses >=
        // for a value left above a lowered maximum.
        if (newMax < 1) {
            newMax = 1;
        }
        maxValue = newMax;
    }

    // Get the current maximum value
    public int getMaxValue() {
        return maxValue;
    }
}
