/*
 * Checks pausing inside stage one, which each test enters through the Phone helpers. The wave's
 * tick counter is snapshotted, frames are run, and the test asserts the counter did not move while
 * paused and grew once play resumed. One test walks each option of the soft-key menu and the other
 * hides the game and returns with the right soft key.
 */
package game;

import static app.ui.Phone.*;
import static org.junit.Assert.*;

import app.ui.Dialog;
import app.ui.SceneStack;
import org.junit.Before;
import org.junit.Test;

public class PauseTest {
    @Before
    public void inAStage() throws Exception {
        mainMenu();
        playStage(1);
    }

    /**
     * Casts the top scene's "mode" value from Byte, so the stack must not be empty and the member
     * must be a byte.
     */
    private static byte mode(SceneStack stack) throws Exception {
        return ((Byte) field(top(stack), "mode")).byteValue();
    }

    private static int ticks() throws Exception {
        return ((Integer) field(GameController.getGameState().waveData, "tickCount")).intValue();
    }

    @Test
    public void theLeftSoftKeyOpensThePauseMenuAndEachOptionWorks() throws Exception {
        SceneStack ui = GameController.getInstance().ui;
        key(SOFT_LEFT);
        assertEquals(5, mode(ui));
        int ticks = ticks();
        frames(5);
        assertEquals(ticks, ticks());
        // Choosing the first option empties the ui stack after one frame, but ticks only grow on
        // the frame after that.
        key('g');
        frame();
        assertEquals(0, ui.size());
        frame();
        assertTrue(ticks() > ticks);

        // Each later option is reached by DOWN presses from the top of a fresh menu, and the right
        // soft key plus a frame returns to mode 5.
        key(SOFT_LEFT);
        key(DOWN);
        key('g');
        assertEquals(1, mode(ui));
        key(SOFT_RIGHT);
        frame();
        assertEquals(5, mode(ui));
        key(DOWN);
        key('g');
        assertEquals(2, mode(ui));
        key(SOFT_RIGHT);
        frame();
        key(DOWN);
        key('g');
        assertTrue(top(ui) instanceof Dialog);
        key(SOFT_RIGHT);
        frame();
        assertEquals(5, mode(ui));
        key('g');
        key('g');
        until("the main menu", 50, () -> game.getState() == 5);
    }

    @Test
    public void hidingTheGameShowsThePauseScreenUntilBack() throws Exception {
        hide();
        assertEquals(4, mode(game.actionQueue));
        int ticks = ticks();
        frames(5);
        assertEquals(ticks, ticks());
        key(SOFT_RIGHT);
        frame();
        // The queue is empty after one frame, and ticks grow again on the next.
        assertEquals(0, game.actionQueue.size());
        frame();
        assertTrue(ticks() > ticks);
    }
}
