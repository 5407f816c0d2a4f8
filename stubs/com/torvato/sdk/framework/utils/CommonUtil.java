// Stand-in for the aggregation framework's CommonUtil: reads a Properties file from the app's assets (empty when
// the asset is missing).
package com.torvato.sdk.framework.utils;

import android.content.Context;

import com.torvato.sdk.m.utils.MLog;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

public class CommonUtil {
	public static Properties readPropertites(Context context, String assetName) {
		Properties properties = new Properties();
		try (Reader reader = new InputStreamReader(context.getAssets().open(assetName), "UTF-8")) {
			properties.load(reader);
		} catch (IOException e) {
			MLog.i("CommonUtil", "cannot read asset " + assetName + ": " + e);
		}
		return properties;
	}
}
