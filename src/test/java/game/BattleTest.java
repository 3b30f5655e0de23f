/*
 * Drives stage 1 through the emulated phone's keys and touches. It checks cursor movement and view
 * scrolling, the build, upgrade and sell dialogs with their gold sums, and the touch buttons and
 * soft-key corners.
 */
package game;

import static app.ui.Phone.*;
import static org.junit.Assert.*;

import app.BattleScreen;
import app.entity.Tower;
import app.ui.Dialog;
import app.ui.TextLayout;
import org.junit.Before;
import org.junit.Test;

public class BattleTest {
    private BattleScreen battle;

    @Before
    public void inStageOne() throws Exception {
        mainMenu();
        playStage(1);
        battle = GameController.getGameState();
    }

    /**
     * Reads the message of the scene on top of the controller's ui stack through its text field.
     */
    private String dialogText() throws Exception {
        return text((TextLayout) field(top(GameController.getInstance().ui), "text"));
    }

    @Test
    public void theCursorMovesTwoTilesAKeyAndTheViewFollows() throws Exception {
        // RIGHT and 'h' each move the cursor two columns. Moving down scrolls the map view to y 32
        // at row 14 and to 80 at row 18, and going back to the top returns it to 0.
        key(RIGHT);
        assertEquals(2, battle.cursorCol);
        key('h');
        assertEquals(4, battle.cursorCol);
        moveTo(18, 14);
        assertEquals(32, battle.mapView.getY());
        moveTo(18, 18);
        assertEquals(80, battle.mapView.getY());
        moveTo(0, 0);
        assertEquals(0, battle.mapView.getY());
    }

    @Test
    public void buildingAsksThePriceAndTakesTheGoldOnlyOnFreeGround() throws Exception {
        moveTo(14, 4);
        key('y');
        assertEquals("是否花费50金币建造1个枕头熊？", dialogText());
        // The right soft key answers no, and the extra frame lets the closed dialog leave the
        // stack.
        key(SOFT_RIGHT);
        frame();
        assertEquals(0, battle.towers.size());
        // Saying yes costs 50, taking gold from 150 to 100, and the tile at (15,5) is marked 2 as
        // well.
        build(14, 4, 'y');
        assertEquals(1, battle.towers.size());
        assertEquals(100, battle.gold);
        assertEquals(2, battle.grid.getTile(15, 5));
        // A cell that already holds a tower opens no dialog, and neither does (12,2).
        key('r');
        assertEquals(0, GameController.getInstance().ui.size());
        moveTo(12, 2);
        key('y');
        assertEquals(0, GameController.getInstance().ui.size());
        // A fire pot costs 70 here, taking gold from 100 to 30. That is too little for a 50-gold
        // bear, so the stage shows the not-enough-gold label instead of a dialog.
        build(12, 4, 'r');
        assertEquals(1, ((Tower) battle.towers.elementAt(1)).data.attackType);
        assertEquals(30, battle.gold);
        moveTo(10, 4);
        key('y');
        assertEquals(0, GameController.getInstance().ui.size());
        assertTrue(labels().contains("金币不足"));
        assertEquals(2, battle.towers.size());
    }

    @Test
    public void upgradesGoToTheTopLevelAndSellingPaysBackSixtyFivePercent() throws Exception {
        build(14, 4, 'y');
        // With 40 gold, the 60-gold upgrade is refused by a label, not a dialog.
        battle.gold = 40;
        key('g');
        assertEquals(0, GameController.getInstance().ui.size());
        assertTrue(labels().contains("金币不足"));
        battle.gold = 500;
        frames(40);
        key('g');
        assertEquals("升级需要花费60金币，是否升级？", dialogText());
        // Yes pays 60 for the first upgrade, and FIRE then 'g' buy a second one for 90. The spent
        // total becomes 50+60+90 = 200, and gold becomes 500-150 = 350.
        key('g');
        frame();
        key(FIRE);
        key('g');
        frame();
        Tower tower = battle.findTower(14, 4);
        assertEquals(2, tower.data.level);
        assertEquals(200, tower.spent);
        assertEquals(500 - 60 - 90, battle.gold);
        frames(40);
        key('g');
        assertTrue(labels().contains("该防御塔已满级"));
        // Selling pays back 65% of the 200 spent, which is 130, and frees the tile.
        key('m');
        assertEquals("拆除获得130金币，是否确认？", dialogText());
        key('g');
        frame();
        assertNull(battle.findTower(14, 4));
        assertEquals(350 + 130, battle.gold);
        assertEquals(0, battle.grid.getTile(14, 4));
    }

    @Test
    public void theBottomButtonsAndTheSoftKeyCornersWorkByTouch() throws Exception {
        moveTo(14, 4);
        // The middle button opens the build dialog, and a tap in the bottom-left corner at
        // (10,230) answers yes, leaving 100 gold. After the left button, a tap in the bottom-right
        // corner answers no.
        tap(battle.midButton.getCenterX(), battle.midButton.getCenterY());
        assertTrue(top(GameController.getInstance().ui) instanceof Dialog);
        tap(10, 230);
        frame();
        assertEquals(0, GameController.getInstance().ui.size());
        assertEquals(100, battle.gold);
        moveTo(12, 4);
        tap(battle.leftButton.getCenterX(), battle.leftButton.getCenterY());
        tap(310, 230);
        frame();
        assertEquals(1, battle.towers.size());
        moveTo(14, 4);
        // The right button sells the 50-gold bear for 65% of 50, which is 32.5 and is paid as 32,
        // so gold ends at 132.
        tap(battle.rightButton.getCenterX(), battle.rightButton.getCenterY());
        tap(10, 230);
        frame();
        assertEquals(0, battle.towers.size());
        assertEquals(132, battle.gold);
    }
}
