/*
 * After init, reflects over every nested class of R and requires each public int field to be
 * nonzero, then inflates each field of R.layout, so a layout that can't inflate fails the test
 * under its own name.
 */
package com.obsalio.api;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.obsalio.SdkTestBase;

import java.lang.reflect.Field;

import org.junit.Test;

public class ResourcesTest extends SdkTestBase {

	@Test
	public void initFillsEveryResourceAndEveryLayoutInflates() throws Exception {
		Activity game = gameActivity();
		SDK7477.getInstance().init(game, APP_ID, APP_KEY, "tg", "1", "umeng", "toutiao", 1, () -> { });
		for (Class<?> type : R.class.getDeclaredClasses())
			for (Field f : type.getFields())
				assertNotEquals(type.getSimpleName() + "." + f.getName(), 0, f.getInt(null));
		LayoutInflater inflater = LayoutInflater.from(game);
		for (Field f : R.layout.class.getFields())
			assertNotNull(f.getName(), inflater.inflate(f.getInt(null), new FrameLayout(game), false));
	}
}
