/*
 * getCacheDir makes the json folder on demand, so the folder reappears after the cache root is
 * wiped.
 */
package com.calvinia.www.tools;

import java.io.File;

/**
 * 应用的文件目录: getDirGen()是应用的缓存根目录(清除缓存时整个删掉), getCacheDir()是其中存放接口数据的目录
 */
public class FileUtils {

	public static File getDirGen() {
		return UiUtils.getContext().getCacheDir();
	}

	public static File getCacheDir() {
		File dir = new File(getDirGen(), "json");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
}
