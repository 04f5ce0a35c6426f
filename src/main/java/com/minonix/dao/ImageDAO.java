/*
 * Holds an immutable pairing of an integer id with a bitmap.
 */
package com.minonix.dao;

import android.graphics.Bitmap;

public class ImageDAO {
	private final int id;
	private final Bitmap image;

	public ImageDAO(int id, Bitmap image) {
		this.id = id;
		this.image = image;
	}

}
