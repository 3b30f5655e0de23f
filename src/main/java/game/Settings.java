/*
 * Keeps player options and saved progress, persisted through GraphicsUtil as two records. The
 * "option" record holds a volume byte and a vibration flag. The "data" record holds an id-to-int
 * map, world and level lock flags, two score tables, a three-entry levels array and total gold.
 * The instance is a lazy singleton whose constructor calls resetData, so a fresh start has only
 * world 1 and its first level open. loadData and saveData must use the same field order, or saved
 * games will not load.
 */
package game;

import app.ui.GraphicsUtil;
import app.ui.IntMap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;

import javax.microedition.rms.RecordStore;

public class Settings {
    private static Settings instance;
    /**
     * Static, so they are loaded and saved separately from the progress singleton, by loadOptions
     * and saveOptions.
     */
    public static byte soundVolume;
    public static boolean vibrationEnabled;
    // true means locked: per world, then per level of world 1 and world 2
    private boolean[] flags;
    private boolean[] flags2;
    private boolean[] flags3;
    /**
     * Nine entries each, one per level, indexed by level minus 1. scores holds difficulty 1 and
     * bestScores every other difficulty.
     */
    private int[] scores;
    private int[] bestScores;
    /**
     * Three counters, each starting at 1. In this class they are only reset, loaded and saved.
     */
    private int[] levels;
    private int totalGold;
    /**
     * Free-form int values keyed by int id, read through getValue and putValue and saved with the
     * progress.
     */
    private IntMap map;

    private Settings() {
        map = new IntMap();
        resetData();
    }

    public static Settings getInstance() {
        if (instance == null) {
            instance = new Settings();
        }
        return instance;
    }

    public void setTotalGold(int gold) {
        totalGold = gold;
    }

    public int getTotalGold() {
        return totalGold;
    }

    /**
     * Locks everything, then opens world 1 and its first level. World 2 and all its levels stay
     * locked until unlock opens them.
     */
    private void resetData() {
        levels = new int[3];
        for (int i = 0; i < this.levels.length; i++) {
            levels[i] = 1;
        }
        scores = new int[9];
        for (int i = 0; i < this.scores.length; i++) {
            scores[i] = 0;
        }
        bestScores = new int[9];
        for (int i = 0; i < this.bestScores.length; i++) {
            bestScores[i] = 0;
        }
        flags = new boolean[2];
        for (int i = 0; i < this.flags.length; i++) {
            flags[i] = true;
        }
        flags2 = new boolean[9];
        for (int i = 0; i < this.flags2.length; i++) {
            flags2[i] = true;
        }
        flags3 = new boolean[9];
        for (int i = 0; i < this.flags3.length; i++) {
            flags3[i] = true;
        }
        this.flags[0] = false;
        this.flags2[0] = false;
    }

    public void setScore(int diff, int level, int score) {
        // Levels are 1 to 9, and only a higher score replaces the stored one. For example, with
        // 500 stored, setScore(1, 3, 400) leaves scores[2] at 500.
        level--;
        if (diff == 1) {
            if (scores[level] < score) {
                scores[level] = score;
            }
            return;
        }
        if (bestScores[level] < score) {
            bestScores[level] = score;
        }
    }

    public int getScore(int diff, int level) {
        level--;
        if (diff == 1) {
            return scores[level];
        }
        return bestScores[level];
    }

    public boolean isLocked(int world, int level) {
        world--;
        level--;
        // A locked world locks all its levels. World 1 reads flags2 and any other world reads
        // flags3.
        if (flags[world]) {
            return true;
        }
        if (world == 0) {
            return flags2[level];
        }
        return flags3[level];
    }

    public void unlock(int world, int level) {
        // level is used as an index without subtracting 1, so the call opens the level after it.
        // For example, unlock(1, 3) clears flags2[3], which isLocked(1, 4) reads. unlock(1, 9)
        // clears flags[1] and flags3[0].
        world--;
        // Level 9 rolls over to the first level of the next world
        if (level == 9) {
            world++;
            level = 0;
        }
        // Beyond world 2 there is nothing to open, so unlock(2, 9) ends here.
        if (world > 1) {
            return;
        }
        if (world == 0) {
            flags2[level] = false;
        } else {
            flags[1] = false;
            flags3[level] = false;
        }
    }

    public static void loadOptions() {
        try {
            byte[] data = GraphicsUtil.loadRecord("option");
            // With no saved options, volume is 0 and vibration is on.
            if (data == null) {
                soundVolume = 0;
                vibrationEnabled = true;
                return;
            }
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream in = new DataInputStream(bais);
            soundVolume = in.readByte();
            vibrationEnabled = in.readBoolean();
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveOptions() {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(baos);
            out.writeByte(soundVolume);
            out.writeBoolean(vibrationEnabled);
            // The bytes are taken before close. This is enough because DataOutputStream writes
            // straight through to the byte buffer.
            GraphicsUtil.saveRecord("option", baos.toByteArray());
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getValue(int index) {
        Object value = map.get(index);
        // Missing ids read as 0, so a stored 0 looks the same as an unset id.
        if (value == null) {
            return 0;
        }
        return ((Integer)value).intValue();
    }

    public void putValue(int index, int value) {
        map.put(index, new Integer(value));
    }

    public void loadData() {
        // Clears the map first. With no record, the lock, score, level and gold fields keep their
        // current values.
        map.clear();
        try {
            byte[] data = GraphicsUtil.loadRecord("data");
            if (data == null) {
                return;
            }
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream in = new DataInputStream(bais);
            // The read order mirrors saveData: the entry count and its pairs, then 2+9+9 booleans,
            // then 9+9+3 ints, then gold.
            int size = in.readInt();
            for (int i = 0; i < size; i++) {
                putValue(in.readInt(), in.readInt());
            }
            for (int i = 0; i < this.flags.length; i++) {
                flags[i] = in.readBoolean();
            }
            for (int i = 0; i < this.flags2.length; i++) {
                flags2[i] = in.readBoolean();
            }
            for (int i = 0; i < this.flags3.length; i++) {
                flags3[i] = in.readBoolean();
            }
            for (int i = 0; i < this.scores.length; i++) {
                scores[i] = in.readInt();
            }
            for (int i = 0; i < this.bestScores.length; i++) {
                bestScores[i] = in.readInt();
            }
            for (int i = 0; i < this.levels.length; i++) {
                levels[i] = in.readInt();
            }
            totalGold = in.readInt();
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveData() {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(baos);
            // Writes the entry count, then each key with its value looked up through getValue.
            out.writeInt(map.size());
            Enumeration e = map.keys();
            while (e.hasMoreElements()) {
                int id = ((Integer)e.nextElement()).intValue();
                int stage = getValue(id);
                out.writeInt(id);
                out.writeInt(stage);
            }
            for (int i = 0; i < this.flags.length; i++) {
                out.writeBoolean(flags[i]);
            }
            for (int i = 0; i < this.flags2.length; i++) {
                out.writeBoolean(flags2[i]);
            }
            for (int i = 0; i < this.flags3.length; i++) {
                out.writeBoolean(flags3[i]);
            }
            for (int i = 0; i < this.scores.length; i++) {
                out.writeInt(scores[i]);
            }
            for (int i = 0; i < this.bestScores.length; i++) {
                out.writeInt(bestScores[i]);
            }
            for (int i = 0; i < this.levels.length; i++) {
                out.writeInt(levels[i]);
            }
            out.writeInt(totalGold);
            GraphicsUtil.saveRecord("data", baos.toByteArray());
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearData() {
        try {
            // Deletes the store named "data", then restores the start locks, scores and levels and
            // empties the map. If the delete throws, the steps after it are skipped.
            RecordStore.deleteRecordStore("data");
            resetData();
            map.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
