/*
 * Stores strings in a private SharedPreferences file, each encrypted with AES in CBC mode under
 * the SHA-256 digest of the secret key. put writes a fresh 16-byte IV followed by the ciphertext
 * as one Base64 string, and getString splits the two apart to decrypt. With encryptKeys, each name
 * is replaced by a keyed hash, so lookups still work but the stored names cannot be read back.
 */
package garrator.net.garrator;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * SecurePreferences
 *
 * SharedPreferences whose values (and, with encryptKeys, names) are kept encrypted with AES under a key
 * derived from the given secret key. Values written under one secret key can't be read under another.
 */
public class SecurePreferences {
    private final SharedPreferences prefs;
    private final SecretKeySpec key;
    private final boolean encryptKeys;

    public SecurePreferences(Context context, String prefName, String secretKey, boolean encryptKeys) {
        prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        this.encryptKeys = encryptKeys;
        try {
            // SHA-256 always gives 32 bytes, so the AES key is 256 bits whatever the secret's
            // length.
            key = new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(secretKey.getBytes(StandardCharsets.UTF_8)), "AES");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void put(String name, String value) {
        // A null value deletes the entry instead of storing anything.
        if (value == null) {
            removeValue(name);
            return;
        }
        try {
            byte[] iv = new byte[16];
            // A new IV on every write makes equal values encrypt differently, which is why
            // getString must take the IV from the stored bytes.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            // For example, a 5-byte value pads to one 16-byte block; with the IV that makes 32
            // bytes, or 44 Base64 characters.
            byte[] all = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, all, 0, iv.length);
            System.arraycopy(body, 0, all, iv.length, body.length);
            prefs.edit().putString(toKey(name), Base64.encodeToString(all, Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The value stored under name, or null when there is none (or it was stored under another secret key). */
    public String getString(String name) {
        String stored = prefs.getString(toKey(name), null);
        if (stored == null) return null;
        try {
            byte[] all = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(all, 0, 16));
            return new String(cipher.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure ends in null rather than an exception, whether it is a wrong key failing
            // the padding check or a corrupt string.
            return null;
        }
    }

    public void removeValue(String name) {
        prefs.edit().remove(toKey(name)).apply();
    }

    public void clear() {
        prefs.edit().clear().apply();
    }

    private String toKey(String name) {
        if (!encryptKeys) return name;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            // Hashing the derived key before the name makes the same name map to a different
            // stored name under another secret key. The result is URL-safe Base64 of 32 bytes.
            md.update(key.getEncoded());
            return Base64.encodeToString(md.digest(name.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP | Base64.URL_SAFE);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
