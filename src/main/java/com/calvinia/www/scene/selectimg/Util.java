/*
 * cameraFile is a static slot, so a second capture started before the first returns replaces it.
 */
package com.calvinia.www.scene.selectimg;

import android.content.Context;
import android.widget.Toast;

import java.io.File;

public class Util {

	/** 拍照时照片要存的文件，相机返回后从这里取 */
	public static File cameraFile;

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
