/*
 * Lets a drawable hand callers the Bitmap it draws from.
 */
package com.lordavia.doutu.ui.widget.imagezoom.graphic;

import android.graphics.Bitmap;

public interface IBitmapDrawable {
	public Bitmap getBitmap();
}
