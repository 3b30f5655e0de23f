/*
 * Shows a modal, see-through two-button menu over the current scene and turns a confirmed choice
 * into either starting the current battle's world and stage again or a controller restart. onEnter
 * must run before update or draw, because it creates the banner, both panels and the selector
 * frame they use. update moves the shared selected index with left and right, wrapping at both
 * ends. Both the confirm key and the onIndex callback go through activateButton. draw places the
 * selector frame and a text label on whichever panel selected points at.
 */
package app;

import app.ui.Assets;
import app.ui.GameCanvas;
import app.ui.IndexListener;
import app.ui.Panel;
import app.ui.Scene;
import app.ui.Sprite;
import game.GameController;
import game.Game;
import game.Settings;
import telvodor.core.ScrollFrame;

import javax.microedition.lcdui.Graphics;

public class ActionMenu implements Scene, IndexListener
{
    private boolean finished = true;

    private Sprite banner;
    private Sprite icon;
    private Panel[] buttons;
    private ScrollFrame selector;

    private int centerX;
    private int baseY;
    private int selected;



    public void onEnter()
    {
        finished = false;

        banner = Assets.loadSprite(1200001);
        banner.setSequence(1);

        icon = Assets.loadSprite(1200001);

        int bannerHeight = banner.getCurrentRect().height + 20;

        // Centres the banner block vertically: the banner height plus 20 is halved and taken off
        // the half view height, so a 60-pixel banner gives baseY = halfViewHeight - 40.
        baseY = GameCanvas.halfViewHeight - bannerHeight / 2;
        centerX = GameCanvas.halfViewWidth;
        
        banner.setPosition(centerX, baseY);

        buttons = new Panel[2];

        icon.setPosition(centerX + 14, 60);

        int buttonSpacing = 35;
        int buttonY = baseY + banner.getCurrentRect().height - 5;

        Panel panel1 = new Panel();

        panel1.setSprite(Assets.loadSprite(100001), 6, 7);
        panel1.setPosition(centerX - buttonSpacing, buttonY);
        panel1.setIndex(0);
        buttons[0] = panel1;

        Panel panel2 = new Panel();
        panel2.setSprite(Assets.loadSprite(100001), 8, 9);
        panel2.setPosition(centerX, buttonY);
        panel2.setIndex(1);

        buttons[1] = panel2;

        selector = ScrollFrame.create(Assets.loadSprite(200002), 22, 22, 0, 0, 0, 0);
    }




    public void update()
    {
        for(int i = 0; i < buttons.length; i++)
            if(buttons[i] != null)
                buttons[i].update();

        // Selection wraps: with two buttons, left from 0 gives 1 and right from 1 gives 0.
        if(GameCanvas.isPressed(GameCanvas.leftMask))
        {
            selected--;

            if(selected < 0)
                selected = buttons.length - 1;
        }
        
        else if(GameCanvas.isPressed(GameCanvas.rightMask))
        {
            selected++;

            if(selected > buttons.length - 1)
                selected = 0;
        }

        if(GameCanvas.isPressed(GameCanvas.confirmMask))
            activateButton(selected);
    }






    /**
     * Activating a panel other than the selected one only selects it, and a later activation of
     * that index acts on it. Before acting, the gold earned in the current game state is added to
     * the persistent total in Settings.
     */
    private void activateButton(int index)
    {
        if(selected != index)
        {
            selected = index;
            
            return;
        }

        Settings.getInstance().setTotalGold(Settings.getInstance().getTotalGold() + GameController.getInstance().gameState.gold);

        switch(index)
        {
            case 0:
            {
                final BattleScreen battle = GameController.getInstance().gameState;
                Game.getInstance().startStage(battle.worldNo, battle.stageNo);

                break;
            }

            case 1:
            {
                GameController.getInstance().restart();

                break;
            }
        }        
    }






    public void draw(Graphics g)
    {
        banner.draw(g);

        for(int i = 0; i < buttons.length; i++)
            if(buttons[i] != null)
                buttons[i].paint(g);

        // The selector frame sits 12 pixels left of and 19 pixels above the selected panel's
        // position.
        selector.setPosition(buttons[selected].getX() - 12, buttons[selected].getY() - 20 + 1);
        selector.drawFrame(g, false, 0);

        // 绘制选中按钮下方的文字提示，使用选中按钮的y坐标+1
        String text = ResultMenu.labels[selected];
        int textHeight = g.getFont().getHeight();    
        int textX = buttons[selected].getX();
        int textY = buttons[selected].getY() + 1;
        
        // 计算文字宽度的一半
        int textWidth = textHeight * text.length();
        int halfWidth = textWidth / 2;
        
        // 绘制文字背景
        g.setColor(0x202020); // 深灰色背景
        g.fillRect(textX - halfWidth, textY - 1, 2 * halfWidth, textHeight + 2);
        
        // 绘制文字
        g.setColor(0x84ccc9); // 浅青色文字
        g.drawString(text, textX, textY, Graphics.HCENTER | Graphics.TOP);
    }







    public boolean isOpaque()
    {
        return false;
    }





    public boolean isModal()
    {
        return true;
    }




    public boolean isFinished()
    {
        return finished;
    }




    public void onIndex(int index)
    {
        activateButton(index);
    }
}
