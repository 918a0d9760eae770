/*
 * Robolectric tests of CropImageAct and its CropImageView, which shows the picture named by the
 * path extra under a frame the user drags. openPicture writes a real 600x900 PNG and waits until
 * the view has loaded it. The tests check that the image is fitted to screen width and that saving
 * writes a JPEG of the frame's size to cutPath, returned as the result. They also check that drags
 * keep the frame inside the image and that an empty path shows a warning toast.
 */
package com.lw.farmlink.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.lw.farmlink.LocalServer;
import com.lw.farmlink.act.base.CropImageAct;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CropImageTest {
	CropImageAct open(String path) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropImageAct.class)
				.putExtra("path", path).putExtra("scale", 1f);
		return Robolectric.buildActivity(CropImageAct.class, intent).setup().get();
	}

	/** Opens a 600x900 picture and waits until the view has read it and placed the frame. */
	CropImageAct openPicture() throws Exception {
		File picture = File.createTempFile("picture", ".png");
		ImageIO.write(new BufferedImage(600, 900, BufferedImage.TYPE_INT_RGB), "png", picture);
		final CropImageAct crop = open(picture.getPath());
		// width stays 0 until the view has read the picture, so waiting on it ensures loading is
		// done before any assert.
		LocalServer.until(() -> crop.cropImageView.width > 0);
		return crop;
	}

	static void touch(CropImageView view, int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void cropsTheFrameToAJpeg() throws Exception {
		CropImageAct crop = openPicture();
		CropImageView view = crop.cropImageView;
		int screenWidth = crop.getResources().getDisplayMetrics().widthPixels;
		assertEquals(screenWidth, view.width);
		// A 600x900 picture fitted to the width keeps its ratio: height = width * 900 / 600 =
		// width * 3 / 2, e.g. 720 on a 480-wide screen.
		assertEquals(screenWidth * 3 / 2, view.height);
		// The frame starts strictly inside the image on every side.
		assertTrue(view.xLeft > 0 && view.xRight < view.width && view.yTop > 0 && view.yBottom < view.height);

		crop.btnRight2.performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		assertEquals(CropImageAct.cutPath, shadowOf(crop).getResultIntent().getStringExtra("path"));
		byte[] jpeg = Files.readAllBytes(new File(CropImageAct.cutPath).toPath());
		// A JPEG file begins with the bytes 0xFF 0xD8; the two bytes are joined into one int for
		// the comparison.
		assertEquals(0xFFD8, (jpeg[0] & 0xFF) << 8 | (jpeg[1] & 0xFF));
		BufferedImage saved = ImageIO.read(new File(CropImageAct.cutPath));
		// The saved image must match the frame's size in view coordinates, in both width and
		// height.
		assertEquals(view.xRight - view.xLeft, saved.getWidth());
		assertEquals(view.yBottom - view.yTop, saved.getHeight());
	}

	@Test
	public void draggingACornerKeepsTheFrameInTheImage() throws Exception {
		CropImageView view = openPicture().cropImageView;
		// One draw first places the corner handles, which the following touches must hit.
		view.draw(new Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)));
		int right = view.xRight, bottom = view.yBottom;
		touch(view, MotionEvent.ACTION_DOWN, right, bottom);
		// Moving the bottom-right corner 30 left also moves the bottom 30 up. A later move far
		// past the right edge is refused, and the frame stays as it was.
		touch(view, MotionEvent.ACTION_MOVE, right - 30, bottom);
		assertEquals(right - 30, view.xRight);
		assertEquals(bottom - 30, view.yBottom);
		touch(view, MotionEvent.ACTION_MOVE, view.width + 100, bottom - 30);
		assertEquals(right - 30, view.xRight);
		touch(view, MotionEvent.ACTION_UP, 0, 0);

		int middle = (view.xLeft + view.xRight) / 2;
		// Dragging the top edge from yTop+5 to 6 moves it by 6 - (yTop+5), leaving yTop = 1: the
		// frame stops one pixel inside the image. Outward corner drags afterwards must not move
		// the clamped edge.
		drag(view, middle, view.yTop + 5, middle, 6);
		assertEquals(1, view.yTop);
		drag(view, view.xRight, view.yTop, view.xRight + 20, view.yTop);
		assertEquals(1, view.yTop);
		// In the same way, the bottom edge ends at yBottom + (height-6 - (yBottom-5)) = height -
		// 1, and the corner drags after it must keep it there.
		drag(view, middle, view.yBottom - 5, middle, view.height - 6);
		assertEquals(view.height - 1, view.yBottom);
		drag(view, view.xLeft, view.yBottom, view.xLeft - 20, view.yBottom);
		assertEquals(view.height - 1, view.yBottom);
		drag(view, view.xRight, view.yBottom, view.xRight + 20, view.yBottom);
		assertEquals(view.height - 1, view.yBottom);
	}

	/** Drags from one point to another, then draws, which moves the corner handles to the frame. */
	static void drag(CropImageView view, int x, int y, int toX, int toY) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_MOVE, toX, toY);
		touch(view, MotionEvent.ACTION_UP, toX, toY);
		view.draw(new Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void emptyPathWarnsAndCancelFinishes() {
		CropImageAct crop = open("");
		assertEquals("所选图片路径有误", ShadowToast.getTextOfLatestToast());
		// Cancel finishes the screen even though no picture was loaded.
		crop.btnRight1.performClick();
		assertTrue(crop.isFinishing());
	}
}
