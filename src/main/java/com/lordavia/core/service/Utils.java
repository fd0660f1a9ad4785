/*
 * Derives an uppercase MD5 hex id from the device's ANDROID_ID, with md5 as the hashing helper.
 */
package com.lordavia.core.service;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {
    public static String getTestDeviceId(Context ctx) {
        String android_id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        return md5(android_id).toUpperCase();
    }


    /**
     * Returns lowercase hex, two characters per digest byte, 32 in all; if the MD5 algorithm is
     * missing it logs and returns an empty string.
     */
    public static final String md5(String s) {
        try {
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF keeps byte -1 as "ff", not a sign-extended value; a result
                // like "a" is padded to "0a".
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            Log.w("NativeAdViewUtils", "md5", e);
        }
        return "";
    }
}
