/*
 * Drives enemy spawning for one stage from per-tick counters. loadWaves and loadPaths must both
 * run before update, which advances tickCount and, once it reaches tickInterval, moves to the next
 * group or wave. Each group spawns one Enemy on its path and sets the delay before the next group.
 * An on-screen label announces the next wave 40 ticks before it starts. After the last group of
 * the last wave, nothing more spawns.
 */
package app.loader;

import app.data.PathData;
import app.data.Wave;
import app.data.WaveData;
import app.entity.Enemy;
import game.GameController;

import java.util.Vector;

/**
 * 波次调度器
 * 负责管理游戏波次的生成、进度和调度
 * 核心功能：
 * - 加载波次配置和路径配置
 * - 按tick控制敌人生成
 * - 管理波次进度和组间延迟
 *
 * 波次组织：
 * - 每个波次由多个组组成
 * - 每组指定路径、等级、奖励和到下一组的延时
 */
public class WaveScheduler
{
    private Vector     waves;                 // 所有波次数据，每个元素为Wave类型
    private int        waveIndex;             // 当前波次索引（-1表示未开始）
    private int        groupIndex;            // 当前组索引
    private Vector     paths;                 // 所有路径数据，每个元素为PathData类型
    private int        tickCount;             // 当前组已经过的tick数
    private int        tickInterval;          // 当前组到下一组的tick数



    /**
     * 加载波次配置文件
     * 从/r15加载pN_M.std文件，包含指定关卡的所有波次信息
     *
     * @param worldNo  世界号
     * @param stageNo  关卡号
     */
    public void loadWaves(int worldNo, int stageNo)
    {
        waveIndex = -1;
        groupIndex = 0;
        tickCount = 0;
        // Before the first wave, waveIndex -1 makes isLastGroup true, so after these 100 ticks
        // advanceGroup falls through to advanceWave and spawns the first group of wave 0.
        tickInterval = 100;

        waves = new Vector();

        String str = "p" + worldNo + "_" + stageNo + ".std";

        System.out.println("loadSchedulerConfig : " + str);

        DataLoader.loadList("/r15", str, waves, new Wave());
    }





    /**
     * 加载路径配置文件
     * 从/r15加载cN_M.std文件，包含地图的所有路径
     *
     * @param worldNo  世界号
     * @param stageNo  关卡号
     */
    public void loadPaths(int worldNo, int stageNo)
    {
        paths = new Vector();

        String str = "c" + worldNo + "_" + stageNo + ".std";

        System.out.println("loadPathConfig : " + str);

        DataLoader.loadList("/r15", str, paths, new PathData());
    }





    /**
     * 每游戏tick调用，更新波次生成进度
     */
    public void update()
    {
        tickCount++;

        // The label fires when 40 ticks remain in a wave's final group or in the opening delay.
        // waveIndex + 2 is the 1-based number of the coming wave, so the opening delay announces
        // wave 1 at tick 60.
        if((tickInterval - tickCount == 40) && isLastGroup() && waveIndex + 1 < waves.size())
            GameController.getGameState().addLabel("第" + (waveIndex + 2) + "波开始了", 0xf8d008, 2, 30);

        if(tickCount >= tickInterval)
            advanceGroup();
    }
    






    /**
     * 切换到下一组
     * 如果当前组是本波次最后一组，则切换到下一波次
     */
    public void advanceGroup()
    {
        if(isLastGroup())
        {
            advanceWave();

            return;
        }

        groupIndex++;

        WaveData groupData = (WaveData)getWave(waveIndex).groups.elementAt(groupIndex);

        spawnGroup(groupData);

        tickCount    = 0;
        tickInterval = groupData.duration;
    }






    /**
     * 切换到下一波次
     * 如果有更多波次，则重置组索引并开始第一组
     */
    public void advanceWave()
    {
        if(waveIndex + 1 < waves.size())
        {
            waveIndex++;

            // Starting at -1 lets advanceGroup increment to group 0 before reading it.
            groupIndex = -1;

            advanceGroup();
        }
    }






    /**
     * 生成敌人到游戏中
     * 创建Enemy实例并加入敌人列表
     *
     * @param waveData 组数据，包含路径、等级、奖励等信息
     */
    private void spawnGroup(WaveData waveData)
    {
        Enemy enemy = new Enemy();

        // Every spawned enemy takes enemy table entry 0 as its type; level and bounty come from
        // the group data.
        enemy.type   = DataLoader.getEnemy(0);

        enemy.path   = getPath(waveData.pathId);

        enemy.bounty = waveData.bounty;

        enemy.level = waveData.level;

        enemy.init();

        Vector enemies = GameController.getGameState().enemies;

        // Inserting at size() appends, so the list keeps spawn order, which Tower.findTarget scans
        // front to back.
        enemies.insertElementAt(enemy, enemies.size());
    }





    /**
     * 获取指定索引的波次数据
     *
     * @param i 波次索引（从0开始）
     * @return Wave实例
     */
    public Wave getWave(int i)
    {
        return (Wave)waves.elementAt(i);
    }





    /**
     * 获取指定路径数据
     *
     * @param pathNo 路径编号（从1开始）
     * @return PathData实例
     */
    public PathData getPath(int pathNo)
    {
        // Path numbers in wave data start at 1, so pathId 1 reads element 0.
        return (PathData)paths.elementAt(pathNo - 1);
    }






    /**
     * 获取当前波次号
     *
     * @return 当前波次号，从1开始；返回0表示还未开始第一波
     */
    public int getWaveNumber()
    {
        return waveIndex + 1;
    }








    /**
     * 获取当前关卡的总波次数
     *
     * @return 总波次数
     */
    public int getWaveCount()
    {
        return waves.size();
    }






    /**
     * 检查是否是当前波次的最后一组
     *
     * @return true如果是最后一组，false否则
     */
    public boolean isLastGroup()
    {
        if(waveIndex < 0)
            return true;

        if(groupIndex + 1 >= ((Wave)waves.elementAt(waveIndex)).groups.size())
            return true;

        return false;
    }
}
