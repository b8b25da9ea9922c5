/*
 * Sets one key in a properties file on external storage, or removes the key when value is null.
 * Each call reads the whole file, applies the one change and rewrites the file, so other keys
 * carry over between calls, and no copy is kept in memory.
 */
package com.valrenia.sdk.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The SDK's small persistent store: key/value pairs in a properties file on external storage.
 */
public class IOoperate {

    private final File file = new File(Environment.getExternalStorageDirectory(), "valrenia/valrenia.properties");

    public void putString(String key, String value) {
        Properties props = new Properties();
        // When the file is missing, the change is applied to an empty set of properties.
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                props.load(in);
            } catch (IOException e) {
                Log.i(IOoperate.class, "load failed: " + e);
            }
        }
        if (value == null)
            props.remove(key);
        else
            props.setProperty(key, value);
        // The folder is created first so the very first write can open the file.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            props.store(out, null);
        } catch (IOException e) {
            Log.i(IOoperate.class, "save failed: " + e);
        }
    }
}
