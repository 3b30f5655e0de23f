/*
 * Walks an enemy along a path of waypoints at its type's speed, mirrors its sprite to match its
 * heading, and handles damage, death and reaching the goal. Spawning code must set type, path,
 * level and bounty before init, which loads the sprite, fills health and starts moving in state
 * 27. Damage that empties health pays the bounty, adds score and switches to state 26. There
 * update plays the death animation and then removes the unit. Reaching the last waypoint instead
 * costs the player one health.
 */
package app.entity;

import app.data.EnemyData;
import app.data.PathData;
import app.ui.Assets;
import app.ui.Point;
import game.GameController;
import telvodor.core.BoundedValue;
import telvodor.core.Viewport;

import javax.microedition.lcdui.Graphics;

public class Enemy extends GameUnit
{

    private BoundedValue healthBar;

    private int          pathIndex;               // 当前目标路径点的索引
    private int          segmentRemaining;        // 当前线段剩余距离

    public byte        level;
    public short         bounty;                  // 击败可得多少钱

    private byte         firstDir;                // 第一次水平移动的方向
    private byte         lastDir;                 // 上一次水平移动的方向
    private byte         firstPairDir;            // 第一次垂直移动的方向
    private byte         lastPairDir;             // 上一次垂直移动的方向，用来决定是否翻转图像

    private short        deathTimer;

    public EnemyData type;
    public PathData   path;


    public Enemy()
    {
        healthBar = new BoundedValue();
    }


    public void init()
    {
        animation = Assets.loadSprite(type.imageId);

        // Health grows linearly with level: hp 100, hpPerLevel 20 and level 2 give 140.
        int maxHp = type.hp + type.hpPerLevel * level;

        healthBar.setMaxValue(maxHp);
        healthBar.setToMax();

        segmentRemaining = 0;

        System.out.println("HP = " + maxHp);

        // The enemy is placed on the waypoint at pathIndex, normally 0, and then heads for the
        // following one.
        Point p1 = path.getPoint(pathIndex);

        setPosition(p1.x, p1.y);

        pathIndex++;

        firstDir = lastDir = firstPairDir = lastPairDir = -1;

        chooseDirection(true);

        segmentRemaining = segmentLength();

        setState((byte)27);
    }


    public void takeDamage(int damage)
    {
        // Units that are already dying ignore further hits, so bounty and score are granted once.
        if(isDead() || getState() == 26)
            return;
        
        healthBar.subtract(damage);


        if(healthBar.getValue() <= 0)
        {
            GameController.getGameState().gold += bounty;

            setState((byte)26);
        }
    }


    public void update()
    {
        switch(getState())
        {
        case 26:            // 死亡
            updateDeath();
            break;

        case 27:            // 移动
            updateMove(type.speed);
            break;
        }
    }


    private void updateDeath()
    {
        // The timer is checked before it is incremented, so removal happens on the 32nd death
        // update, when it reads 31.
        if(deathTimer > 30)
            remove(true);

        deathTimer++;

        if(animation != null && !animation.isLastFrame())
            animation.nextFrame();
    }



    /**
     * 沿路径点移动敌人
     * 每次移动接近下一个点，直到到达终点触发reachGoal
     * 
     * @param speed 移动速度
     */
    public void updateMove(int speed)
    {
        Point p1 = path.getPoint(pathIndex);

        int x2 = p1.x;

        int y2 = p1.y;

        moveAlongSegment(x2, y2);

        // Only an exact arrival on the waypoint advances the path; moveAlongSegment clamps with
        // min and max so the position never passes the waypoint on the moving axis.
        if(getX() == x2 && getY() == y2)
            advanceSegment();

        if(animation != null)
            animation.nextFrame();
    }






    private void moveAlongSegment(int x2, int y2)
    {
        int x1 = getX();

        int y1 = getY();

        int speed = type.speed;

        // Each case clamps to the waypoint: moving up from y 100 at speed 3 towards y 98 gives
        // max(97, 98) = 98.
        switch(getDirection())
        {
        case 1:             // 上
            setY(MathUtil.max(y1 - speed, y2));
            break;

        case 2:             // 下
            setY(MathUtil.min(y1 + speed, y2));
            break;

        case 3:             // 右
            setX(MathUtil.min(x1 + speed, x2));
            break;

        case 4:             // 左
            setX(MathUtil.max(x1 - speed, x2));
            break;
        }

        segmentRemaining -= speed;
    }

    private void advanceSegment()
    {
        // When pathIndex already points at the last waypoint, arriving there calls reachGoal
        // instead of advancing.
        if(pathIndex < path.getPointCount() - 1)
        {
            pathIndex++;
            chooseDirection(false);
            segmentRemaining = segmentLength();
        }
        else
        {
            reachGoal();
        }
    }


    public int segmentLength()
    {
        Point p1 = path.points[pathIndex - 1];

        Point p2 = path.points[pathIndex];

        // For a segment along one axis one difference is zero, so the absolute sum is its length;
        // (10,50) to (10,20) gives 30.
        return MathUtil.abs((p1.x - p2.x) + (p1.y - p2.y));
    }


    /**
     * The horizontal direction is set first and a vertical one is set after it when the y values
     * differ, so the last setDirection call wins. With needNew, which only init passes, a downward
     * start also flips the image.
     */
    private void chooseDirection(boolean needNew)
    {
        Point p1 = path.getPoint(pathIndex);
        int x = p1.x;
        int y = p1.y;
        
        int currentX = getX();
        int currentY = getY();
        
        if(currentX < x)
        {
            setDirection((byte)3);
        }
        else if(currentX > x)
        {
            setDirection((byte)4);
        }

        if(currentY < y)
        {
            setDirection((byte)2);
            
            if(needNew)
                flipDirection();
        }
        else if(currentY > y)
        {
            setDirection((byte)1);
        }
    }


    public void reachGoal()
    {
        GameController.getGameState().health--;

        GameController.vibrate(200);

        remove(true);
    }




    /**
     * Horizontal moves set the mirror transform directly, 2 for left and 0 for right. The first
     * vertical move is only recorded. Later vertical moves flip the image when they differ from
     * the previous vertical direction, or when they repeat it while the last horizontal direction
     * differs from the first.
     */
    public void setDirection(byte direction)
    {
        if(GameUnit.isHorizontalMove(direction))
        {
            if(firstDir == -1)
                firstDir = direction;

            if(direction == 4)
                animation.setTransform(2);
            else
                animation.setTransform(0);

            lastDir = direction;
        }

        else if(GameUnit.isVerticalMove(direction))
        {
            if(firstPairDir == -1)
                firstPairDir = direction;

            else if(lastPairDir != direction || lastDir != firstDir && direction == lastPairDir)
                flipDirection();

            lastPairDir = direction;
        }

        super.setDirection(direction);
    }





    public void setState(byte state)
    {

        switch(state)
        {
        case 26:
            // The facing is read before switching to the death sequence, and a left-facing enemy
            // gets flipDirection afterwards. Every entry into state 26 also adds 10 to the score.
            boolean leftFacing = animation.getTransform() == 2;
            
            animation.setSequence(1);
            
            if(leftFacing)
                flipDirection();

            GameController.getGameState().score += 10;
            break;
        }

        super.setState(state);
    }


    public int screenY()
    {
        return super.screenY() + 10;
    }




    public void draw(Graphics g, Viewport view)
    {
        super.draw(g, view);

        int screenX = screenX();

        int screenY = screenY();


        if(!healthBar.isAtMax())
        {
            int x = screenX - 10;

            int y = screenY + 2;

            int w = 20;

            int h = 3;


            g.setColor(0x222222);

            g.drawRect(x, y, w, h);

            int x1 = x + 1;

            int y1 = y + 1;

            int w1 = w - 1;

            int h1 = h - 1;

            // The fill is proportional to remaining health across the 19 inner pixels, so 70 of
            // 140 gives a 9-pixel bar.
            int l = w1 * healthBar.getValue() / healthBar.getMaxValue();

            g.setColor(0xee55aa);

            g.fillRect(x1, y1, l, h1);
        }
    }
}
