/*
 * Static helpers for the player that keep no state between calls. They cover hashing and byte
 * work, reading back encoded CDN addresses, device and network facts, and duration text. decodeUrl
 * derives its XOR key from md5WithByte; the other methods stand alone.
 */
package com.baijiayun.videoplayer.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class VideoPlayerUtils {
    /** The scheme of an encoded CDN url (enc_url). */
    public static final String ENC_URL_SCHEME = "encvod://";

    public static byte[] md5WithByte(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this path is not expected to run; it is
            // rethrown unchecked so callers need not catch it.
            throw new IllegalStateException(e);
        }
    }

    /** 32 lower-case hex digits. */
    public static String md5(String text) {
        StringBuilder hex = new StringBuilder(32);
        for (byte b : md5WithByte(text)) {
            // b & 0xff turns the signed byte into 0..255 so that %02x prints two digits; for
            // example, byte -1 gives ff, not ffffffff.
            hex.append(String.format(Locale.US, "%02x", b & 0xff));
        }
        return hex.toString();
    }

    /** Reverses the bytes in place. */
    public static void reverse(byte[] data) {
        // The two indices meet in the middle. With an odd length the centre byte stays where it
        // is, and empty or one-byte arrays are left unchanged.
        for (int i = 0, j = data.length - 1; i < j; i++, j--) {
            byte t = data[i];
            data[i] = data[j];
            data[j] = t;
        }
    }

    /** AES (ECB, no padding) with the 16-byte key; null when the data can't be decrypted. */
    public static byte[] aesDecrypt(byte[] key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            // With NoPadding, data must be a whole number of 16-byte blocks, and the result keeps
            // any padding bytes. A data length or key length that AES rejects lands in the catch
            // and returns null.
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    public static char[] getChars(byte[] bytes, Charset charset) {
        // The decoder replaces malformed input instead of throwing. remaining() gives the decoded
        // length, which can differ from bytes.length.
        CharBuffer chars = charset.decode(ByteBuffer.wrap(bytes));
        char[] result = new char[chars.remaining()];
        chars.get(result);
        return result;
    }

    /**
     * The url an enc_url stands for. An enc_url is {@link #ENC_URL_SCHEME} and, in URL-safe
     * base64, 4 bytes of salt and the url's UTF-8 bytes, byte i XORed with byte i % 16 of the md5
     * of the salt's hex text. Any other text is returned as it is.
     */
    public static String decodeUrl(String encUrl) {
        if (encUrl == null || !encUrl.startsWith(ENC_URL_SCHEME)) {
            return encUrl;
        }
        // Uses the URL-safe alphabet with no padding or line breaks; base64 that does not parse
        // makes Base64.decode throw IllegalArgumentException.
        byte[] data = Base64.decode(encUrl.substring(ENC_URL_SCHEME.length()), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        StringBuilder salt = new StringBuilder();
        // The first 4 decoded bytes become 8 hex digits, and that text, not the bytes, is what
        // gets hashed. For example, bytes 0x0a 0xff 0x00 0x10 give 0aff0010.
        for (int i = 0; i < 4; i++) {
            salt.append(String.format(Locale.US, "%02x", data[i] & 0xff));
        }
        byte[] key = md5WithByte(salt.toString());
        // The url is every byte after the salt, so its length is the decoded length minus 4.
        byte[] url = new byte[data.length - 4];
        for (int i = 0; i < url.length; i++) {
            url[i] = (byte) (data[i + 4] ^ key[i % key.length]);
        }
        return new String(url, StandardCharsets.UTF_8);
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** "wifi", "mobile", "none", or "unknown" when the network state can't be read. */
    public static String getAPNType(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null service and no active network both count as none.
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "none";
            }
            // Any connected type other than Wi-Fi, ethernet for example, is reported as mobile.
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        } catch (SecurityException e) {
            return "unknown";
        }
    }

    /** Seconds as "mm:ss", or "H:mm:ss" from an hour on. */
    public static String formatDuration(int seconds) {
        // Negative input is shown as 0.
        int s = Math.max(seconds, 0);
        if (s >= 3600) {
            // For example, 3725 gives 1:02:05 and 125 gives 02:05. The minutes field below never
            // passes 59, because hours take over at 3600.
            return String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
        }
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    /** Milliseconds, shown as {@link #formatDuration(int)} shows whole seconds. */
    public static String formatDurationMs(int millis) {
        // Integer division drops the remainder, so 1999 ms shows as 00:01.
        return formatDuration(millis / 1000);
    }
}
