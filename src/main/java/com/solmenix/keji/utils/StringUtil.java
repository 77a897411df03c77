/*
 * String helpers: an MD5 hex digest of a string, and locale-aware formatting from either a format
 * string or a string resource, where the resource version resolves the text and calls the string
 * version.
 */
package com.solmenix.keji.utils;

import android.support.annotation.StringRes;

import com.solmenix.keji.base.BaseApp;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class StringUtil {
    public static String getMd5(String content) {
        byte[] hash;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the digest depends on how that
            // charset encodes the text.
            md.update(content.getBytes());
            hash = md.digest();
            StringBuilder hex = new StringBuilder("");
            int b;
            for (byte aHash : hash) {
                b = aHash;
                // Makes the byte unsigned: -1 becomes 255, which prints as ff.
                if (b < 0)
                    b += 256;
                // Pads single hex digits, so 10 prints as 0a and the result is always 32 lowercase
                // hex characters.
                if (b < 16)
                    hex.append("0");
                hex.append(Integer.toHexString(b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Returned only when the MD5 algorithm is unavailable.
        return null;
    }

    /**
     * @see #format(String, Object...)
     */
    public static String format(@StringRes int id, Object... params) {
        // Resolves the resource through the app context, so it works without an activity.
        String format = BaseApp.getContext().getString(id);
        return format(format, params);
    }

    /**
     * @param format {@link String#format(Locale, String, Object...)}
     * @see #format(int, Object...)
     */
    public static String format(String format, Object... params) {
        // Uses the device's default locale, so numbers can format with locale-specific digits and
        // separators.
        return String.format(Locale.getDefault(), format, params);
    }
}
