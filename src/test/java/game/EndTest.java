/*
 * Plays stage 1-1 to a win or a loss through the emulated phone and checks the end menus: next,
 * replay and main menu. It also checks which stages unlock, the stars scored, and that progress
 * survives a fresh Game.
 */
package game;

import static app.ui.Phone.*;
import static org.junit.Assert.*;

import app.ActionMenu;
import app.BattleScreen;
import app.Cell;
import app.ResultMenu;
import app.ui.Scene;
import org.junit.Before;
import org.junit.Test;

public class EndTest {
    private GameController controller;

    @Before
    public void startANewGame() throws Exception {
        mainMenu();
        newGame();
        controller = GameController.getInstance();
    }

    // Plays stage 1-1 with three pillow bears at the path's first corner until the result menu
    private ResultMenu win() throws Exception {
        // Three bears around the path's first corner, then up to 4000 frames for the result menu
        // to come up.
        playStage(1);
        build(14, 4, 'y');
        build(14, 6, 'y');
        build(12, 6, 'y');
        until("the result menu", 4000, () -> top(controller.ui) instanceof ResultMenu);
        BattleScreen battle = controller.gameState;
        System.out.println("won with health " + battle.health + " gold " + battle.gold);
        return (ResultMenu) top(controller.ui);
    }

    private ActionMenu lose() throws Exception {
        playStage(1);
        // With no towers built, the stage ends at 0 health with the lose menu on top.
        until("the lose menu", 4000, () -> top(controller.ui) instanceof ActionMenu);
        assertEquals(0, controller.gameState.health);
        return (ActionMenu) top(controller.ui);
    }

    @Test
    public void winningUnlocksAndScoresTheStageAndNextLoadsTheNextOne() throws Exception {
        win();
        // Once the result menu is up, the waves stop: tickCount is unchanged five frames later.
        int ticks = ((Integer) field(controller.gameState.waveData, "tickCount")).intValue();
        frames(5);
        assertEquals(ticks, ((Integer) field(controller.gameState.waveData, "tickCount")).intValue());
        // Two RIGHTs reach the third button. Confirming it unlocks 1-2, records 3 stars for 1-1
        // and starts loading stage 2.
        key(RIGHT);
        key(RIGHT);
        key('g');
        assertFalse(Settings.getInstance().isLocked(1, 2));
        assertEquals(3, Settings.getInstance().getScore(1, 1));
        assertEquals(2, controller.gameState.stageNo);
        until("stage 1-2 loaded", 50, () -> controller.loadStep == 100);
    }

    // 'replay' (the first button): the same stage loads anew and starts with full lives
    private void replayRestartsTheStage() throws Exception {
        BattleScreen ended = controller.gameState;
        // The first button builds a new BattleScreen for the same stage, which starts with 20
        // lives.
        key('g');
        assertNotSame(ended, controller.gameState);
        assertEquals(1, controller.gameState.stageNo);
        until("loaded", 50, () -> controller.loadStep == 100);
        key('g');
        assertEquals(20, controller.gameState.health);
    }

    @Test
    public void replayAfterAWinRestartsTheStage() throws Exception {
        win();
        replayRestartsTheStage();
    }

    @Test
    public void mainMenuAfterAWinSavesTheProgress() throws Exception {
        win();
        // One RIGHT reaches the main menu button.
        key(RIGHT);
        key('g');
        until("the main menu", 50, () -> game.getState() == 5);
        Settings progress = Settings.getInstance();
        // resetData, called by reflection, drops the in-memory progress so that 1-2 reads as
        // locked. A new Game must then reload it, and its stage select shows 1-2 open, 1-3 locked
        // and 3 stars on 1-1.
        java.lang.reflect.Method forget = Settings.class.getDeclaredMethod("resetData");
        forget.setAccessible(true);
        forget.invoke(progress);
        assertTrue(progress.isLocked(1, 2));

        game = new Game();
        mainMenu();
        choose(0);
        Cell[][] cells = (Cell[][]) field(top(game.actionQueue), "cells");
        assertFalse(cells[0][1].locked);
        assertTrue(cells[0][2].locked);
        assertEquals(3, ((Integer) field(cells[0][0], "starCount")).intValue());
    }

    @Test
    public void replayAfterALossRestartsTheStage() throws Exception {
        lose();
        replayRestartsTheStage();
    }

    // A pillow bear kills four of stage 1-1's 24 enemies and is sold: the last enemy takes the last life
    @Test
    public void losingTheLastLifeToTheLastEnemyLoses() throws Exception {
        playStage(1);
        build(14, 4, 'y');
        java.util.Vector killed = new java.util.Vector();
        // A dying enemy stays in the list with state 26 over several frames, so the Vector makes
        // sure each one is counted once.
        until("four kills", 4000, () -> {
            for (int i = 0; i < controller.gameState.enemies.size(); i++) {
                app.entity.Enemy enemy = (app.entity.Enemy) controller.gameState.enemies.elementAt(i);
                if (enemy.getState() == 26 && !killed.contains(enemy)) {
                    killed.addElement(enemy);
                }
            }
            return killed.size() == 4;
        });
        // 'm' then 'g' sells the bear, leaving the remaining enemies to take the lives. Leaving
        // the lose menu by the second button keeps 1-2 locked.
        key('m');
        key('g');
        assertEquals(0, controller.gameState.towers.size());
        until("the end menu", 4000, () -> controller.gameState.over);
        assertEquals(0, controller.gameState.health);
        assertTrue(top(controller.ui) instanceof ActionMenu);
        key(RIGHT);
        key('g');
        assertTrue(Settings.getInstance().isLocked(1, 2));
    }

    @Test
    public void mainMenuAfterALossReturnsThere() throws Exception {
        lose();
        // After a loss, the second button leads to the main menu (state 5) without unlocking 1-2.
        key(RIGHT);
        key('g');
        until("the main menu", 50, () -> game.getState() == 5);
        assertTrue(Settings.getInstance().isLocked(1, 2));
    }
}
