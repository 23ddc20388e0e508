/*
 * Static helpers for the Mission Control UI. They launch separate Java processes, save session
 * settings, fetch remote stubs over sockets, look up monitors by name, and provide shared Swing
 * pieces. saveProperties copies system properties back into missioncontrol.properties, reversing
 * what TuningAdmin.main loaded. Most keys are written in dotted form, for example MONITOR.LIST.
 * getNamingService and getClientManage follow the same exchange: connect, send one SocketEvent
 * request, read one reply, and take its STUB value. They differ in how they report failure.
 */
package com.zentelio.mc;

import com.zentelio.cr.node.IClientManage;
import com.zentelio.cr.node.IMessageMonitor;
import com.zentelio.cr.node.INodeMonitor;
import com.zentelio.cr.swing.CMSSwingUtilities;
import com.zentelio.cr.util.INIFile;
import com.zentelio.cr.util.Trace;
import com.igray.io.socket.SocketEvent;
import com.igray.naming.IRMINamingService;
import com.igray.naming.NamingService;

import java.awt.Color;
import java.awt.Component;
import java.io.DataInputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class TuningHelper {


    /**
     *
     * @param classname String
     */
    public static void launchExternalApp (String classname) {
        // A null args value means nothing is placed between the launcher and the class name.
        launchExternalApp(null, classname);
    }

    /**
     *
     * @param args String
     * @param classname String
     */
    public static void launchExternalApp (final String args, final String classname) {
        // The command runs on its own thread, so the caller is not blocked by exec or by the error
        // dialog.
        Thread thread = new Thread(new Runnable() {
            public void run () {
                StringBuffer buf = new StringBuffer();
                // Windows is detected by the substring "Window" anywhere in os.name.
                if (System.getProperty("os.name").indexOf("Window") >= 0) {
                    buf.append("cmd /c start javaw ");
                } else {
                    // On other systems the command uses this JVM's own java binary and current
                    // classpath, so the launched class is resolved the same way as in this
                    // application.
                    buf.append(System.getProperty("java.home") + "/bin/java -cp " + System.getProperty("java.class.path") + " ");
                }

                if (args != null) {
                    buf.append( args + " ");
                }
                // Example: args "-Xmx64m" and class a.B on Windows give "cmd /c start javaw
                // -Xmx64m a.B " (with a trailing space).
                buf.append( classname + " ");

                String command = buf.toString();
                Trace.out("LAUNCHING -->" + command);

                // A failure is only shown in a dialog and traced. The caller cannot tell whether
                // the launch worked.
                try {
                    Runtime.getRuntime().exec(command);
                } catch (Exception ex) {
                    JOptionPane.showMessageDialog(null, ex.getMessage());
                    Trace.ex(ex);
                }
            }
        });
        thread.start();
    }

    /**
     *
     * @param parentComponent Component
     * @return boolean
     */
    public static boolean saveProperties (Component parentComponent) {
        try {
            // The existing file is loaded first, so entries not set below keep their stored values
            // when saved.
            INIFile ini = new INIFile("missioncontrol.properties", true);
            Properties props = ini.getProperties();

            // Save Monitor list
            props.setProperty("MONITOR.LIST",
                    System.getProperty("MONITOR.LIST", ""));

            // Save Client Address list
            props.setProperty("CLIENT_ADDRESS.LIST",
                    System.getProperty("CLIENT_ADDRESS.LIST", ""));

            // Save Message Client Address list
            props.setProperty("MESSAGE_ADDRESS.LIST",
                    System.getProperty("MESSAGE_ADDRESS.LIST", ""));

            // Save Naming Services list
            props.setProperty("NAMING_SERVICES.LIST",
                    System.getProperty("NAMING_SERVICES.LIST", ""));

            // Save other properties
            props.setProperty("USER.LAST_DIR",
                    System.getProperty("USER.LAST_DIR", ""));
            // Properties does not accept null values. If any of these unset-able system properties
            // is missing, the resulting exception goes to the catch and the method returns false.
            props.setProperty("UPDATE_DELAY.ONLINE",
                    System.getProperty("UPDATE_DELAY_ONLINE"));
            props.setProperty("UPDATE_DELAY.OFFLINE",
                    System.getProperty("UPDATE_DELAY_OFFLINE"));
            props.setProperty("TUNING_PARM.1",
                    System.getProperty("TUNING_PARM", ""));

            // Save network display entries
            Enumeration enumeration = System.getProperties().keys();
            while (enumeration.hasMoreElements()) {
                String key = (String)enumeration.nextElement();
                if (key.startsWith("network_display_"))
                    props.setProperty(key, System.getProperty(key));
            }

            // Save the MainFrame size/location
            props.setProperty("gui.size", System.getProperty("gui.size"));
            props.setProperty("gui.location", System.getProperty("gui.location"));

            // Save user properties
            props.setProperty("user.classpath",
                    System.getProperty("user.classpath"));
            props.setProperty("user.last_node",
                    System.getProperty("user.last_node"));
            props.setProperty("user.show_exception_warnings",
                    System.getProperty("user.show_exception_warnings"));
            props.setProperty("user.manifest_dir",
                              System.getProperty("user.manifest_dir"));

            // The file is written once, after all entries are set. An earlier failure leaves the
            // file unchanged.
            ini.saveProperties();
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(parentComponent,
                "Error writing to properties file.",
                "Exception",
                JOptionPane.ERROR_MESSAGE);

            // Any failure, including null values or write errors, shows one generic message and
            // returns false.
            return false;
        }
        return true;
    }

    /**
     *
     * @param address String
     * @param port int
     * @return IRMINamingService
     */
    public static IRMINamingService getNamingService (String address, int port) {
        // try-with-resources closes the socket on every path, including the early null return and
        // exceptions.
        try (Socket socket = new Socket(address, port)) {
            // get a stub
            SocketEvent evt = new SocketEvent("GET_NAMING_STUB");

            // write the request
            ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
            DataInputStream in = new DataInputStream(socket.getInputStream());
            ObjectInputStream inObj = new ObjectInputStream(in);
            out.writeObject(evt);

            // read the answer
            Object inObject = inObj.readObject();
            // A null reply gives null. Any exception, such as a failed connection, I/O error or
            // wrong reply type, is traced and also gives null.
            if(inObject!=null) evt = (SocketEvent) inObject ;
            else return null;
            return (IRMINamingService) evt.getObject("STUB");
        }
        catch(Exception ex) {
            Trace.ex(ex);
            return null;
        }
    }

    /**
     *
     * @param address String
     * @return IClientManage
     * @throws Exception
     */
    public static IClientManage getClientManage (String address) throws Exception {
        // The expected address form is host:port with an optional /suffix. A null address or one
        // with no colon returns null.
        if(address==null || address.indexOf(":")==-1) return null;
        String ipAddress = address.substring(0, address.indexOf(":"));
        int index = address.indexOf("/");
        if (index == -1) index = address.length(); // host:port without a type
        int port = Integer.parseInt(address.substring(address.indexOf(":") + 1, index));
        // get a stub
        com.zentelio.cr.multicast.SocketEvent evt = new com.zentelio.cr.multicast.SocketEvent("GET_MANAGE_STUB");
        try (Socket socket = new Socket(InetAddress.getByName(ipAddress), port)) {

            // The request carries this machine's address and socket.getPort(), which is the remote
            // port the socket is connected to.
            evt.addKeyValue("ADDRESS", InetAddress.getLocalHost().getHostAddress());
            evt.addKeyValue("PORT", socket.getPort() + "");
            ObjectOutputStream oos = new ObjectOutputStream(socket.getOutputStream());
            oos.writeObject(evt);
            // read the answer
            DataInputStream dis = new DataInputStream(socket.getInputStream());
            ObjectInputStream ois = new ObjectInputStream(dis);
            Object obj = ois.readObject();
            // Unlike getNamingService, exceptions reach the caller. Only a null reply returns
            // null.
            if(obj!=null) evt = (com.zentelio.cr.multicast.SocketEvent) obj;
            else return null;
            return (IClientManage) evt.getObject("STUB");
        }
    }

    /**
     *
     * @param sLine String
     * @param sDelimit String
     * @return String[]
     */
    public static String[] getDelimitedString(String sLine, String sDelimit) {
        // Consecutive delimiters give no empty tokens. For example, "a,,b" with "," gives
        // {"a","b"}, and an empty line gives an empty array.
        Vector vArray = new Vector();
        StringTokenizer tokenizer = new StringTokenizer(sLine, sDelimit);
        while(tokenizer.hasMoreElements()) {
            vArray.addElement(tokenizer.nextElement());
        }
        String[] sResult = new String[vArray.size()];
        vArray.copyInto(sResult);
        return sResult;
    }

    /**
     *
     * @param aNodeName String
     * @return INodeMonitor
     * @throws Exception
     */
    public static INodeMonitor lookupMonitor (String aNodeName) throws Exception {
        // The name is passed to NamingService.lookup exactly as given. The cast fails if the bound
        // object is not an INodeMonitor.
        return (INodeMonitor)NamingService.lookup(aNodeName);
    }

    /**
     *
     * @param aName String
     * @return IMessageMonitor
     * @throws Exception
     */
    public static IMessageMonitor lookupMessenger (String aName) throws Exception{
        if(!aName.startsWith("rmi://"))  aName = "rmi://" + aName;
        return (IMessageMonitor) NamingService.lookup(aName);
    }

    /**
     *
     * @param comp Component
     * @return MainFrame
     */
    public static MainFrame getMainFrame(Component comp) {
        // Throws ClassCastException if the window ancestor is not a MainFrame.
        return (MainFrame) CMSSwingUtilities.getWindowAncestor(comp);
    }

    /**
     *
     * @return Border
     */
    public static Border getBorder(){
        // A new border is built on each call. It is a raised bevel with white highlights and grey
        // shadows around a lowered bevel.
        Border raisedBorder = BorderFactory.createBevelBorder(BevelBorder.RAISED,
                Color.white, Color.white,
                new Color(134, 134, 134), new Color(93, 93, 93));
        return BorderFactory.createCompoundBorder(raisedBorder,
                BorderFactory.createLoweredBevelBorder());
    }
}
