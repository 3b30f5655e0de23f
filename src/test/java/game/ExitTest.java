/*
 * Checks that the exit item asks first. Answering no closes the dialog and the MIDlet keeps its
 * emulator context, while answering yes removes it.
 */
package game;

import static app.ui.Phone.*;
import static org.junit.Assert.*;

import app.ui.Dialog;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void exitAsksAndOnlyYesEndsTheMidlet() throws Exception {
        mainMenu();
        MainApp midlet = MainApp.getInstance();
        choose(5);
        assertTrue(top(game.actionQueue) instanceof Dialog);
        key(SOFT_RIGHT);
        frame();
        assertEquals(0, game.actionQueue.size());
        assertNotNull(MIDletBridge.getMIDletContext(midlet));
        choose(5);
        key('g');
        assertNull(MIDletBridge.getMIDletContext(midlet));
    }
}
