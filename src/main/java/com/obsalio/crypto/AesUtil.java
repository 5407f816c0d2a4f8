/*
 * Encrypts a string with AES/ECB/PKCS5Padding and returns the ciphertext as Base64 without line
 * breaks. The key is the raw bytes of the key string in the platform default charset, so
 * cipher.init accepts it only when those bytes number 16, 24 or 32.
 */
package com.obsalio.crypto;

import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class AesUtil
{
	private static Key buildSecretKey(String key) throws Exception
	{
		Key secretKey = null;
		try
		{
			secretKey = new SecretKeySpec(key.getBytes(), "AES");
		} catch (Exception e)
		{
			e.printStackTrace();
			throw e;
		}
		return secretKey;
	}

	public static String encrypt(String key, String source)
	{
		byte[] targetBytes = null;
		try
		{
			Key secretKey = buildSecretKey(key);
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, secretKey);
			targetBytes = cipher.doFinal(source.getBytes());
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		// The exception above is only printed, so targetBytes is still null here whenever any step
		// in the try failed.
		return Base64.encodeToString(targetBytes, Base64.NO_WRAP);
	}
}
