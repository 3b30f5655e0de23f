/*
 * Holds one wave. After the shared header, readList fills groups with WaveData records built from
 * the prototype passed in, in file order, and WaveScheduler walks them one group at a time.
 */
package app.data;

import telvodor.core.Element;

import java.io.DataInputStream;
import java.util.Vector;

/**
 * 波次主配置数据结构
 * 对应pN_M.std文件中的一个条目，描述一轮的整体信息
 * 包含一个敌人组的列表，每个敌人组由WaveData描述
 * WaveData作为子数据，存储在此的groups中
 */
public class Wave extends Element       // 波次主
{
    public Vector groups;               // 此波次的所有敌人组，每个元素为WaveData实例



    public Element createInstance()
    {
        return new Wave();
    }




    public void readBody(DataInputStream dataInput) throws Exception
    {
        readHeader(dataInput);


        groups = new Vector();

        readList(dataInput, groups, new WaveData());
    }
}
