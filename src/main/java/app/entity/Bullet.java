/*
 * Moves a projectile from a launch point towards a target unit in a fixed number of equal steps,
 * then damages the target and plays an explosion before removing itself. The target is given to
 * the constructor. launch then fixes the start point and step size, and init enters flying state
 * 27. After that, update runs the flight or explosion state 26 each tick.
 */
package app.entity;

import app.ui.Assets;

/**
 * 子弹/投射物
 * 从塔飞向目标的简易投射物
 * 直线移动，到达目标后触发伤害
 */
public class Bullet extends GameUnit
{


    public GameUnit target;



    public short speed;
    private short totalSteps;            // 投射物总共需要的移动步数
    private short stepsDone;

    private int stepX;
    private int stepY;


    public short damage;



    public Bullet(GameUnit target, int resourceId, int speed, int damage)
    {
        this.target = target;

        this.speed = (short)speed;

        this.damage = (short)damage;

        animation = Assets.loadSprite(resourceId);
    }




    public void update()
    {
        if(isDead())
            return;

        switch(getState())
        {
        case 26:            // 爆炸
            updateExplosion();
            break;

        case 27:            // 飞行
            updateFlight();
            break;
        }

        animation.nextFrame();
    }

    public void init()
    {
        setState((byte)27);
    }




    private void updateFlight()
    {
        stepTowards(target.getX(), target.getY());
    }




    private void updateExplosion()
    {
        if(animation.isLastFrame())
            remove(true);

        animation.nextFrame();
    }



    /**
     * 每步向目标移动一次，到达后对目标造成伤害
     *
     * @param targetX 目标X坐标
     * @param targetY 目标Y坐标
     */
    private void stepTowards(int targetX, int targetY)
    {
        setX(getX() + stepX);
        setY(getY() + stepY);

        stepsDone++;

        // On the last step the bullet snaps to the target's current position, because the integer
        // steps were computed from where the target stood at launch. The target is cast to Enemy
        // to apply damage.
        if(totalSteps == stepsDone)
        {
            setX(target.getX());
            setY(target.getY());

            animation.setSequence(1);

            ((Enemy)target).takeDamage(damage);

            setState((byte)26);
        }
    }




    /**
     * 设置起始位置，并计算到目标的步数和每步增量
     *
     * @param startX 起始X坐标
     * @param startY 起始Y坐标
     */
    public void launch(int startX, int startY)
    {
        setX(startX);
        setY(startY);

        computeSteps(target.getX(), target.getY());
    }






    /**
     * The step count is the integer square root of the squared distance divided by the squared
     * speed, and at least 1. For example, dx 30, dy 40 and speed 8 give 2500/64 = 39 and isqrt 6,
     * so steps are 5 and 6 and the bullet snaps from (30,36) onto the target.
     */
    private void computeSteps(int targetX, int targetY)
    {
        int dx = targetX - getX();
        int dy = targetY - getY();

        int distance = dx * dx + dy * dy;

        int speedSquared = speed * speed;

        totalSteps = (short)MathUtil.max(1, (int)MathUtil.isqrt(distance / speedSquared));
        stepX = dx / totalSteps;
        stepY = dy / totalSteps;
    }
}
