package com.obsalio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.obsalio.SdkTestBase;
import com.obsalio.api.SDK7477;
import com.obsalio.config.ApiConfig;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

public class CrashHandlerTest extends SdkTestBase {

	/**
	 * A release init installs the handler; what it does with an uncaught exception before killing the process
	 * (its own writing method, called here so the test JVM lives) leaves the stack trace in the crash folder.
	 */
	@Test
	public void aReleaseBuildLogsAnUncaughtExceptionToTheCrashFolder() throws Exception {
		// External storage is reported mounted, as on a device.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The handler is installed only in release builds, so this test requires debug to be off.
		assertTrue(!ApiConfig.debug);
		SDK7477.getInstance().init(gameActivity(), APP_ID, APP_KEY, "tg", "1", "umeng", "toutiao", 1, () -> {});
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		assertSame(CrashHandler.getInstance(), handler);
		Exception crash = new IllegalStateException("boom", new ArithmeticException("divide by zero"));
		// saveCrashInfoToFile is not public and is reached by name, so renaming it breaks this
		// test.
		Method write = CrashHandler.class.getDeclaredMethod("saveCrashInfoToFile", Throwable.class);
		write.setAccessible(true);
		String name = (String) write.invoke(handler, crash);
		File[] logs = new File(ApiConfig.getInstance().getCrashDir()).listFiles();
		// Exactly one file is expected, as the crash folder starts empty in each test.
		assertEquals(1, logs.length);
		assertEquals(name, logs[0].getName());
		String log = new String(Files.readAllBytes(logs[0].toPath()));
		assertTrue(log.contains("java.lang.IllegalStateException: boom"));
		// The trace holds this test method's frame because the exception is created here.
		assertTrue(log.contains("at com.obsalio.util.CrashHandlerTest.aReleaseBuildLogsAnUncaughtExceptionToTheCrashFolder"));
		assertTrue(log.contains("Caused by: java.lang.ArithmeticException: divide by zero"));
	}
}
