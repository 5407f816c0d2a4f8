/*
 * Checks that the app Robolectric runs is M7477AzApplicaton, and that once the plug-in's mInit has
 * run, SDK7477 returns the two GDT ids set in the ini file.
 */
package com.torvato.sdk.m.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.obsalio.SdkTestBase;
import com.obsalio.api.SDK7477;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class M7477AzApplicatonTest extends SdkTestBase {
	@Test
	public void adTrackingIdsOfTheIniAreReadBackOnceThePlugInStartsTheSdk() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof M7477AzApplicaton);
		new M7477AzSdk().mInit(gameActivity());
		assertEquals("placeholder_gdt_actionsetid", SDK7477.getInstance().getGDTUserActionSetId(app));
		assertEquals("placeholder_gdt_secretkey", SDK7477.getInstance().getGDTAppSecretKey(app));
	}
}
