/*
 * Holds one spawn group of a wave as three bytes and two shorts; unlike the other records, its
 * readBody reads no header.
 */
package app.data;

import telvodor.core.Element;

import java.io.DataInputStream;

/**
 * 波次中的一组敌人配置
 * 作为Wave的子数据，存储在Wave的groups中
 * 包含路径ID、等级、持续时间和奖励等信息
 */
public class WaveData extends Element
{
    public byte  pathId;                   // 路径ID，标识敌人行走的路径
    public byte  enemyId;
    public byte  level;                    // 敌人等级
    public short duration;                // 到下一组之前的tick数
    public short bounty;                   // 击杀奖励，击败敌人获得的金钱



    public Element createInstance()
    {
        return new WaveData();
    }





    public void readBody(DataInputStream in) throws Exception
    {
        pathId   = in.readByte();
        enemyId  = in.readByte();
        level    = in.readByte();
        // The stored level is one lower than the file value, so a file level of 1 becomes 0 and
        // adds no hpPerLevel bonus in Enemy.init.
        level--;
        duration = in.readShort();
        bounty   = in.readShort();
    }
}
