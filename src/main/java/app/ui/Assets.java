package app.ui;

import java.util.Hashtable;

/**
 * 精灵资源表：精灵id在资源包中对应条目 id.png（图像）与 id.dat（SpriteData）
 */
public class Assets {
	// Sprites that survive clear()
	private static Hashtable kept = new Hashtable();
	// Sprites of the current stage or menu, dropped by clear()
	private static Hashtable loaded = new Hashtable();

	/**
	 * Ids already held by either table are skipped, so a sprite loads once and keeps the table of
	 * its first load.
	 */
	public static void load(String archive, int[] ids, boolean keep) {
		ImageLoader loader = new ImageLoader(archive);
		for (int i = 0; i < ids.length; i++) {
			Integer key = new Integer(ids[i]);
			if (kept.containsKey(key) || loaded.containsKey(key)) {
				continue;
			}
			// Entry 0 is the image and entry 1 its SpriteData; the array order must match.
			EncodedImage[] entries = loader.load(new String[] { ids[i] + ".png", ids[i] + ".dat" });
			Sprite sprite = new Sprite(entries[0].loadImage(), new SpriteData(entries[1]));
			(keep ? kept : loaded).put(key, sprite);
		}
	}

	public static void clear() {
		loaded.clear();
	}

	// A new Sprite for the id, so that each caller animates its own
	public static Sprite loadSprite(int id) {
		Integer key = new Integer(id);
		Sprite sprite = (Sprite) kept.get(key);
		if (sprite == null) {
			sprite = (Sprite) loaded.get(key);
		}
		// An id loaded by neither table leaves sprite null here, so it must have gone through
		// load() first.
		return new Sprite(sprite.image, sprite.data);
	}
}
