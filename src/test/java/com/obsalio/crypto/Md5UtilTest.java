package com.obsalio.crypto;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** md5 is a static helper that any thread may call while another is hashing. */
public class Md5UtilTest {

	@Test
	public void twoThreadsHashingAtOnceEachGetTheirOwnDigest() throws Exception {
		// Each digest is computed alone first, so any mismatch during the concurrent loops means
		// the two threads' calls interfered; the array lets the lambda record a mismatch, and |=
		// keeps it.
		String first = Md5Util.md5("first"), second = Md5Util.md5("second");
		boolean[] wrong = {false};
		Thread other = new Thread(() -> {
			for (int i = 0; i < 20000; i++)
				wrong[0] |= !first.equals(Md5Util.md5("first"));
		});
		other.start();
		for (int i = 0; i < 20000; i++)
			wrong[0] |= !second.equals(Md5Util.md5("second"));
		other.join();
		assertFalse(wrong[0]);
	}
}
