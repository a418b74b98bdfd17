/*
 * Keeps typed values in memory and in one properties file: the constructor loads the file once,
 * getters read the map, and changes go through an a_2 editor whose commit applies them and
 * rewrites the whole file. Each stored text is a type letter, a colon and the value; the file's
 * modification time after a load or write lets a_5 tell whether the file changed since.
 */
package com.ta.utdid2.b.a;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * A key-value store kept in one file, like SharedPreferences: each value is written with its type
 * (s, i, l, f or b) in a properties file.
 */
public class b {

    private final File file;
    private final Map<String, Object> values = new HashMap<String, Object>();
    /**
     * Stays -1 until a load or write succeeds, so a_5 is false for a file this store never read or
     * wrote.
     */
    private long loadedModified = -1;

    b(File file) {
        this.file = file;
        if (!file.exists()) {
            return;
        }
        Properties properties = new Properties();
        try {
            InputStream in = new FileInputStream(file);
            try {
                properties.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // An unreadable file leaves the store empty with no load time recorded.
            return;
        }
        for (String key : properties.stringPropertyNames()) {
            String text = properties.getProperty(key);
            // Skips the type letter and colon: "l:42" loads the Long 42 and "s:abc" the String
            // "abc".
            String value = text.length() < 2 ? "" : text.substring(2);
            switch (text.charAt(0)) {
                case 'i':
                    values.put(key, Integer.valueOf(value));
                    break;
                case 'l':
                    values.put(key, Long.valueOf(value));
                    break;
                case 'f':
                    values.put(key, Float.valueOf(value));
                    break;
                case 'b':
                    values.put(key, Boolean.valueOf(value));
                    break;
                // Any letter not listed, 's' included, loads the value as a String.
                default:
                    values.put(key, value);
                    break;
            }
        }
        loadedModified = file.lastModified();
    }

    public synchronized long getLong(String key, long defValue) {
        Object value = values.get(key);
        // No conversion between types: getLong on a key stored as an Integer returns defValue.
        return value instanceof Long ? (Long) value : defValue;
    }

    public synchronized String getString(String key, String defValue) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : defValue;
    }

    public synchronized Map<String, ?> getAll() {
        // A copy, so callers cannot change the store's map through it.
        return new HashMap<String, Object>(values);
    }

    public a_2 a() {
        return new a_2();
    }

    /**
     * Whether the file is still the one this store read or last wrote; false when it was removed
     * or changed by someone else, so the caller writes it again.
     */
    public synchronized boolean a_5() {
        return file.exists() && file.lastModified() == loadedModified;
    }

    private synchronized boolean write() {
        Properties properties = new Properties();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            // The letter follows the value's runtime class; anything not Integer, Long, Float or
            // Boolean is written as 's' with its toString text.
            char type = value instanceof Integer ? 'i' : value instanceof Long ? 'l'
                    : value instanceof Float ? 'f' : value instanceof Boolean ? 'b' : 's';
            properties.setProperty(entry.getKey(), type + ":" + value);
        }
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            OutputStream out = new FileOutputStream(file);
            try {
                // The whole file is replaced; on an IOException false is returned while the memory
                // map keeps the committed changes.
                properties.store(out, null);
            } finally {
                out.close();
            }
            // Recording the new time makes a_5 true again until the file is changed elsewhere.
            loadedModified = file.lastModified();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Collects changes and applies them on commit: a clear first, then removals and puts.
     */
    public class a_2 {
        /**
         * puts and removals never share a key: a put cancels a pending removal of it and a removal
         * cancels a pending put.
         */
        private final Map<String, Object> puts = new HashMap<String, Object>();
        private final Set<String> removals = new HashSet<String>();
        private boolean clear = false;

        private a_2 put(String key, Object value) {
            // A null value is treated as a removal of the key.
            if (value == null) {
                return a(key);
            }
            synchronized (this) {
                removals.remove(key);
                puts.put(key, value);
            }
            return this;
        }

        public a_2 a(String key, String value) {
            return put(key, value);
        }

        public a_2 a(String key, int value) {
            return put(key, value);
        }

        public a_2 a(String key, long value) {
            return put(key, value);
        }

        public a_2 a(String key, float value) {
            return put(key, value);
        }

        public a_2 a(String key, boolean value) {
            return put(key, value);
        }

        public synchronized a_2 a(String key) {
            puts.remove(key);
            removals.add(key);
            return this;
        }

        public synchronized a_2 b() {
            clear = true;
            return this;
        }

        public boolean commit() {
            // Locks the store before the editor so getters never see a half-applied change and the
            // file is written from the state just committed. Order is clear, then removals, then
            // puts, so a clear and a put in one editor keep the put; the editor is then emptied
            // for reuse.
            synchronized (b.this) {
                synchronized (this) {
                    if (clear) {
                        values.clear();
                    }
                    for (String key : removals) {
                        values.remove(key);
                    }
                    values.putAll(puts);
                    clear = false;
                    removals.clear();
                    puts.clear();
                }
                return write();
            }
        }
    }
}
