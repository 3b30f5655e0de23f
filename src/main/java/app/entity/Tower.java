/*
 * Runs a tower that waits out its reload time, picks the first in-range live enemy, and either
 * damages it at once or launches a Bullet into the game state's shot list. data must be set before
 * init, which loads the body and badge sprites and enters idle state 25. update switches to attack
 * state 22 while a target exists and back to idle when none is found. Firing turns the body
 * towards the target using an odd sequence, and when that animation ends the sequence steps back
 * by one.
 */
package app.entity;

import app.data.TowerData;
import app.ui.Assets;
import app.ui.Sprite;
import game.GameController;
import telvodor.core.Viewport;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Tower extends GameUnit
{
    private Sprite badge;

    private boolean justFired;

    private int fireTimer;

    public int spent;

    public short row;

    public short col;

    public Enemy target;

    public TowerData data;



    public void init()
    {
        badge = Assets.loadSprite(1204001);
        animation = Assets.loadSprite(data.baseSpriteId);
        animation.setPosition(this.getX(), this.getY());
        animation.setSequence(4);
        
        setState((byte)25);
    }
    
    public void update()
    {
        switch(getState())
        {
        default:
            break;
            
        case 25:            // 待机
            idleUpdate();
            break;
            
        case 22:            // 攻击
            attackUpdate();
            break;
        }
        if(justFired && animation.isLastFrame())
        {
            justFired = false;
            animation.setSequence(animation.getSequence() - 1);
        }
        else
        {
            animation.nextFrame();
        }
    }
    
    public void idleUpdate()
    {
        // In idle the timer resets after each scan whether or not a target was found, so an empty
        // field is rescanned every reloadTicks + 1 updates.
        fireTimer++;
        
        if(fireTimer > data.reloadTicks)
        {
            findTarget();
            
            if(target != null)
            {
                this.setState((byte)22);
                fire();
            }
            
            fireTimer = 0;
        }
    }
    
    public void attackUpdate()
    {
        fireTimer++;
        
        // The target from the last scan is kept until the reload elapses and is then refreshed; if
        // the scan finds none, the tower drops back to idle.
        if(fireTimer > data.reloadTicks)
            findTarget();
        
        if(target == null)
        {
            this.setState((byte)25);
        }
        else if(fireTimer > data.reloadTicks)
        {
            fire();
            fireTimer = 0;
        }
    }



    private void fire()
    {

        int minDamage = data.minDamage;

        int maxDamage = data.maxDamage;

        // Damage is drawn from minDamage to maxDamage inclusive; equal or inverted bounds use
        // minDamage.
        int realDamage = minDamage;
        if(minDamage < maxDamage)
            realDamage = MathUtil.randomRange(data.minDamage, data.maxDamage);
        
        switch(data.attackType)
        {
        case 0:             // 直接伤害
            target.takeDamage(realDamage);

            break;
        
        case 1:             // 发射投射物
            // Bullets fly at speed 8 and start from the tower's map position.
            Bullet bullet = new Bullet(target, data.projectileSprite, 8, realDamage);

            bullet.launch(this.getX(), this.getY());

            bullet.init();

            GameController.getGameState().shots.addElement(bullet);
            
            break;
        
        default: 
            break;
        }
        // Attack types 0 to 2 face the target; any other type shows sequence 1.
        if(data.attackType == 0 || data.attackType == 1 || data.attackType == 2)
        {
            this.setFacing(target.getX(), target.getY());
        }
        else
        {
            animation.setSequence(1);
        }
        justFired = true;
    }


    public void findTarget()
    {
        // Scans enemies in list order and takes the first one that is in range and not in dying
        // state 26.
        Enemy enemy;
        Vector enemies = GameController.getGameState().enemies;


        for(int i = 0; i < enemies.size(); i++)
        {
            enemy = (Enemy)enemies.elementAt(i);

            if(!canTarget(enemy) || enemy.getState() == 26)
                continue;

            target = enemy;

            return;
        }

        target = null;
    }

    public void setFacing(int targetX, int targetY)
    {
        // The four quadrant tests overlap at their edges and are tried in order; a target exactly
        // on the tower matches none and leaves the sequence unchanged.
        if(targetX <= this.getX() && targetY < this.getY())           // 上
        {
            animation.setSequence(1);
        }

        else if(targetX > this.getX() && targetY <= this.getY())        // 右
        {
            animation.setSequence(3);
        }

        else if(targetX < this.getX() && targetY >= this.getY())        // 左
        {
            animation.setSequence(5);
        }

        else if(targetX >= this.getX() && targetY > this.getY())        // 下
        { 
            animation.setSequence(7);
        }
    }
    
    public boolean canTarget(Enemy enemy)
    {
        if(enemy == null)
            return false;
        
        return isInRange(enemy.getX(), enemy.getY());
    }
    
    public boolean isInRange(int x, int y)
    {
        int dx = x - getX();
        int dy = y - getY();
                        
        // Squared distances avoid a square root: minRange 10 and maxRange 50 accept an enemy 30
        // away, since 100 <= 900 <= 2500.
        int distSq = MathUtil.lengthSquared(dx, dy);
        
        int minSq = MathUtil.square(data.minRange);
        int maxSq = MathUtil.square(data.maxRange);
        
        return minSq <= distSq && distSq <= maxSq;
    }




    public int screenY()
    {
        int screenY = super.screenY() + 14;

        return screenY;
    }


    
    public void draw(Graphics g, Viewport view)
    {
        super.draw(g, view);

        int screenX = screenX();

        int screenY = screenY();

        badge.drawParts(g, data.iconId, 0, screenX, screenY - 2);
    }
}
