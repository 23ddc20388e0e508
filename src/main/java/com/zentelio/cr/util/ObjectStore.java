package com.zentelio.cr.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A file holding one Java-serialized object.
 */
public class ObjectStore {
    private final File file;

    public ObjectStore(File file) {
        this.file = file;
    }

    public ObjectStore(String path) {
        this(new File(path));
    }

    /** Reads the object; throws when the file is missing or not a serialized stream. */
    public Object read() throws ObjectStoreException {
        try (ObjectInputStream in = new ObjectInputStream(
                new BufferedInputStream(new FileInputStream(file)))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException ex) {
            throw new ObjectStoreException("Cannot read " + file + ": " + ex, ex);
        }
    }

    /** Replaces the content of the file with the object. */
    public void write(Object object) throws ObjectStoreException {
        try (ObjectOutputStream out = new ObjectOutputStream(
                new BufferedOutputStream(new FileOutputStream(file)))) {
            out.writeObject(object);
        } catch (IOException ex) {
            throw new ObjectStoreException("Cannot write " + file + ": " + ex, ex);
        }
    }
}
