/*
 * Crops the image whose path arrives in the "path" extra, using the "scale" extra as the
 * width-to-height ratio. The second right button saves the crop to cutPath and returns that path
 * as the result, while the first button closes without a result.
 */
package com.lw.farmlink.act.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ralsanex.library.anonotation.ViewAnno;
import com.ralsanex.library.util.FileUtils;
import com.ralsanex.library.util.ImageUtil;
import com.lw.farmlink.R;
import com.lw.farmlink.views.CropImageView;

/**
 * 裁剪图片，可以传值{@link android.content.Intent} 'path'表示图片路径
 * 传入的两个参数为<br>
 * 1.scale 表示宽/高比例系数，默认为1 <br>
 * 2.path 表示要裁剪的图片路径<br>
 */
public class CropImageAct extends BaseActivity {
	/**
	 * One static path on the SD card, so each crop overwrites the last one's file.
	 */
	public static String cutPath = new FileUtils().getSDPATH() + "tmp.jpg";

	@ViewAnno(id = R.id.cropImageView)
	public CropImageView cropImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(R.layout.act_crop);
		// With no "scale" extra the ratio is 1, giving a square crop.
		float scale = getIntent().getFloatExtra("scale", 1);
		cropImageView.setScale(scale);
		String imagePath = getIntent().getStringExtra("path");
		if (!TextUtils.isEmpty(imagePath)) {
			cropImageView.setLocalImagePath(imagePath);
		} else {
			// The screen stays open with nothing loaded; only a toast reports the bad path.
			showToast("所选图片路径有误");
		}
		setTitle("剪裁图片");
		btnRight1.setVisibility(View.VISIBLE);
		btnRight1.setText("取消");
		btnRight2.setVisibility(View.VISIBLE);
		btnRight2.setText("剪裁");
	}

	@Override
	protected void btnright1Click() {
		finish();
	}

	@Override
	protected void btnright2Click() {
		// A null bitmap means no crop was produced, so the result is RESULT_CANCELED.
		Bitmap bitmap = cropImageView.cropImage();
		if (bitmap != null) {
			ImageUtil.saveBitmap(bitmap, cutPath);
			Intent intent = new Intent();
			intent.putExtra("path", cutPath);
			// Only the OK result carries the "path" extra.
			setResult(RESULT_OK, intent);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
