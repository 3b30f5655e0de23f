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
    public static byte soundVolume;
    public static boolean vibrationEnabled;
    // true means locked: per world, then per level of world 1 and world 2
    private boolean[] worldLocked;
    private boolean[] world1Locked;
    private boolean[] world2Locked;
    private int[] world1Stars;
    private int[] world2Stars;
    private int[] levels;
    private int totalGold;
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

    private void resetData() {
        levels = new int[3];
        for (int i = 0; i < this.levels.length; i++) {
            levels[i] = 1;
        }
        world1Stars = new int[9];
        for (int i = 0; i < this.world1Stars.length; i++) {
            world1Stars[i] = 0;
        }
        world2Stars = new int[9];
        for (int i = 0; i < this.world2Stars.length; i++) {
            world2Stars[i] = 0;
        }
        worldLocked = new boolean[2];
        for (int i = 0; i < this.worldLocked.length; i++) {
            worldLocked[i] = true;
        }
        world1Locked = new boolean[9];
        for (int i = 0; i < this.world1Locked.length; i++) {
            world1Locked[i] = true;
        }
        world2Locked = new boolean[9];
        for (int i = 0; i < this.world2Locked.length; i++) {
            world2Locked[i] = true;
        }
        this.worldLocked[0] = false;
        this.world1Locked[0] = false;
    }

    public void setStars(int world, int level, int stars) {
        level--;
        if (world == 1) {
            if (world1Stars[level] < stars) {
                world1Stars[level] = stars;
            }
            return;
        }
        if (world2Stars[level] < stars) {
            world2Stars[level] = stars;
        }
    }

    public int getStars(int world, int level) {
        level--;
        if (world == 1) {
            return world1Stars[level];
        }
        return world2Stars[level];
    }

    public boolean isLocked(int world, int level) {
        world--;
        level--;
        if (worldLocked[world]) {
            return true;
        }
        if (world == 0) {
            return world1Locked[level];
        }
        return world2Locked[level];
    }

    public void unlock(int world, int level) {
        world--;
        // Level 9 rolls over to the first level of the next world
        if (level == 9) {
            world++;
            level = 0;
        }
        if (world > 1) {
            return;
        }
        if (world == 0) {
            world1Locked[level] = false;
        } else {
            worldLocked[1] = false;
            world2Locked[level] = false;
        }
    }

    public static void loadOptions() {
        try {
            byte[] data = GraphicsUtil.loadRecord("option");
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
            GraphicsUtil.saveRecord("option", baos.toByteArray());
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getValue(int index) {
        Object value = map.get(index);
        if (value == null) {
            return 0;
        }
        return ((Integer)value).intValue();
    }

    public void putValue(int index, int value) {
        map.put(index, new Integer(value));
    }

    public void loadData() {
        map.clear();
        try {
            byte[] data = GraphicsUtil.loadRecord("data");
            if (data == null) {
                return;
            }
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream in = new DataInputStream(bais);
            int size = in.readInt();
            for (int i = 0; i < size; i++) {
                putValue(in.readInt(), in.readInt());
            }
            for (int i = 0; i < this.worldLocked.length; i++) {
                worldLocked[i] = in.readBoolean();
            }
            for (int i = 0; i < this.world1Locked.length; i++) {
                world1Locked[i] = in.readBoolean();
            }
            for (int i = 0; i < this.world2Locked.length; i++) {
                world2Locked[i] = in.readBoolean();
            }
            for (int i = 0; i < this.world1Stars.length; i++) {
                world1Stars[i] = in.readInt();
            }
            for (int i = 0; i < this.world2Stars.length; i++) {
                world2Stars[i] = in.readInt();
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
            out.writeInt(map.size());
            Enumeration e = map.keys();
            while (e.hasMoreElements()) {
                int id = ((Integer)e.nextElement()).intValue();
                int value = getValue(id);
                out.writeInt(id);
                out.writeInt(value);
            }
            for (int i = 0; i < this.worldLocked.length; i++) {
                out.writeBoolean(worldLocked[i]);
            }
            for (int i = 0; i < this.world1Locked.length; i++) {
                out.writeBoolean(world1Locked[i]);
            }
            for (int i = 0; i < this.world2Locked.length; i++) {
                out.writeBoolean(world2Locked[i]);
            }
            for (int i = 0; i < this.world1Stars.length; i++) {
                out.writeInt(world1Stars[i]);
            }
            for (int i = 0; i < this.world2Stars.length; i++) {
                out.writeInt(world2Stars[i]);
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
            RecordStore.deleteRecordStore("data");
            resetData();
            map.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
