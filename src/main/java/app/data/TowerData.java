/*
 * Holds one tower configuration record. After the shared header, readBody reads thirteen ints in
 * declaration order, then name and description as UTF strings, so reordering the reads changes how
 * every later value in the file is interpreted.
 */
package app.data;

import telvodor.core.Element;

import java.io.DataInputStream;

/**
 * 防御塔配置数据结构
 * 对应towerData.std文件
 * 包含防御塔的战斗属性：攻击力、攻速、范围等
 */
public class TowerData extends Element
{
    public int attackType;         // 攻击类型：0=直接攻击, 1=发射投射物
    public int iconId;             // 图标在精灵中的帧序号
    public int minDamage;          // 最小攻击伤害
    public int maxDamage;          // 最大攻击伤害
    /**
     * Tower.isInRange compares the squared distance against the squares of minRange and maxRange,
     * so a target counts only inside that ring, with both bounds included.
     */
    public int minRange;           // 攻击范围下限
    public int maxRange;           // 攻击范围上限
    /**
     * Tower fires once its timer exceeds this value, so 10 means one shot every 11 updates.
     */
    public int reloadTicks;        // 两次攻击之间的tick数
    public int cost;
    public int level;
    public int baseSpriteId;       // 基础精灵ID
    public int sellValue;
    public int projectileSprite;   // 投射物精灵ID（攻击类型为1时使用）
    public int buildPrice;
    public String name;
    public String description;



    public Element createInstance()
    {
        return new TowerData();
    }




    public void readBody(DataInputStream dataInput) throws Exception
    {
        readHeader(dataInput);
        
        attackType       = dataInput.readInt();
        iconId           = dataInput.readInt();
        minDamage        = dataInput.readInt();
        maxDamage        = dataInput.readInt();
        minRange         = dataInput.readInt();
        maxRange         = dataInput.readInt();
        reloadTicks      = dataInput.readInt();
        cost             = dataInput.readInt();
        level            = dataInput.readInt();
        baseSpriteId     = dataInput.readInt();
        sellValue        = dataInput.readInt();
        projectileSprite = dataInput.readInt();
        buildPrice        = dataInput.readInt();
        name             = dataInput.readUTF();
        description      = dataInput.readUTF();
    }
}
