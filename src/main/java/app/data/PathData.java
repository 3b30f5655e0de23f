/*
 * Holds one enemy path as an ordered array of waypoints, read after the shared header as a short
 * count followed by that many x,y short pairs.
 */
package app.data;

import app.ui.Point;
import telvodor.core.Element;

import java.io.DataInputStream;

/**
 * 路径数据
 * 对应cN_M.std文件中的一个条目
 * 定义敌人移动经过的路径点
 */
public class PathData extends Element
{
    public Point[] points;



    public Element createInstance()
    {
        return new PathData();
    }




    public void readBody(DataInputStream dataInput) throws Exception
    {
        readHeader(dataInput);

        int i     = dataInput.readShort();
        points = new Point[i];


        for(int j = 0; j < i; j++)
            points[j] = new Point(dataInput.readShort(), dataInput.readShort());
    }





    /**
     * Indexes the array directly, so i must lie between 0 and getPointCount() - 1.
     */
    public Point getPoint(int i)
    {
        return points[i];
    }




    public int getPointCount()
    {
        return points.length;
    }
}
