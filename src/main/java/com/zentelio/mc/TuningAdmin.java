/*
 * Loads the saved settings for the Mission Control tuning tool, asks for a password, then opens
 * the main window at its saved size and position. main reads missioncontrol.properties and copies
 * its values into system properties, filling in defaults where values are missing. The constructor
 * reads TUNING_PARM, gui.size and gui.location back from those system properties.
 * TuningHelper.saveProperties later writes most of the same system properties back to the file, so
 * system properties are the shared state that links loading, the UI and saving.
 */
package com.zentelio.mc;

import com.zentelio.cr.util.FileUtil;
import com.zentelio.cr.util.INIFile;
import com.zentelio.cr.util.INIFileException;
import com.zentelio.cr.util.Trace;

import java.awt.Point;
import java.awt.Toolkit;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

public class TuningAdmin {
    public TuningAdmin() {
        MainFrame f = new MainFrame();

        // Show the password dialog
        String password = System.getProperty("TUNING_PARM");

        PasswordDlg dlg = new PasswordDlg(f,
                true,
                "Login to Mission Control",
                password.getBytes(StandardCharsets.ISO_8859_1));
        dlg.setVisible(true);
        // Any result other than a valid password ends the process here, before the frame is sized
        // or shown.
        if (!dlg.isPasswordValid()) {
            System.exit(0);
        }

        // Size tokenizer
        StringTokenizer tok = new StringTokenizer(System.getProperty("gui.size"), "=,[]");
        int w = 0,
        h = 0;
        while (tok.hasMoreTokens()) {
            // Tokens other than "width" are skipped. After the width value, the next token is read
            // as the "height" label.
            if (tok.nextToken().equals("width")) {
                w = Integer.parseInt(tok.nextToken());
                if (tok.nextToken().equals("height")) h = Integer.parseInt(tok.nextToken());
            }
        }
        // If no width token is found, w and h stay 0.
        f.setSize(w, h);

        // Location tokenizer
        tok = new StringTokenizer(System.getProperty("gui.location"), "=,[]");
        int x = 0,
        y = 0;
        while (tok.hasMoreTokens()) {
            if (tok.nextToken().equals("x")) {
                x = Integer.parseInt(tok.nextToken());
                if (tok.nextToken().equals("y")) y = Integer.parseInt(tok.nextToken());
            }
        }
        f.setLocation(x, y);

        // Called only after the size and location are set, so the window first appears with its
        // restored bounds.
        f.show();
    } // TuningAdmin()

    /**
     *
     * @param aKey String[]
     */
    public void processConfigEvent(String[] aKey) {}

    /**
     *
     * @param args String[]
     */
    public static void main(String[] args) {
        try {
            // open the inifile
            INIFile ini = new INIFile("missioncontrol.properties", true);
            // use the stored classpath if present, otherwise the default
            StringBuffer defaultUserClassPath = new StringBuffer("../shared/classes;");
            defaultUserClassPath.append("../../library/retek_platform.jar;");
            defaultUserClassPath.append("../../library/retek_common.jar;");
            defaultUserClassPath.append("../../library/retek_shared_common.jar;");
            defaultUserClassPath.append("../../library/retek_pos.jar;");
            defaultUserClassPath.append("../../library/retek_shared_pos.jar;");
            defaultUserClassPath.append("../../library/retek_time.jar;");
            defaultUserClassPath.append("../../library/retek_shared_time.jar");
            System.setProperty("user.classpath",
                    ini.getValue("user",
                    "classpath",
                    FileUtil.convertFileSeperators(defaultUserClassPath.toString())));
            System.setProperty("user.last_node",
                    ini.getValue("user", "last_node", ""));
            System.setProperty("user.show_exception_warnings",
                    ini.getValue("user", "show_exception_warnings", "true"));
            System.setProperty("user.manifest_dir",
                    ini.getValue("user", "manifest_dir", ".." + File.separator + "update"));
            // Both delays are kept as strings, with defaults of 60000 and 15000. saveProperties
            // writes them back under the keys UPDATE_DELAY.ONLINE and UPDATE_DELAY.OFFLINE.
            System.setProperty("UPDATE_DELAY_ONLINE",
                    ini.getValue("UPDATE_DELAY", "ONLINE", "60000"));
            System.setProperty("UPDATE_DELAY_OFFLINE",
                    ini.getValue("UPDATE_DELAY", "OFFLINE", "15000"));
            System.setProperty("CLIENT_ADDRESS.LIST",
                    ini.getValue("CLIENT_ADDRESS", "LIST", ""));
            System.setProperty("MESSAGE_ADDRESS.LIST",
                    ini.getValue("MESSAGE_ADDRESS", "LIST", ""));
            System.setProperty("NAMING_SERVICES.LIST",
                    ini.getValue("NAMING_SERVICES", "LIST", ""));
            System.setProperty("MONITOR.LIST",
                    ini.getValue("MONITOR", "LIST", ""));
            // With no saved value, the last directory falls back to the current working directory.
            System.setProperty("USER.LAST_DIR",
                    ini.getValue("USER", "LAST_DIR", System.getProperty("user.dir")));

            // Check if password exists
            String password = ini.getValue("TUNING_PARM", "1", "");
            // With no stored value, a SHA-1 digest of a fixed string is used instead, which gives
            // 20 bytes.
            if (password == null || password.length() == 0) {
                MessageDigest algorithm = MessageDigest.getInstance("SHA-1");
                algorithm.reset();
                byte[] bytes = "PASSWORD_PLACEHOLDER".getBytes();
                algorithm.update(bytes);

                // ISO-8859-1 maps each byte value from 0 to 255 to exactly one char. The 20 digest
                // bytes become a 20-char string that the constructor turns back into the same
                // bytes.
                password = new String(algorithm.digest(), StandardCharsets.ISO_8859_1);
            }
            // This property is set on both paths. saveProperties writes it as TUNING_PARM.1, so a
            // generated default is stored on the next save.
            System.setProperty("TUNING_PARM", password);

            // Get all Network Display entries
            Enumeration keys = ini.getKeys();
            while (keys.hasMoreElements()) {
                // Every key with this prefix is copied unchanged into system properties.
                // saveProperties scans system properties for the same prefix to write them back.
                String key = (String) keys.nextElement();
                if (key.startsWith("network_display_"))
                    System.setProperty(key, ini.getValue(key));
            }

            // Get the previous gui size and location
            System.setProperty("gui.size",
                    ini.getValue("gui",
                    "size",
                    Toolkit.getDefaultToolkit().getScreenSize().toString()));
            System.setProperty("gui.location",
                    ini.getValue("gui",
                    "location",
                    new Point().toString()));

            // Launch the mainframe
            new TuningAdmin();
        } catch (NoSuchAlgorithmException nsae) {
            // If SHA-1 is unavailable, an error dialog is shown and the process exits with status
            // 1.
            JOptionPane.showMessageDialog(null,
                    "Error getting password algorithm.  " + nsae,
                    "Exception",
                    JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        } catch (INIFileException ife) {
            // A failure to read the properties file is traced, shown in a dialog, and ends the
            // process with status 1.
            Trace.ex(ife);
            JOptionPane.showMessageDialog(null,
                    "Error reading from properties file.  " + ife,
                    "Exception",
                    JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        }
    }
}
