/*
 * Reads an entry of an archive directory from the classpath into an EncodedImage, keyed by the
 * path "archive/entry". The cache is static, so all loaders share it. Entries go into it only
 * while caching is enabled.
 */
package app.ui;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * 资源包读取器：资源包（/r0 … /r15）是类路径上的目录，条目是其中的文件
 */
public class ImageLoader {
	private static boolean cacheEnabled;
	private static Hashtable cache = new Hashtable();
	private String archive;

	public ImageLoader(String archive) {
		this.archive = archive;
	}

	public static void setCacheEnabled(boolean enabled) {
		cacheEnabled = enabled;
		// Turning caching off empties the cache, so the lookup in load finds nothing until caching
		// is turned on again.
		if (!enabled) {
			cache.clear();
		}
	}

	public EncodedImage load(String entry) {
		String path = archive + "/" + entry;
		EncodedImage image = (EncodedImage) cache.get(path);
		if (image != null) {
			return image;
		}
		try {
			InputStream in = getClass().getResourceAsStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int count;
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
			in.close();
			image = new EncodedImage(out.toByteArray(), (byte) 0);
			if (cacheEnabled) {
				cache.put(path, image);
			}
		} catch (Exception e) {
			System.out.println("missing entry: " + path);
			e.printStackTrace();
		}
		return image;
	}

	public EncodedImage[] load(String[] entries) {
		EncodedImage[] images = new EncodedImage[entries.length];
		for (int i = 0; i < entries.length; i++) {
			images[i] = load(entries[i]);
		}
		return images;
	}
}
