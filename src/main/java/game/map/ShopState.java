package game.map;

/**
 * Static, so the waiting points are shared by the whole program.
 */
public class ShopState {
    // Points waiting to be submitted
    public static int points;
}
