package com.zentelio.cr.xml;

import java.beans.XMLDecoder;
import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads objects written with {@link java.beans.XMLEncoder}, of the classes it is given only.
 */
public class DefaultObjectXML {
    /** The elements and the plain attributes XMLEncoder writes; "class" and "method" are checked apart. */
    private static final Set<String> ELEMENTS = new HashSet<String>(Arrays.asList("java", "object", "void", "array",
            "null", "string", "char", "boolean", "byte", "short", "int", "long", "float", "double"));
    /**
     * Attribute names allowed on any element. The class and method attributes never reach this
     * set, because they are matched against the constructor's sets instead.
     */
    private static final Set<String> ATTRIBUTES = new HashSet<String>(Arrays.asList("version", "id", "idref", "index",
            "length", "code"));
    /**
     * Fully qualified names from Class.getName, so a nested class is listed with its $ name.
     */
    private final Set<String> classes = new HashSet<String>();
    private final Set<String> methods = new HashSet<String>();

    /**
     * Both sets stay empty, so only files with no class or method attributes pass the check.
     */
    public DefaultObjectXML() {
    }

    /**
     * @param types   the classes the files' objects may be of (beside strings, numbers and nulls)
     * @param methods the methods the files may call on them
     */
    public DefaultObjectXML(Class<?>[] types, String... methods) {
        for (Class<?> type : types) {
            classes.add(type.getName());
        }
        this.methods.addAll(Arrays.asList(methods));
    }

    /** Every object in the file, in order; none when the file names other classes or methods. */
    public List<Object> getObjectsFromFile(String path) throws Exception {
        List<Object> objects = new ArrayList<Object>();
        // The check and the decoder read the same bytes, so what is checked is exactly what gets
        // decoded.
        byte[] bytes = Files.readAllBytes(Paths.get(path));
        if (!isAllowed(bytes)) {
            return objects;
        }
        try (XMLDecoder decoder = new XMLDecoder(new ByteArrayInputStream(bytes))) {
            while (true) {
                try {
                    // readObject throws ArrayIndexOutOfBoundsException once no objects are left,
                    // and that ends the loop. A java element with no children gives an empty list.
                    objects.add(decoder.readObject());
                } catch (ArrayIndexOutOfBoundsException end) {
                    break;
                }
            }
        }
        return objects;
    }

    /** True when the document is XML made only of what XMLEncoder writes for the allowed classes. */
    private boolean isAllowed(byte[] bytes) {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // Refusing any DOCTYPE keeps entity declarations out, so entity text cannot reach the
            // decoder without passing this check.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            factory.newSAXParser().parse(new ByteArrayInputStream(bytes), new DefaultHandler() {
                public void startElement(String uri, String localName, String element, Attributes attributes)
                        throws SAXException {
                    if (!ELEMENTS.contains(element)) {
                        throw new SAXException("element " + element);
                    }
                    for (int i = 0; i < attributes.getLength(); i++) {
                        String name = attributes.getQName(i);
                        String value = attributes.getValue(i);
                        // On the root java element, class may only name XMLDecoder itself. On
                        // every other element it must be one of the given classes.
                        boolean allowed = name.equals("class")
                                ? (element.equals("java") ? value.equals(XMLDecoder.class.getName()) : classes.contains(value))
                                : name.equals("method") ? methods.contains(value) : ATTRIBUTES.contains(name);
                        if (!allowed) {
                            throw new SAXException(name + "=" + value);
                        }
                    }
                }
            });
            return true;
        } catch (Exception ex) {
            return false;
        }
    }
}
