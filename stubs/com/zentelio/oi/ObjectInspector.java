// Stand-in for the external Zentelio Object Inspector (a separate program that cannot be had): it reads the
// serialized object named by -Dobject_file and shows its class and fields in a window.
package com.zentelio.oi;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class ObjectInspector {

    public static void main(String[] args) throws Exception {
        String file = System.getProperty("object_file");
        Object object;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            object = in.readObject();
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, "Cannot read " + file + ": " + ex, "Object Inspector", JOptionPane.ERROR_MESSAGE);
            System.exit(1);
            return;
        }
        Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
        for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) continue;
                field.setAccessible(true);
                Vector<Object> row = new Vector<Object>();
                row.add(field.getName());
                row.add(field.getType().getSimpleName());
                row.add(String.valueOf(field.get(object)));
                rows.add(row);
            }
        }
        Vector<Object> columns = new Vector<Object>();
        columns.add("Field");
        columns.add("Type");
        columns.add("Value");
        JFrame frame = new JFrame("Object Inspector - " + object.getClass().getName());
        frame.getContentPane().add(new JScrollPane(new JTable(rows, columns)));
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(600, 400);
        frame.setVisible(true);
    }
}
