/*
 * Computes the lowercase hex MD5 of a string's UTF-8 bytes, using one MessageDigest shared by all
 * callers and created in the static initializer. The method is synchronized because that digest
 * keeps state between update and digest. Each result is 32 characters, since MD5 gives 16 bytes
 * and each byte becomes two hex digits.
 */
package com.obsalio.crypto;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Util
{
    private final static String TAG = "Md5";
    /**
     * Stays null if MD5 is unavailable; that case is only logged.
     */
    private static MessageDigest digest = null;
    private static final char hexDigits[] = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
    static
    {
        try
        {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e)
        {
            Log.e(TAG, "Get MD5 Digest failed.");
        }
    }

    public final static synchronized String md5(String s)
    {
        try
        {
            byte[] strTemp = s.getBytes("UTF-8");
            digest.update(strTemp);
            // digest() also resets the shared digest, so the next call starts from an empty state.
            byte[] md = digest.digest();
            int j = md.length;
            StringBuilder sb = new StringBuilder(j * 2);
            for (int i = 0; i < md.length; i++)
            {
                byte byte0 = md[i];
                // The byte is sign-extended to int before >>>, and & 0xf keeps only the high
                // nibble. For example, 0xA7 (-89) gives index 10, which is 'a', then the low
                // nibble 7 gives '7'.
                sb.append(hexDigits[byte0 >>> 4 & 0xf]);
                sb.append(hexDigits[byte0 & 0xf]);
            }
            return sb.toString();

        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return null;
    }
}
