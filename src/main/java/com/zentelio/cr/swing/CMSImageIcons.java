/*
 * Hands out the console's icons from one shared instance, creating each on its first request and
 * caching it by name, so later calls get the same ImageIcon object. Most getters return a
 * transparent square made by icon; the green and red balls go through ball, which paints a filled
 * circle onto that cached image. Because the cache is keyed by name only, the size used by the
 * first call for a name stays with it.
 */
package com.zentelio.cr.swing;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * The icons of the console. The product ships no image files, so each icon is a
 * blank (transparent) placeholder made in code, created once per name; the two status balls are
 * plain filled circles, so that their state can be seen.
 */
public class CMSImageIcons {
    private static final int SIZE = 16;
    /**
     * Created lazily by getInstance, whose class lock keeps two threads from building separate
     * instances.
     */
    private static CMSImageIcons instance;

    /**
     * Maps icon name to icon; read and filled only under the instance lock held by icon.
     */
    private final Map<String, ImageIcon> icons = new HashMap<>();

    private CMSImageIcons() {
    }

    public static synchronized CMSImageIcons getInstance() {
        if (instance == null) {
            instance = new CMSImageIcons();
        }
        return instance;
    }

    /**
     * Looks the name up first and builds an image only on a miss, so a second call with another
     * size still returns the first image; a later icon("blank20", 16) would give the 20 by 20 one.
     * The name also becomes the icon's description.
     */
    private synchronized ImageIcon icon(String name, int size) {
        ImageIcon icon = icons.get(name);
        if (icon == null) {
            // A new TYPE_INT_ARGB image starts fully transparent, which is what leaves the
            // placeholder blank.
            icon = new ImageIcon(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB), name);
            icons.put(name, icon);
        }
        return icon;
    }

    private ImageIcon icon(String name) {
        return icon(name, SIZE);
    }

    /**
     * Draws on the shared cached image on every call, painting the same circle in the same colour
     * again, so the icon looks the same however often it is fetched; the lock keeps two threads
     * from drawing on it at once.
     */
    private synchronized ImageIcon ball(String name, Color color) {
        ImageIcon icon = icon(name);
        Graphics2D g = (Graphics2D) icon.getImage().getGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(color);
        // On the 16-pixel image this is a 12-pixel circle inset 2 pixels on every side.
        g.fillOval(2, 2, SIZE - 4, SIZE - 4);
        g.dispose();
        return icon;
    }

    public ImageIcon getAbout() { return icon("about"); }
    public ImageIcon getAddReport() { return icon("addReport"); }
    public ImageIcon getAppletWizard() { return icon("appletWizard"); }
    public ImageIcon getBegin() { return icon("begin"); }
    /**
     * The only icon of another size, 20 by 20 pixels.
     */
    public ImageIcon getBlank20() { return icon("blank20", 20); }
    public ImageIcon getBox() { return icon("box"); }
    public ImageIcon getCalc() { return icon("calc"); }
    public ImageIcon getCaution() { return icon("caution"); }
    public ImageIcon getClock() { return icon("clock"); }
    public ImageIcon getClose() { return icon("close"); }
    public ImageIcon getComponent() { return icon("component"); }
    public ImageIcon getComponentConnect() { return icon("componentConnect"); }
    public ImageIcon getComponentMulti() { return icon("componentMulti"); }
    public ImageIcon getComputerOut() { return icon("computerOut"); }
    public ImageIcon getCpuPct() { return icon("cpuPct"); }
    public ImageIcon getCurrConn() { return icon("currConn"); }
    public ImageIcon getDelete() { return icon("delete"); }
    public ImageIcon getDeleteMulti() { return icon("deleteMulti"); }
    public ImageIcon getDocList() { return icon("docList"); }
    public ImageIcon getExit() { return icon("exit"); }
    public ImageIcon getFrames() { return icon("frames"); }
    public ImageIcon getGreenBall() { return ball("greenBall", Color.green); }
    public ImageIcon getGuage() { return icon("guage"); }
    public ImageIcon getHammer() { return icon("hammer"); }
    public ImageIcon getLinegraph() { return icon("linegraph"); }
    public ImageIcon getLookAndFeel() { return icon("lookAndFeel"); }
    public ImageIcon getMaxConn() { return icon("maxConn"); }
    public ImageIcon getMemoryChip() { return icon("memoryChip"); }
    public ImageIcon getMemoryGray() { return icon("memoryGray"); }
    public ImageIcon getMemoryPct() { return icon("memoryPct"); }
    public ImageIcon getMemoryWhite() { return icon("memoryWhite"); }
    public ImageIcon getNewBox() { return icon("newBox"); }
    public ImageIcon getNewComponent() { return icon("newComponent"); }
    public ImageIcon getOpen() { return icon("open"); }
    public ImageIcon getPalette() { return icon("palette"); }
    public ImageIcon getPiegraph() { return icon("piegraph"); }
    public ImageIcon getPlugIn() { return icon("plugIn"); }
    public ImageIcon getProperties() { return icon("properties"); }
    public ImageIcon getRedBall() { return ball("redBall", Color.red); }
    public ImageIcon getSave() { return icon("save"); }
    public ImageIcon getTitlebar() { return icon("titlebar"); }
    public ImageIcon getTrafficGreen() { return icon("trafficGreen"); }
    public ImageIcon getTrafficRed() { return icon("trafficRed"); }
    public ImageIcon getWorkstation() { return icon("workstation"); }
    public ImageIcon getZapTxn() { return icon("zapTxn"); }
}
