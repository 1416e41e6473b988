/*
 * Wraps one Android SharedPreferences file with typed getters and setters plus a Base64 object
 * store. Every call fetches the preferences again from the Context it is given, through
 * getPreferences, and setters commit synchronously. saveObject Java-serializes an object,
 * Base64-encodes it and stores it as a string. readObject reverses that and returns null for an
 * absent or empty entry, or when deserialization fails with an exception it catches.
 */
package com.tordalor.data.cacheSP;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

/**
 * One instance per SharedPreferences file: the no-argument lookup gives the USER_CACHE file's
 * shared instance, the named lookup an instance of its own bound to that file, so a lookup never
 * moves another holder's reads and writes to a different file.
 */
public class SharedPreferenceUtils {
    public static final String SP_KEY = "user_setting";
    /**
     * File name that the no-argument getInstance binds its shared instance to.
     */
    public static final String USER_CACHE = "cache_shit";
    private String name;
    /**
     * Shared USER_CACHE instance, created lazily inside the class-synchronized getInstance.
     */
    private static SharedPreferenceUtils utils;

    /**
     * Last SharedPreferences fetched; getPreferences overwrites it on every call.
     */
    private SharedPreferences preferences;

    /**
     * Synchronized on the class, so two threads calling at once cannot each create a separate
     * shared instance.
     */
    public synchronized static SharedPreferenceUtils getInstance() {
        if (utils == null) {
            utils = new SharedPreferenceUtils();
            utils.name = USER_CACHE;
        }
        return utils;
    }

    /**
     * Returns a new instance on every call, even for a repeated name; instances with equal names
     * still read and write the same preferences file.
     */
    public synchronized static SharedPreferenceUtils getInstance(String name) {
        SharedPreferenceUtils named = new SharedPreferenceUtils();
        named.name = name;
        return named;
    }


    public SharedPreferences getPreferences(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return preferences;
    }

    public SharedPreferences.Editor getEditor(Context context) {
        return getPreferences(context).edit();
    }

    public String getString(String key, Context context) {
        // Missing key gives "", the same result as a stored empty string.
        return getPreferences(context).getString(key, "");
    }

    public int getInt(String key, Context context) {
        // Missing key gives -1, so a stored -1 cannot be told apart from an absent one.
        return getPreferences(context).getInt(key, -1);
    }

    public boolean getBoolean(String key, Context context, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public long getLong(String key, Context context) {
        // Missing long or float keys read as zero.
        return getPreferences(context).getLong(key, 0L);
    }

    public float getFloat(String key, Context context) {
        return getPreferences(context).getFloat(key, 0f);
    }

    public void setBoolean(String key, boolean value, Context context) {
        // commit writes to disk on the calling thread before returning; its success flag is
        // dropped.
        getEditor(context).putBoolean(key, value).commit();
    }

    public void setString(String key, String value, Context context) {
        getEditor(context).putString(key, value).commit();
    }

    public void setInt(String key, int value, Context context) {
        getEditor(context).putInt(key, value).commit();
    }

    public void setLong(String key, Long value, Context context) {
        // The Long is unboxed for putLong, so null throws NullPointerException.
        getEditor(context).putLong(key, value).commit();
    }

    public void setFloat(String key, float value, Context context) {
        getEditor(context).putFloat(key, value).commit();
    }

    public void removeKey(String key, Context context) {
        getPreferences(context).edit().remove(key).commit();
    }

    /**
     * Synchronized on this instance only; two instances bound to the same file do not exclude each
     * other.
     */
    public synchronized void saveObject(String key, Object object,Context context){
        SharedPreferences preferences = getPreferences(context);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            // A non-Serializable object throws NotSerializableException, an IOException, before
            // anything is put, so the stored value stays as it was.
            oos.writeObject(object);
            // Encoded with NO_PADDING; readObject must decode with the same flag.
            String productBase64 = new String(Base64.encode(baos.toByteArray(), Base64.NO_PADDING));

            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, productBase64);
            editor.commit();
        } catch (IOException e) {
        }
    }

    public synchronized Object readObject(String key,Context context){

        Object object = null;
        String productBase64 = getPreferences(context).getString(key, "");

        // Absent key and stored empty string both give null.
        if ("".equals(productBase64)){
            return object;
        }

        // Base64.decode throws IllegalArgumentException on malformed input, and the catches below
        // do not handle that type.
        byte[] base64 = Base64.decode(productBase64.getBytes(), Base64.NO_PADDING);

        ByteArrayInputStream bais = new ByteArrayInputStream(base64);

        try {
            ObjectInputStream bis = new ObjectInputStream(bais);

            try {
                // ClassNotFoundException, when the stored class cannot be loaded, leaves object
                // null.
                object = bis.readObject();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return object;

    }

}
