/*
 * Writes plain text to the system clipboard and reads it back; reads return an empty string, never
 * null, when there is no clip, when it is not plain text, or when its first item has no text.
 */
package com.obsalio.util;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 剪切板相关工具类
 */
public final class ClipboardUtil {
	
	/**
	 * 写入剪贴板
	 */
	public static void copyToClipboard(Context context, String text) {
		ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// "Text" is only the clip's label shown to the user; the content is the text argument.
		ClipData clipData = ClipData.newPlainText("Text", text);
		clipboardManager.setPrimaryClip(clipData);
	}

	/**
	 * 读取剪贴板
	 */
	public static String getClipboardText(Context context) {
		ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// Check if there is a clip in the clipboard
		if (!clipboardManager.hasPrimaryClip()) {
			return "";
		}
		//判断剪切板的数据是不是文本
		if (!clipboardManager.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
			return "";
		} else {
			ClipData data = clipboardManager.getPrimaryClip();
			// Only the first item of a clip is read.
			ClipData.Item itemAt = data.getItemAt(0);
			if (itemAt.getText() == null) {
				return "";
			} else {
				// Leading and trailing whitespace is dropped from the result.
				return itemAt.getText().toString().trim();
			}
		}
	}

}
