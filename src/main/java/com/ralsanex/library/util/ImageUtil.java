/*
 * Loads, scales and saves bitmaps. readBitmap downsamples by powers of two while decoding,
 * scaleBitmap keeps the aspect ratio, and saveBitmap writes a JPEG.
 */
package com.ralsanex.library.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {
	/** 按 2 的倍数缩小读取，宽度不超过 maxWidth */
	public static Bitmap readBitmap(String path, int maxWidth) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass only reads the image size into outWidth and does not allocate pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		// Example: width 3000 with maxWidth 800 doubles the sample size to 4, which gives 750
		// pixels.
		while (options.outWidth / options.inSampleSize > maxWidth)
			options.inSampleSize *= 2;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/** 等比缩放到 width 宽 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int width) {
		// The height uses integer math and multiplies first. A 400x300 bitmap scaled to 200 gets
		// 300*200/400 = 150.
		return Bitmap.createScaledBitmap(bitmap, width, bitmap.getHeight() * width / bitmap.getWidth(), true);
	}

	/** 存为 JPEG */
	public static void saveBitmap(Bitmap bitmap, String path) {
		File file = new File(path);
		// Creates missing parent folders so that opening the output file does not fail for a new
		// path.
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
