/*
 * Holds a raw encoded image byte array with a format tag and decodes it on demand into an LCDUI
 * Image by reading the bytes through a stream.
 */
package app.ui;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public class EncodedImage {
	private byte[] data;
	private byte format;

	EncodedImage(byte[] data, byte format) throws Exception {
		this.data = data;
		this.format = format;
	}

	public byte[] getData() {
		return this.data;
	}
	
	/**
	 * Decodes again on every call; if decoding throws, the stack trace is printed and null is
	 * returned.
	 */
	public Image loadImage() {
		Image image = null;
		try {
			DataInputStream input = new DataInputStream(new ByteArrayInputStream(data));
			image = Image.createImage(input);
			input.close();
			input = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return image;
	}
}
