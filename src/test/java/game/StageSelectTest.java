/*
 * Checks the stage grid reached from a new game. Only stage one is open; a locked cell shows a
 * dialog with no cancel button, and the right soft key returns to state 5. Choosing the open stage
 * puts the game in state 8, where loadStep rises until it reaches 100. A key press then starts the
 * waves under a mode-8 scene that leaves the ui stack empty when done.
 */
package game;

import static app.ui.Phone.*;
import static org.junit.Assert.*;

import app.Cell;
import app.MapScreen;
import app.ui.Dialog;
import app.ui.TextLayout;
import org.junit.Before;
import org.junit.Test;

public class StageSelectTest {
    @Before
    public void startANewGame() throws Exception {
        mainMenu();
        newGame();
    }

    @Test
    public void onlyTheFirstStageIsOpenAndALockedOneSaysSo() throws Exception {
        choose(0);
        MapScreen select = (MapScreen) top(game.actionQueue);
        Cell[][] cells = (Cell[][]) field(select, "cells");
        for (int i = 0; i < 9; i++) {
            // Stage i+1 sits at row i/3, column i%3; for example stage 5 (i = 4) is cells[1][1],
            // the cell that RIGHT then DOWN selects.
            assertEquals("stage " + (i + 1), i != 0, cells[i / 3][i % 3].locked);
        }
        key(RIGHT);
        key(DOWN);
        assertEquals(1, ((Integer) field(select, "selRow")).intValue());
        assertEquals(1, ((Integer) field(select, "selCol")).intValue());
        key('g');
        Dialog dialog = (Dialog) top(game.actionQueue);
        assertEquals("关卡未解锁！", text((TextLayout) field(dialog, "text")));
        assertNull(field(dialog, "cancelButton"));
        // Confirming the dialog and running one frame puts the same grid object back on top.
        key('g');
        frame();
        assertSame(select, top(game.actionQueue));
        key(SOFT_RIGHT);
        frame();
        assertEquals(0, game.actionQueue.size());
        assertEquals(5, game.getState());
    }

    @Test
    public void theOpenStageLoadsToFullThenAnyKeyStartsItAfterItsTip() throws Exception {
        choose(0);
        key('g');
        assertEquals(8, game.getState());
        GameController controller = GameController.getInstance();
        int step = controller.loadStep;
        frame();
        // Each frame adds 10 to loadStep, so going from 0 to full takes ten frames, within the
        // limit of 20.
        assertEquals(step + 10, controller.loadStep);
        until("full", 20, () -> controller.loadStep == 100);
        frames(5);
        // No wave data exists while the screen waits at full; the 'b' press creates it at once.
        assertNull(controller.gameState.waveData);
        key('b');
        assertNotNull(controller.gameState.waveData);
        assertEquals(8, ((Byte) field(top(controller.ui), "mode")).byteValue());
        until("the tip scrolled away", 400, () -> controller.ui.size() == 0);
    }
}
