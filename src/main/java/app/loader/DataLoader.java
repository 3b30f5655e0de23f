/*
 * Reads configuration records from packed resources into memory. Each entry is a short record
 * count followed by that many records, each built by asking a prototype Element for a fresh
 * instance that reads its own body. loadTable keys records by their tag into the static enemy and
 * tower maps filled by loadAll. loadList appends records to a caller's Vector, as WaveScheduler
 * does for waves and paths. loadAll must run before getTower or getEnemy.
 */
package app.loader;

import app.data.EnemyData;
import app.data.TowerData;
import app.ui.EncodedImage;
import app.ui.ImageLoader;
import app.ui.IntMap;
import telvodor.core.Element;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

/**
 * 数据加载器
 * 负责从资源包中加载各类配置数据：防御塔、敌人、波次、路径
 * 防御塔和敌人数据存入IntMap，以数据的标签为键
 */
public class DataLoader
{
    private static IntMap                      enemyTable = new IntMap();  // 敌人数据表，存储EnemyData实例
    private static IntMap                      towerTable = new IntMap();   // 防御塔数据表，存储TowerData实例



    /**
     * 加载数据表到IntMap
     * 每个数据对象以其标签为键存入表中
     *
     * @param archiveName 压缩包文件名
     * @param entryName   包内条目名
     * @param table       目标数据表
     * @param prototype   用于创建实例的原型对象
     */
    public static void loadTable(String archiveName, String entryName, IntMap table, Element prototype)
    {
        // Any exception is printed and swallowed, so a truncated entry leaves the records read
        // before it in the table and the caller gets no signal.
        try
        {
            EncodedImage img = (new ImageLoader(archiveName)).load(entryName);
            DataInputStream dataInput = new DataInputStream(new ByteArrayInputStream(img.getData()));

            short i  = dataInput.readShort ();

            for(int j = 0; j < i; j++)
            {
                Element element = prototype.createInstance ();

                element.readBody(dataInput);
                
                table.put(element.tag, element);
            }

            dataInput.close();

            dataInput = null;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }





    /**
     * 加载数据列表到Vector
     * 数据对象按文件中的顺序追加到列表中（如路径配置、波次配置）
     *
     * @param archiveName 压缩包文件名
     * @param entryName   包内条目名
     * @param list        目标数据列表，Vector类型
     * @param prototype   用于创建实例的原型对象
     */
    public static void loadList(String archiveName, String entryName, Vector list, Element prototype)
    {
        // Uses the same record layout and error handling as loadTable, but file order is kept and
        // every record is appended.
        try
        {
            EncodedImage img = (new ImageLoader(archiveName)).load(entryName);
            DataInputStream dataInput = new DataInputStream(new ByteArrayInputStream(img.getData()));

            short i  = dataInput.readShort();

            for(int j = 0; j < i; j++)
            {
                Element element = prototype.createInstance();

                element.readBody(dataInput);
                list.addElement(element);
            }

            dataInput.close();

            dataInput = null;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }





    /**
     * 加载所有游戏配置数据
     * 一次性加载敌人和防御塔数据到内存中
     */
    public static final void loadAll()
    {
        loadTable("/r15", "EnemyData.std", enemyTable, new EnemyData ());   // 加载敌人配置表
        loadTable("/r15", "towerData.std", towerTable, new TowerData ());   // 加载防御塔配置表
    }





    /**
     * 获取防御塔数据，表中的键为kind * 3 + level
     * 
     * @param kind  防御塔种类：0=枕头熊, 1=火焰壶
     * @param level 防御塔等级（从0开始）
     * @return 对应的防御塔数据对象
     */
    public static TowerData getTower(int kind, int level)
    {
        // Three levels are reserved per kind, so kind 1 at level 2 is key 5.
        return (TowerData)towerTable.get(kind * 3 + level);
    }




    /**
     * 根据ID获取敌人数据
     * 
     * @param id 敌人ID
     * @return 对应的敌人数据对象
     */
    public static EnemyData getEnemy(int id)
    {
        return (EnemyData)enemyTable.get(id);
    }
}
