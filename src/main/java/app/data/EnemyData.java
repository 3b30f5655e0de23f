/*
 * Holds one enemy type read from a binary record. After the shared header, readBody reads seven
 * ints in the order hp, hpPerLevel, speed, armor, shield, width, imageId, then name and
 * description with readUTF. The read order must match the file layout, or every later value is
 * misread.
 */
package app.data;

import telvodor.core.Element;

import java.io.DataInputStream;

/**
 * 敌人配置数据结构
 * 对应EnemyData.std文件
 */
public class EnemyData extends Element
{
    public int    hp;            // 基础生命值（实际值 = hp + hpPerLevel * 等级）
    public int    hpPerLevel;    // 每级增加的生命值
    public int    speed;         // 每次更新移动的距离
    public int    armor;
    public int    shield;
    public int    width;
    public int    imageId;       // 图像资源ID
    public String name;
    public String description;



    public Element createInstance()
    {
        return new EnemyData();
    }




    public void readBody(DataInputStream dataInput) throws Exception
    {
        readHeader(dataInput);
        
        hp          = dataInput.readInt();
        hpPerLevel  = dataInput.readInt();
        speed       = dataInput.readInt();
        armor       = dataInput.readInt();
        shield      = dataInput.readInt();
        width       = dataInput.readInt();
        imageId     = dataInput.readInt();
        name        = dataInput.readUTF();
        description = dataInput.readUTF();
    }
}
