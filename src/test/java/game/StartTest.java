/*
 * Boots through Phone.start and waits for state 5, then asserts menu words and dialogs were
 * loaded.
 */
package game;

import static org.junit.Assert.*;

import app.ui.Phone;
import org.junit.Test;

public class StartTest {
    @Test
    public void startsThroughLogoAndLoadingToTheMainMenu() throws Exception {
        Phone.start();
        Phone.until("the main menu", 3000, () -> Phone.game.getState() == 5);
        assertNotNull(Game.menuWords);
        assertNotNull(GameController.getInstance().dialogs);
    }
}
