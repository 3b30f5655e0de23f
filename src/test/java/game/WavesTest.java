/*
 * Plays stage one frame by frame to check waves, enemy movement along the path, lives, and the two
 * towers built at grid cell (14, 4). The bear damages without any projectile and the pot throws
 * one. Setup keeps the stage's BattleScreen in battle, and the tests poll its enemies, shots,
 * health and gold with until.
 */
package game;

import static app.ui.Phone.*;
import static org.junit.Assert.*;

import app.BattleScreen;
import app.entity.Bullet;
import app.entity.Enemy;
import org.junit.Before;
import org.junit.Test;
import telvodor.core.BoundedValue;

public class WavesTest {
    private BattleScreen battle;

    @Before
    public void inStageOne() throws Exception {
        mainMenu();
        playStage(1);
        battle = GameController.getGameState();
    }

    @Test
    public void enemiesComeWaveByWaveAlongThePathAndOneGettingThroughCostsALife() throws Exception {
        until("the first wave announced", 200, () -> labels().equals("第1波开始了;"));
        // The first wave is announced while getWaveNumber is still 0; it becomes 1 only once an
        // enemy exists.
        assertEquals(0, battle.waveData.getWaveNumber());
        until("an enemy", 100, () -> battle.enemies.size() > 0);
        assertEquals(1, battle.waveData.getWaveNumber());
        Enemy first = (Enemy) battle.enemies.elementAt(0);
        int x = first.getX();
        assertEquals(40, first.getY());
        frames(10);
        // Ten frames move the enemy 20 along x on the row y = 40, which is 2 per frame.
        assertEquals(x + 20, first.getX());
        until("the corner", 200, () -> first.getY() > 40);
        // The path turns at x = 264, where y begins to grow.
        assertEquals(264, first.getX());
        until("a life lost", 400, () -> battle.health < 20);
        // One enemy getting through costs exactly one life, from 20 to 19; it is marked dead first
        // and dropped from enemies on the next frame.
        assertEquals(19, battle.health);
        assertTrue(first.isDead());
        frame();
        assertFalse(battle.enemies.contains(first));
        until("the second wave", 400, () -> battle.waveData.getWaveNumber() == 2);
    }

    @Test
    public void theBearHitsAtOnceAndAKillPaysItsBounty() throws Exception {
        build(14, 4, 'y');
        until("a hit", 500, () -> battle.enemies.size() > 0
                && !((BoundedValue) field(battle.enemies.elementAt(0), "healthBar")).isAtMax());
        // No shot is in flight when health first drops, so the bear's hit is direct.
        assertEquals(0, battle.shots.size());
        int gold = battle.gold;
        until("a kill", 300, () -> battle.gold > gold);
        // The kill pays exactly 10 gold.
        assertEquals(gold + 10, battle.gold);
    }

    @Test
    public void thePotThrowsAProjectileThatFliesBurstsAndGoes() throws Exception {
        build(14, 4, 'r');
        until("a projectile", 500, () -> battle.shots.size() > 0);
        Bullet shot = (Bullet) battle.shots.elementAt(0);
        Enemy target = (Enemy) shot.target;
        // The target is still at full health while the projectile flies; damage appears only once
        // the shot reaches state 26 at the target's x.
        assertTrue(((BoundedValue) field(target, "healthBar")).isAtMax());
        until("the burst", 50, () -> shot.getState() == 26);
        assertEquals(target.getX(), shot.getX());
        assertFalse(((BoundedValue) field(target, "healthBar")).isAtMax());
        until("the projectile gone", 20, () -> !battle.shots.contains(shot));
        // a target nearer than one step is reached in that one step
        Bullet close = new Bullet(target, 701001, 8, 1);
        close.launch(target.getX() + 3, target.getY());
        close.init();
        close.update();
        assertEquals(26, close.getState());
    }
}
