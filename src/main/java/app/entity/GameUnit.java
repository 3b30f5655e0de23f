/*
 * Shared base for units that draws the current animation frame at the unit's map position,
 * converted to screen coordinates through the game state's map view. Subclasses override screenY
 * to offset their sprite. They use flipDirection and the direction tests to keep the image facing
 * the way they move.
 */
package app.entity;

import game.Actor;
import game.GameController;
import telvodor.core.Viewport;

import javax.microedition.lcdui.Graphics;

/**
 * 游戏单位基类
 * 扩展Actor，提供塔、敌人、子弹等单位的通用渲染功能
 * 处理动画播放、方向翻转和地图到屏幕坐标转换
 */
public abstract class GameUnit extends Actor
{
    public void init()
    {
    }


    public void draw(Graphics g, Viewport view)
    {
        if(animation != null)
        {
            int screenX = screenX();

            int screenY = screenY();

            animation.drawFrame(g, screenX, screenY);
        }
    }

    /**
     * 翻转单位的动画方向
     * 用于敌人沿路径转向时的图像翻转
     */
    public void flipDirection()
    {
        // Only transforms 0 and 2 are swapped; any other transform is left as it is.
        switch(animation.getTransform())
        {
        case 0:
            animation.setTransform(2);
            break;

        case 2:
            animation.setTransform(0);
            break;
        }
    }










    /**
     * 获取单位屏幕X坐标
     * 通过地图视图将地图坐标转换为屏幕坐标
     * 
     * @return 屏幕X坐标
     */
    public int screenX()
    {
        return GameController.getGameState().mapView.toLocalX(x);
    }







    /**
     * 获取单位屏幕Y坐标
     * 通过地图视图将地图坐标转换为屏幕坐标
     * 
     * @return 屏幕Y坐标
     */
    public int screenY()
    {
        return GameController.getGameState().mapView.toLocalY(y);
    }







    /**
     * 检查是否是水平移动方向（3=右, 4=左）
     */
    public static boolean isHorizontalMove(byte moveDirection)
    {
        return moveDirection == 3 || moveDirection == 4;
    }







    /**
     * 检查是否是垂直移动方向（1=上, 2=下）
     */
    public static boolean isVerticalMove(byte moveDirection)
    {
        return moveDirection == 1 || moveDirection == 2;
    }


    public void onMove(byte first, byte second)
    {
    }
}
