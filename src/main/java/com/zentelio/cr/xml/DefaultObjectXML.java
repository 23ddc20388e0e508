package com.zentelio.cr.xml;

import java.beans.XMLDecoder;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads objects written with {@link java.beans.XMLEncoder}.
 */
public class DefaultObjectXML {

    public DefaultObjectXML() {
    }

    /** Every object in the file, in order. */
    public List<Object> getObjectsFromFile(String path) throws Exception {
        List<Object> objects = new ArrayList<Object>();
        try (XMLDecoder decoder = new XMLDecoder(new BufferedInputStream(new FileInputStream(path)))) {
            while (true) {
                try {
                    objects.add(decoder.readObject());
                } catch (ArrayIndexOutOfBoundsException end) {
                    break;
                }
            }
        }
        return objects;
    }
}
