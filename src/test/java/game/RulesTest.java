/*
 * Checks rules without playing stages to the end. It checks unlocking and best-score keeping in
 * Settings, the result menu for a ninth stage, and the pot's minimum range. Setup goes from the
 * main menu into a new game, after which world two's first stage is expected to be locked. Two
 * tests enter stage one and write BattleScreen fields or build a tower directly.
 */
package game;

import static app.ui.Phone.*;
import static org.junit.Assert.*;

import app.BattleScreen;
import app.ResultMenu;
import app.entity.Enemy;
import app.entity.Tower;
import app.loader.DataLoader;
import app.ui.Panel;
import org.junit.Before;
import org.junit.Test;

public class RulesTest {
    @Before
    public void startANewGame() throws Exception {
        mainMenu();
        newGame();
    }

    @Test
    public void winningTheNinthStageOpensTheNextWorldAndStarsKeepTheBest() throws Exception {
        Settings progress = Settings.getInstance();
        assertTrue(progress.isLocked(2, 1));
        // Unlocking world 1 stage 9 opens stage 1 of world 2 only; stage 2 there stays locked.
        progress.unlock(1, 9);
        assertFalse(progress.isLocked(2, 1));
        assertTrue(progress.isLocked(2, 2));
        progress.unlock(2, 9);
        // Storing 1 after 3 keeps 3, so scores only rise, and other worlds keep their own 0.
        progress.setScore(1, 4, 3);
        progress.setScore(1, 4, 1);
        assertEquals(3, progress.getScore(1, 4));
        assertEquals(0, progress.getScore(2, 4));
    }

    @Test
    public void theResultMenuOfANinthStageOffersNoNextStage() throws Exception {
        playStage(1);
        BattleScreen battle = GameController.getGameState();
        // Setting stageNo to 9 and over to true before pushing ResultMenu lets one frame build its
        // items for a finished last stage.
        battle.stageNo = 9;
        battle.over = true;
        GameController.getInstance().ui.push(new ResultMenu());
        frame();
        ResultMenu menu = (ResultMenu) top(GameController.getInstance().ui);
        assertNull(((Panel[]) field(menu, "items"))[2]);
        // The third item is null, so after two RIGHT presses the selection is 1 instead of 2.
        key(RIGHT);
        key(RIGHT);
        assertEquals(1, ((Integer) field(menu, "selected")).intValue());
    }

    @Test
    public void thePotDoesNotAimInsideItsMinimumRange() throws Exception {
        playStage(1);
        build(14, 4, 'r');
        Tower pot = (Tower) GameController.getGameState().towers.elementAt(0);
        Enemy near = new Enemy();
        near.setPosition(pot.getX() + 4, pot.getY() + 4);
        assertFalse(pot.canTarget(near));
        near.setPosition(pot.getX() + 40, pot.getY());
        assertTrue(pot.canTarget(near));
        // This ties the 4-pixel offsets above to the loaded data: getTower(1, 2) must report a
        // minRange of at least 8.
        assertTrue(DataLoader.getTower(1, 2).minRange >= 8);
    }
}
