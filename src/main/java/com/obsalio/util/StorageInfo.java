package com.obsalio.util;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 外部存储信息（第一个为主外部存储）
 */
public final class StorageInfo {

	public final String path;

	StorageInfo(String path) {
		this.path = path;
	}

	public static List<StorageInfo> getStorageList(Context context) {
		List<StorageInfo> list = new ArrayList<StorageInfo>();
		for (File dir : context.getExternalFilesDirs(null)) {
			if (dir != null) {
				list.add(new StorageInfo(dir.getPath()));
			}
		}
		return list;
	}
}
