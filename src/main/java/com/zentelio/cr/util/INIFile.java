package com.zentelio.cr.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;

/**
 * A settings file in {@link Properties} format. A value of a section is the property
 * <code>section.key</code>.
 */
public class INIFile {
    private final File file;
    private final Properties props = new Properties();

    /**
     * Loads the file. A missing file starts empty when <code>create</code> is true; otherwise
     * a missing or unreadable file throws.
     */
    public INIFile(String file, boolean create) throws INIFileException {
        this.file = new File(file);
        if (!this.file.exists()) {
            if (create) {
                return;
            }
            throw new INIFileException("File not found: " + file);
        }
        try (InputStream in = new FileInputStream(this.file)) {
            props.load(in);
        } catch (IOException | IllegalArgumentException ex) {
            throw new INIFileException("Cannot read " + file + ": " + ex.getMessage(), ex);
        }
    }

    /** The property <code>section.key</code>, or <code>def</code> when absent. */
    public String getValue(String section, String key, String def) {
        return props.getProperty(section + "." + key, def);
    }

    /** The property <code>key</code>, or null when absent. */
    public String getValue(String key) {
        return props.getProperty(key);
    }

    /** All property names. */
    public Enumeration<Object> getKeys() {
        return props.keys();
    }

    /** The live store: changes made to it are written by {@link #saveProperties()}. */
    public Properties getProperties() {
        return props;
    }

    /** Writes the store back to the file it was loaded from. */
    public void saveProperties() throws INIFileException {
        try (OutputStream out = new FileOutputStream(file)) {
            props.store(out, null);
        } catch (IOException ex) {
            throw new INIFileException("Cannot write " + file + ": " + ex.getMessage(), ex);
        }
    }
}
