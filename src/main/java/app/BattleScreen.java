/*
 * Runs one battle stage. It owns the tile grid, the scrolling view, the actor lists for towers,
 * enemies, shots, effects and labels, and the player's health and gold. Setup is setLevel, then
 * onStart, which loads sprites and lays out the touch buttons, then load, which builds the map,
 * creates the wave scheduler and resets health and gold. Each frame, update advances waves, prunes
 * dead actors and checks for a loss or a win. It also moves a two-tile cursor and turns build,
 * upgrade and sell input into confirmation dialogs. Those dialogs report back through onIndex,
 * which acts on the cell under the cursor.
 */
package app;

import app.entity.Tower;
import app.data.TowerData;
import app.loader.DataLoader;
import app.loader.WaveScheduler;
import app.ui.Assets;
import app.ui.Dialog;
import app.ui.EncodedImage;
import app.ui.GameCanvas;
import app.ui.GraphicsUtil;
import app.ui.ImageLoader;
import app.ui.IndexListener;
import app.ui.Rect;
import app.ui.Sprite;
import game.Actor;
import game.Effect;
import game.EntityList;
import game.GameController;
import game.GameInfo;
import game.Game;
import game.ModeScreen;
import game.UiFactory;
import telvodor.core.ScrollBuffer;
import telvodor.core.TileMap;
import telvodor.core.Viewport;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 战斗界面，装配游戏元素
 */
public class BattleScreen implements IndexListener {

    /**
     * Tile grid for the stage. A value of 0 marks a free tile where a tower may be built, and each
     * built tower sets its 2x2 block to 2.
     */
    public TileMap grid;
    public WaveScheduler waveData;
    /**
     * Actor lists. Dead entries are pruned at the start of update, and the rest are updated in
     * onTick in the order towers, enemies, shots, effects, labels.
     */
    public Vector towers = new Vector();
    public Vector enemies = new Vector();
    public Vector shots = new Vector();
    public Viewport mapView;

    public int worldNo;
    public int stageNo;
    /**
     * Set once the stage is lost or won. While it is true, update returns at once, so nothing
     * moves or reacts to input.
     */
    public boolean over;

    private Vector effects = new Vector();
    private Vector labels = new Vector();

    private Sprite panel;
    private Sprite goldDigits;
    private Sprite healthDigits;
    private Sprite waveDigits;
    private Sprite cursorSprite;
    private Sprite buttonBar;
    /**
     * Touch areas for the type-1 build, type-0 build and sell buttons. They are set by
     * layoutButtons and tested in update.
     */
    public Rect leftButton;
    public Rect midButton;
    public Rect rightButton;
    /**
     * Top-left tile of the 2x2 cursor. It starts at 0 and only moves in steps of 2, so it stays
     * even.
     */
    public int cursorCol;
    public int cursorRow;

    public int health;
    public int gold;
    private int stageId;
    /**
     * Read by ResultMenu when it picks the star count; no code here changes it.
     */
    public int score=10000;

    /**
     * Places three equal buttons along the bottom edge, with the middle one centred on the view.
     * With halfViewWidth 120 and a 40-pixel button, the left edges are 60, 100 and 140.
     */
    public void layoutButtons() {
        int width = buttonBar.getRect(0).width;
        int height = buttonBar.getRect(0).height;
        leftButton = new Rect(GameCanvas.halfViewWidth - width / 2 - width,
                              GameCanvas.viewHeight - height, width, height);
        midButton = new Rect(GameCanvas.halfViewWidth - width / 2,
                             GameCanvas.viewHeight - height, width, height);
        rightButton = new Rect(GameCanvas.halfViewWidth + width / 2,
                               GameCanvas.viewHeight - height,
                               width, height);
    }

    /**
     * Per-frame step. The wave scheduler runs before pruning, and win and loss are checked on the
     * pruned lists, so the empty-enemy test in isWon sees no dead enemies. Only the first matching
     * input branch runs each frame, and every actor is updated last, in onTick.
     */
    public void update() {
        if (over) {
            return;
        }

        if (waveData != null) {
            waveData.update();
        }
        EntityList.removeDead(towers);
        EntityList.removeDead(enemies);
        EntityList.removeDead(shots);
        EntityList.removeDead(effects);
        EntityList.removeDead(labels);

        // Skipped while waveData is null, as in the update call that load makes before the
        // scheduler exists.
        if (waveData != null) {
            if (isLost()) {
                System.out.println("game lose ..");
                GameController.getInstance().ui.push(new ActionMenu());
                over = true;
            } else if (isWon()) {
                System.out.println("game win ..");
                GameController.getInstance().ui.push(new ResultMenu());
                over = true;
            }
        }

        // Cursor moves use isActive, so holding a direction keeps moving it, while the action keys
        // below use isPressed. After a move, the view scrolls by one cell if the cursor's leading
        // edge is outside it.
        if (GameCanvas.isActive(GameCanvas.leftMask)) {
            if (cursorCol > 0) {
                cursorCol -= 2;
            }
            if (!mapView.contains(grid.toPixelX(cursorCol), grid.toPixelY(
                    cursorRow))) {
                mapView.setX(mapView.getX() - GameInfo.cellSize);
            }
        } else if (GameCanvas.isActive(GameCanvas.rightMask)) {
            // Stops at mapWidthTiles - 2 so the two-wide cursor stays inside the map.
            if (cursorCol < GameInfo.mapWidthTiles - 2) {
                cursorCol += 2;
            }
            // Tests the column just past the cursor's right side, because the cursor covers
            // cursorCol and cursorCol + 1.
            if (!mapView.contains(grid.toPixelX(cursorCol + 2), grid.toPixelY(
                    cursorRow))) {
                mapView.setX(mapView.getX() + GameInfo.cellSize);
            }
        } else if (GameCanvas.isActive(GameCanvas.upMask)) {
            if (cursorRow > 0) {
                cursorRow -= 2;
            }
            if (!mapView.contains(grid.toPixelX(cursorCol), grid.toPixelY(
                    cursorRow))) {
                mapView.setY(mapView.getY() - GameInfo.cellSize);
            }
        } else if (GameCanvas.isActive(GameCanvas.downMask)) {
            if (cursorRow < GameInfo.mapHeightTiles - 2) {
                cursorRow += 2;
            }
            if (!mapView.contains(grid.toPixelX(cursorCol), grid.toPixelY(
                    cursorRow + 2))) {
                mapView.setY(mapView.getY() + GameInfo.cellSize);
            }
        }
        // Keeps the scrolling above from carrying the view past the map edges.
        mapView.clampToMap();

        // Counts down every frame. A failure label is shown only once the count has reached 0, and
        // then the count is reset to 30. Repeated failed presses therefore add at most one label
        // per 30 frames, while vibration still fires each time.
        messageCooldown--;
        if (GameCanvas.isPressed(GameCanvas.keyMaskY) ||
            Game.isTouchInside(midButton, 0)) {
            // 造塔
            TowerData tower = DataLoader.getTower(0, 0);
            // Gold is checked against the level-0 price first, then the tile. Only a free tile
            // opens the dialog, whose confirm index 5 makes onIndex call buildTower(0).
            if (gold < tower.buildPrice) {
                GameController.vibrate(100);
                if (messageCooldown <= 0) {
                    GameController.getGameState().addLabel("金币不足",
                            16306184,
                            GameCanvas.halfViewWidth - 20,
                            GameCanvas.halfViewHeight);
                    messageCooldown = 30;
                }
            } else {
                if (grid.getTile(cursorCol, cursorRow) != 0) {
                    GameController.vibrate(100);
                } else {
                    Dialog dialog = UiFactory.createDialog((byte) 1,
                            "是否花费" + tower.buildPrice + "金币建造1个枕头熊？",
                            this, 5, 6);
                    GameController.getInstance().ui.push(dialog);
                }
            }
        } else if (GameCanvas.isPressed(GameCanvas.keyMaskR) ||
                   Game.isTouchInside(leftButton, 0)) {
            // 造塔
            TowerData tower = DataLoader.getTower(1, 0);
            if (gold < tower.buildPrice) {
                GameController.vibrate(100);
                if (messageCooldown <= 0) {
                    GameController.getGameState().addLabel("金币不足",
                            16306184,
                            GameCanvas.halfViewWidth - 20,
                            GameCanvas.halfViewHeight);
                    messageCooldown = 30;
                }
            } else {
                if (grid.getTile(cursorCol, cursorRow) != 0) {
                    GameController.vibrate(100);
                } else {
                    Dialog dialog = UiFactory.createDialog((byte) 1,
                            "是否花费" + tower.buildPrice + "金币建造1个火焰壶？",
                            this, 4, 6);
                    GameController.getInstance().ui.push(dialog);
                }
            }
        } else if (GameCanvas.isPressed(GameCanvas.fireActionMask |
                                        GameCanvas.keyMaskG)) {
            // 升级防御塔
            System.out.println("upgrade tower ..");
            // Matches only a tower whose stored top-left cell equals the cursor. Every tower built
            // by buildTower stores exactly that cell.
            Tower lastTower = findTower(cursorCol, cursorRow);
            if (lastTower == null) {
                GameController.vibrate(100);
            } else {
                int currentLevel = lastTower.data.level;
                TowerData newTower = DataLoader.getTower(lastTower.data.
                        attackType,
                        currentLevel + 1);
                // A currentLevel of 2 or more is refused before the next-level price is read.
                if (currentLevel >= 2) {
                    GameController.vibrate(100);
                    if (messageCooldown <= 0) {
                        GameController.getGameState().addLabel("该防御塔已满级",
                                16306184,
                                GameCanvas.halfViewWidth - 40,
                                GameCanvas.halfViewHeight - 30);
                        messageCooldown = 30;
                    }
                } else if (gold < newTower.buildPrice) {
                    GameController.vibrate(100);
                    if (messageCooldown <= 0) {
                        GameController.getGameState().addLabel("金币不足",
                                16306184,
                                GameCanvas.halfViewWidth - 20,
                                GameCanvas.halfViewHeight);
                        messageCooldown = 30;
                    }
                } else {
                    Dialog dialog = UiFactory.createDialog((byte) 1,
                            "升级需要花费" + newTower.buildPrice + "金币，是否升级？",
                            this, 2, 3);
                    GameController.getInstance().ui.push(dialog);
                }
            }
        } else if (GameCanvas.isPressed(GameCanvas.keyMaskM) ||
                   Game.isTouchInside(rightButton, 0)) {
            // 拆除防御塔
            System.out.println("destroy tower ..");
            Tower lastTower = findTower(cursorCol, cursorRow);
            if (lastTower == null) {
                GameController.vibrate(100);

            } else {
                // The refund is spent times sellPercent, integer-divided by 100. With a
                // sellPercent of 60, spent 125 gives 75.
                int value = lastTower.spent * GameInfo.sellPercent / 100;
                Dialog dialog = UiFactory.createDialog((byte) 1,
                        "拆除获得" + value + "金币，是否确认？",
                        this, 0, 1);
                GameController.getInstance().ui.push(dialog);
            }
        }
        onTick();
    }

    /**
     * Shared by every failure branch in update. Because update decrements it first, the starting 0
     * lets the first failure show its label at once.
     */
    public int messageCooldown = 0;

    /**
     * Draw order sets the layering: map first, then towers, enemies, shots, effects, labels, the
     * cursor, and the HUD on top.
     */
    public void paint(Graphics g) {
        grid.draw(g, mapView);
        EntityList.drawAll(g, towers, mapView);
        EntityList.drawEntities(g, enemies, mapView);
        EntityList.drawAll(g, shots, mapView);
        EntityList.drawAll(g, effects, mapView);
        EntityList.drawAll(g, labels, mapView);

        int px = grid.toPixelX(cursorCol);
        int py = grid.toPixelY(cursorRow);
        int screenX = mapView.toLocalX(px);
        int screenY = mapView.toLocalY(py);
        int index = 0;
        int tile = grid.getTile(cursorCol, cursorRow);
        // Picks the cursor frame from the tile under its top-left cell: frame 0 for a free tile, 1
        // over a tower (tile 2), and 2 for tile value 1.
        if (tile == 1) {
            index = 2;
        } else if (tile == 2) {
            index = 1;
        }
        // Drawn 32 pixels lower, which is two 16-pixel tile rows.
        cursorSprite.drawParts(g, index, 0, screenX, screenY + 32);
        drawHud(g);
    }

    public void setLevel(int worldNo, int stageNo) {
        this.worldNo = worldNo;
        this.stageNo = stageNo;
    }

    /**
     * Loads the HUD and cursor sprites and lays out the button rectangles that update and paint
     * read.
     */
    public void onStart() {
        loadSprites();
    }

    /**
     * Builds the grid with 16x16 tiles. Both files come from the /r5 archive in the order
     * requested: the first is decoded as the tile image and the second as layer data. A scroll
     * buffer the size of the view is attached for drawing.
     */
    private void loadMap(String imageFileName, String mapFileName) {
        int tileWidth = 16;
        int tileHeight = 16;
        grid = new TileMap(tileWidth, tileHeight);
        mapView = new Viewport();
        ImageLoader loader = new ImageLoader("/r5");
        EncodedImage[] images = loader.load(new String[] {
                                            imageFileName, mapFileName});
        Image img = images[0].loadImage();
        short[][][] layers = TileMap.loadLayers(images[1].getData());
        grid.initTiles(img, layers);
        ScrollBuffer buffer = new ScrollBuffer(GameCanvas.viewWidth,
                                               GameCanvas.viewHeight,
                                               tileWidth, tileHeight);
        grid.setRenderer(buffer);
    }

    public void onPause() {
    }

    /**
     * The map must exist before the update call below. waveData is created only after that call,
     * so it skips wave handling and the win and loss checks.
     */
    public void load() {
        mapView = new Viewport();

        if (worldNo == 1 && stageNo == 1) {
            GameController.getInstance().ui.push(ModeScreen.createMessageScreen(
                    stageId));
        }

        mapView.setX(0);
        mapView.setY(0);

        // The map file name joins the world, a literal 0 and the stage: world 1 stage 3 gives
        // 103.map, and world 2 stage 9 gives 209.map.
        loadMap("m1.png", "" + worldNo + "0" + stageNo + ".map");
        update();
        waveData = new WaveScheduler();
        waveData.loadPaths(worldNo, stageNo);
        waveData.loadWaves(worldNo, stageNo);
        // Starting values. ResultMenu gives three stars only when health is still at least 20.
        health = 20;
        gold = 150;
        over = false;
    }

    /**
     * Effects added here are updated by onTick, drawn by paint, and dropped by removeDead once
     * dead.
     */
    public Effect addEffect(int resId, int seq, int x, int y, int lifeTime,
                          byte flag) {
        Effect effect = Effect.create(resId, seq, x, y, lifeTime, flag);
        effects.addElement(effect);
        return effect;
    }

    /**
     * Text labels go in their own list, which is drawn after effects so labels appear above them.
     */
    public Effect addLabel(String text, int color, int x, int y) {
        Effect effect = Effect.create(text, color, x, y);
        labels.addElement(effect);
        return effect;
    }

    /**
     * The /r12 entries are loaded before the panel and cursor sprites are made from their ids. The
     * /r10 entry loaded last is the one upgradeTower plays as its effect.
     */
    private void loadSprites() {
        goldDigits = Assets.loadSprite(1200004);
        healthDigits = Assets.loadSprite(1200005);
        waveDigits = Assets.loadSprite(1200006);
        buttonBar = Assets.loadSprite(1200002);
        Assets.load("/r12", new int[] {
                            1202001, 1203001}, false);
        panel = Assets.loadSprite(1202001);
        cursorSprite = Assets.loadSprite(1203001);
        panel.setPosition(GameCanvas.halfViewWidth, 0);
        layoutButtons();
        Assets.load("/r10", new int[] {1000001}, false);
    }

    /**
     * Updates every list in a fixed order and casts every element to Actor. size is re-read on
     * each pass, so actors appended during the loop are also updated this tick, and dead ones stay
     * until the next removeDead.
     */
    private void onTick() {
        Vector[] lists = {towers, enemies, shots, effects, labels};
        for (int i = 0; i < lists.length; i++) {
            for (int j = 0; j < lists[i].size(); j++) {
                ((Actor) lists[i].elementAt(j)).update();
            }
        }
    }

    /**
     * x is the left edge of the centred panel. Gold, health and wave digits are drawn at fixed
     * offsets from it on row 15, and the wave readout is the current number, frame 10 of the digit
     * sprite, then the total count.
     */
    private void drawHud(Graphics g) {
        panel.draw(g);
        int x = (GameCanvas.viewWidth - panel.getCurrentRect().width) / 2;
        int[] goldValue = GraphicsUtil.digitsOf(gold);
        goldDigits.drawRow(g, goldValue, x + 65, 15, 0, Graphics.BOTTOM | Graphics.LEFT);
        int[] healthValue = GraphicsUtil.digitsOf(health);
        healthDigits.drawRow(g, healthValue, x + 20, 15, 0, Graphics.BOTTOM | Graphics.LEFT);
        int[] waveValue = GraphicsUtil.digitsOf(waveData.getWaveNumber());
        waveDigits.drawRow(g, waveValue, x + 120, 15, 0, Graphics.BOTTOM | Graphics.LEFT);
        waveDigits.drawParts(g, 10, 0, x + 135, 15);
        waveDigits.drawRow(g,
                            GraphicsUtil.digitsOf(waveData.getWaveCount()),
                            x + 140, 15,
                            0, Graphics.BOTTOM | Graphics.LEFT);
        TowerData bear = DataLoader.getTower(0, 0);
        TowerData pot = DataLoader.getTower(1, 0);

        // Button frames depend on affordability. The left button uses frame 0 when gold covers the
        // type-1 price and 1 otherwise, and the middle button uses 3 or 4 for type 0. The right
        // button always uses frame 2.
        buttonBar.drawParts(g, 1 + (pot.buildPrice > gold ? 0 : -1), 0,
                            GameCanvas.halfViewWidth - buttonBar.getRect(0).
                            width, GameCanvas.viewHeight - 1);
        buttonBar.drawParts(g, 4 + (bear.buildPrice > gold ? 0 : -1), 0,
                            GameCanvas.halfViewWidth, GameCanvas.viewHeight - 1);
        buttonBar.drawParts(g, 2, 0,
                            GameCanvas.halfViewWidth + buttonBar.getRect(0).
                            width,
                            GameCanvas.viewHeight - 1);
    }

    /**
     * Receives the first index passed to createDialog in update: 5 and 4 build tower types 0 and
     * 1, 2 upgrades, and 0 sells. Any other index, such as the second values passed, does nothing.
     */
    public void onIndex(int index) {
        System.out.println("Battle ~ beNotifyActionEvent");
        switch (index) {
        case 5: {
            buildTower(0);
            break;
        }
        case 4: {
            buildTower(1);
            break;
        }
        case 2: {
            upgradeTower();
            break;
        }
        case 0:
            sellTower();
            break;
        }

    }

    /**
     * Gold is not checked again here; update checks it before showing the dialog. The tower is
     * placed at the grid point col + 1, row + 1, between its four tiles, and stores the cursor
     * cell for findTower. Its four tiles are set to 2, so the block cannot be built on again.
     */
    public void buildTower(int attackType) {
        TowerData tower = DataLoader.getTower(attackType, 0);
        if (grid.getTile(cursorCol, cursorRow) == 0) { // 可以造
            Tower towerEntity = new Tower();
            towerEntity.data = tower;
            towerEntity.setPosition(grid.toPixelX(cursorCol + 1),
                                    grid.toPixelY(cursorRow + 1));
            towerEntity.col = (short) cursorCol;
            towerEntity.row = (short) cursorRow;
            towerEntity.spent = tower.buildPrice;
            towerEntity.init();
            towers.addElement(towerEntity);
            grid.setTile(cursorCol, cursorRow, 2);
            grid.setTile(cursorCol + 1, cursorRow, 2);
            grid.setTile(cursorCol, cursorRow + 1, 2);
            grid.setTile(cursorCol + 1, cursorRow + 1, 2);
            gold = gold - tower.buildPrice;
        } else {
            GameController.vibrate(100);
        }
    }

    /**
     * Linear search on the top-left cell that each tower stored; returns null when none matches.
     * The parameters shadow the cursor fields.
     */
    public Tower findTower(int cursorCol, int cursorRow) {
        Vector towers = this.towers;
        for (int i = 0; i < towers.size(); i++) {
            Tower tower = (Tower) towers.elementAt(i);
            if (tower.col == cursorCol && tower.row == cursorRow) {
                return tower;
            }
        }
        return null;
    }

    /**
     * Frees the four tiles, refunds the same amount shown in the dialog and drops the tower. It
     * does nothing if no tower sits at the cursor.
     */
    public void sellTower() {
        Tower lastTower = findTower(cursorCol, cursorRow);
        if (lastTower != null) {
            grid.setTile(cursorCol, cursorRow, 0);
            grid.setTile(cursorCol + 1, cursorRow, 0);
            grid.setTile(cursorCol, cursorRow + 1, 0);
            grid.setTile(cursorCol + 1, cursorRow + 1, 0);
            gold += lastTower.spent * GameInfo.sellPercent / 100;
            towers.removeElement(lastTower);
        }
    }

    /**
     * Replaces the tower with a new one built from the next level's data in the same cell, and the
     * tiles stay at 2. spent accumulates, so a tower built for 100 and upgraded for 80 sells on
     * 180. Level and gold are checked in update before the dialog, not here.
     */
    public void upgradeTower() {
        Tower lastTower = findTower(cursorCol, cursorRow);

        if (lastTower != null) {
            // 升级防御塔
            int currentLevel = lastTower.data.level;
            TowerData newTower = DataLoader.getTower(lastTower.data.
                    attackType,
                    currentLevel + 1);
            towers.removeElement(lastTower);
            Tower towerEntity = new Tower();
            towerEntity.data = newTower;
            int px = grid.toPixelX(cursorCol + 1);
            int py = grid.toPixelY(cursorRow + 1);
            towerEntity.setPosition(px, py);
            towerEntity.col = (short) cursorCol;
            towerEntity.row = (short) cursorRow;
            towerEntity.spent = lastTower.spent + newTower.buildPrice;
            towerEntity.init();
            towers.addElement(towerEntity);
            gold = gold - newTower.buildPrice;
            // Plays a 15-tick effect from the resource that loadSprites loaded from /r10.
            addEffect(1000001, 0, px, py, 15, (byte) 1);
        }

    }

    /**
     * Won only when the current wave equals the wave count, the scheduler reports its last group,
     * and no enemies remain.
     */
    private boolean isWon() {
        if (waveData.getWaveNumber() == waveData.getWaveCount() &&
            waveData.isLastGroup() && enemies.size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Lost once health reaches 0 or below.
     */
    private boolean isLost() {
        return health <= 0;
    }

}
