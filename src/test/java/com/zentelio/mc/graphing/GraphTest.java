/*
 * Drives the graph frames of a MainFrame through Swing against a local node that startNode fills
 * with two containers, A and B, each with two components. Each test opens the node frame, launches
 * a graph and ticks series by clicking menu items. It then paints the chart off screen and checks
 * which series or pie slices were drawn. click, select and draw queue their work on the event
 * thread and wait for it, so modal dialogs do not block the test thread. setUp builds a fresh
 * MainFrame for each test, and tearDown disposes its internal frames.
 */
package com.zentelio.mc.graphing;

import static org.junit.Assert.*;
import static com.zentelio.mc.manifest.ManifestListTest.choose;
import static com.zentelio.mc.manifest.ManifestListTest.find;

import java.awt.*;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.List;

import javax.swing.*;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.entity.*;
import org.jfree.chart.plot.MultiplePiePlot;
import org.jfree.chart.plot.PiePlot;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.zentelio.cr.node.*;
import com.zentelio.cr.util.ObjectStore;
import com.zentelio.mc.ConnectAddress;
import com.zentelio.mc.Gui;
import com.zentelio.mc.MainFrame;
import com.zentelio.mc.SelectDlg;
import com.zentelio.mc.container.ContainerModel;

/** The graphing jobs: vitals, components, performance, percentages, chart options and Graph > Open. */
public class GraphTest {
    /**
     * The millisecond suffix gives each run its own container names, and B swaps the single
     * capital A for B. Every name still starts with "Graph", so removeContainers finds them.
     */
    static final String A = "GraphA" + System.currentTimeMillis() % 100000, B = A.replace('A', 'B');
    static final ConnectAddress NODE = new ConnectAddress("127.0.0.1", Gui.PORTS[0], ConnectAddress.NODE_MONITOR_SERVICES);
    MainFrame frame;

    @BeforeClass
    public static void startNode() throws Exception {
        Gui.startHosts();
        // Each of the three list properties is set to an empty value before any frame reads them.
        for (String list : new String[] {"MONITOR", "CLIENT_ADDRESS", "NAMING_SERVICES"}) System.setProperty(list + ".LIST", "");
        System.setProperty("user.manifest_dir", "manifests"); // as TuningAdmin sets them
        // Samples are taken every second, and the first test waits for one more sample to arrive.
        System.setProperty("UPDATE_DELAY_ONLINE", "1000");
        System.setProperty("UPDATE_DELAY_OFFLINE", "1000");
        INodeMonitor node = (INodeMonitor) java.rmi.Naming.lookup("rmi://" + NODE);
        removeContainers("Graph");
        for (String name : new String[] {A, B}) {
            ContainerTuning tuning = new ContainerTuning(name);
            for (String c : new String[] {"Orders", "Billing"}) {
                ComponentTuning ct = new ComponentTuning(c);
                ct.setComponentClassName("standin.SampleRMIServerImpl");
                ct.setDefaultMinCount(1);
                ct.setDefaultMaxCount(2);
                tuning.addComponentTuning(ct);
            }
            node.updateContainerTuning(tuning);
            node.startContainer(name);
        }
        // A is started once more, so it runs two instances while B runs one. The legend count of
        // six in the first test relies on this.
        node.startContainer(A);
    }

    /** Stops and removes this test's containers (of this run and of runs that stopped short). */
    @AfterClass
    public static void stopNode() throws Exception {
        removeContainers("Graph");
    }

    /**
     * Shuts down every instance of each container whose name starts with prefix, then removes its
     * tuning. This clears containers left by earlier runs as well as this one. A null name array
     * is treated as empty.
     */
    static void removeContainers(String prefix) throws Exception {
        INodeMonitor node = (INodeMonitor) java.rmi.Naming.lookup("rmi://" + NODE);
        String[] names = node.getAllContainerNames();
        for (String name : names == null ? new String[0] : names) {
            if (!name.startsWith(prefix)) continue;
            for (ICMSContainer c : node.getContainers(name)) node.shutdownContainer(name, c.getUID());
            // Waits up to 100 × 50 ms, about five seconds, for the instances to go before the
            // tuning is removed.
            for (int i = 0; i < 100 && node.getContainers(name).length > 0; i++) Thread.sleep(50);
            node.removeContainerTuning(name);
        }
    }

    @Before
    public void setUp() throws Exception {
        frame = Gui.onEdt(() -> {
            MainFrame f = new MainFrame();
            f.setBounds(0, 0, 1000, 760);
            f.setVisible(true);
            return f;
        });
    }

    @After
    public void tearDown() throws Exception {
        Gui.onEdt(() -> {
            // Frames are disposed on the event thread before Gui.closeAll runs.
            for (JInternalFrame f : allFrames()) f.dispose(); // stops their update threads
            return null;
        });
        Gui.closeAll();
    }

    /**
     * All internal frames of the MainFrame's desktop pane, whether showing or not.
     */
    JInternalFrame[] allFrames() {
        return Gui.find(frame.getContentPane(), JDesktopPane.class).getAllFrames();
    }

    <T extends JInternalFrame> T showing(Class<T> type) throws Exception {
        // The lambda yields null until a showing frame of that type exists, and Gui.waitFor is
        // given it to wait on.
        return Gui.waitFor(() -> {
            for (JInternalFrame f : allFrames()) if (type.isInstance(f) && f.isShowing()) return type.cast(f);
            return null;
        });
    }

    /** Clicks the toolbar button or menu item of the frame with that tooltip or text. */
    static void click(JInternalFrame f, String name) throws Exception {
        Gui.onEdt(() -> {
            // Toolbar buttons are matched by tooltip first. Only if none matches are the menu
            // bar's menus searched by item text.
            AbstractButton b = find(f, AbstractButton.class, x -> name.equals(x.getToolTipText()));
            for (int i = 0; b == null && i < f.getJMenuBar().getMenuCount(); i++) b = item(f.getJMenuBar().getMenu(i), name);
            // The click is queued rather than run directly, because a click that opens a modal
            // dialog would otherwise hold this event-thread task.
            SwingUtilities.invokeLater(b::doClick);
            return null;
        });
        // An empty task on the event thread, so the method returns only after the queued click has
        // been dispatched.
        Gui.onEdt(() -> null);
    }

    /**
     * Depth first: a submenu's items are searched before the submenu's own text is compared. A
     * JMenu whose text matches is therefore returned only when nothing inside it matches.
     */
    static JMenuItem item(JMenu menu, String text) {
        for (Component c : menu.getMenuComponents()) {
            JMenuItem found = c instanceof JMenu ? item((JMenu) c, text) : null;
            if (found == null && c instanceof JMenuItem && ((JMenuItem) c).getText().equals(text)) found = (JMenuItem) c;
            if (found != null) return found;
        }
        return null;
    }

    /** Picks the item that starts with text in the showing SelectDlg. */
    static void select(String text) throws Exception {
        SelectDlg dlg = Gui.waitFor(() -> Gui.showing(SelectDlg.class, null));
        Gui.onEdt(() -> {
            JList<?> list = Gui.find(dlg, JList.class);
            // The loop does not stop at the first match, so when several items start with text,
            // the last one is selected before OK is pressed.
            for (int i = 0; i < list.getModel().getSize(); i++) if (list.getModel().getElementAt(i).toString().startsWith(text)) list.setSelectedIndex(i);
            find(dlg, AbstractButton.class, b -> "OK".equals(b.getText())).doClick();
            return null;
        });
    }

    /** Draws the frame's chart into an image; the entities drawn. */
    static List<ChartEntity> draw(JInternalFrame f) throws Exception {
        // Flushes events already queued, such as series toggled by click, before painting.
        Gui.onEdt(() -> null);
        return Gui.onEdt(() -> {
            ChartPanel panel = Gui.find(f, ChartPanel.class);
            // Painting into an image the size of the panel fills the chart rendering info with the
            // entities for this paint. The list is copied from that collection.
            panel.paint(new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB).createGraphics());
            return new ArrayList<>(panel.getChartRenderingInfo().getEntityCollection().getEntities());
        });
    }

    /**
     * A TreeSet both collapses duplicate keys and sorts them, so toString gives an alphabetical
     * list that the tests compare as a string.
     */
    static Set<String> legend(JInternalFrame f) throws Exception {
        Set<String> keys = new TreeSet<>();
        for (ChartEntity e : draw(f)) if (e instanceof LegendItemEntity) keys.add(((LegendItemEntity) e).getSeriesKey().toString());
        return keys;
    }

    /**
     * Opens the node frame and waits until its tab pane lists both containers. A null container
     * leaves the tab selection as the frame set it.
     */
    JInternalFrame node(String container) throws Exception {
        JInternalFrame node = Gui.onEdt(() -> frame.showAppInternalFrame(NODE));
        JTabbedPane tabs = Gui.waitFor(() -> find(node, JTabbedPane.class, t -> t.indexOfTab(A) >= 0 && t.indexOfTab(B) >= 0));
        if (container != null) Gui.onEdt(() -> { tabs.setSelectedIndex(tabs.indexOfTab(container)); return null; });
        return node;
    }

    GraphContainerInternalFrame vitals() throws Exception {
        // Queued, because without a selected container the launch shows a modal message instead of
        // a graph.
        SwingUtilities.invokeLater(frame::launchContainerVitalsGraph);
        return showing(GraphContainerInternalFrame.class);
    }

    @Test
    public void vitalsGraphShowsTheTickedSeriesOfTheShownInstancesAndFollowsTheSamples() throws Exception {
        node(A);
        GraphContainerInternalFrame g = vitals();
        // Three entries in the show menu: the test uses entry 1 as a UID item of one of A's two
        // instances.
        Gui.waitFor(() -> g.menuShowCont.getMenuComponentCount() == 3);
        for (String s : new String[] {"Total Heap Memory", "CPU Percent", "Component Count"}) click(g, s);
        Set<String> shown = legend(g);
        // Three ticked series times A's two instances gives six legend keys.
        assertEquals(shown.toString(), 6, shown.size());
        String uid = ((JMenuItem) g.menuShowCont.getMenuComponent(1)).getActionCommand();
        assertTrue(shown.contains("Cpu Pct " + uid));
        org.jfree.data.xy.XYDataset drawn = Gui.onEdt(() -> Gui.find(g, ChartPanel.class).getChart().getXYPlot().getDataset());
        // Each series key ends with a space and an instance UID. The series' first x value must
        // equal the create time of that instance's first sample.
        for (ICMSContainer c : ((INodeMonitor) java.rmi.Naming.lookup("rmi://" + NODE)).getContainers(A)) // each instance from its own first sample
            for (int s = 0; s < drawn.getSeriesCount(); s++)
                if (drawn.getSeriesKey(s).toString().endsWith(" " + c.getUID()))
                    assertEquals(c.getContainerVitalsHolder().getContainerVitals()[0].getCreateDate().getTime(), drawn.getXValue(s, 0), 0);
        // The same data is also held in the JClass chart's model. Its y series 2 starts with the
        // first sample's component instance count.
        ContainerDataModel model = (ContainerDataModel) Gui.find(g, com.klg.jclass.chart.JCChart.class).getDataView(0).getDataSource();
        assertEquals(model.getContainerVitalsHolder().getContainerVitals()[0].getComponentInstanceCount(), model.getYSeries(2)[0], 0);

        // Unticking one instance leaves its three series off the chart, and unticking Component
        // Count then leaves two.
        click(g, "UID: " + uid);
        shown = legend(g);
        assertEquals(3, shown.size());
        assertFalse(shown.contains("Cpu Pct " + uid));
        click(g, "Component Count");
        assertEquals(2, legend(g).size());

        // With the one-second update delay, the holder's sample count is expected to grow while
        // the test waits.
        int samples = model.getContainerVitalsHolder().getContainerVitals().length;
        Gui.waitFor(() -> model.getContainerVitalsHolder().getContainerVitals().length > samples);
    }

    @Test
    public void componentVitalsBeforeAnyContainerVitalsAreKept() throws Exception {
        // No container with this name exists, so no container vitals arrive. Component vitals
        // pushed first must still be recorded in the holder's component keys.
        GraphContainerInternalFrame g = Gui.onEdt(() -> new GraphContainerInternalFrame(frame, "rmi://" + NODE, A + "Idle"));
        try {
            Gui.onEdt(() -> { g.updateComponentVitals(new ComponentVitals("Orders", "C1")); return null; });
            ContainerDataModel model = (ContainerDataModel) Gui.find(g, com.klg.jclass.chart.JCChart.class).getDataView(0).getDataSource();
            assertEquals("[C1]", Arrays.toString(model.getContainerVitalsHolder().getComponentKeys()));
        } finally {
            Gui.onEdt(() -> { g.dispose(); return null; });
        }
    }

    @Test
    public void vitalsWithoutASelectedContainerAsksForOne() throws Exception {
        node(null);
        // No tab was selected through node(null), and the launch must answer with the message
        // dialog.
        SwingUtilities.invokeLater(frame::launchContainerVitalsGraph);
        JDialog message = Gui.waitFor(() -> Gui.showing(JDialog.class, "Message"));
        assertEquals("You must select a container to graph.", Gui.find(message, JOptionPane.class).getMessage());
    }

    @Test
    public void componentGraphAndItsPerformanceGraph() throws Exception {
        node(A);
        GraphContainerInternalFrame g = vitals();
        Gui.waitFor(() -> g.menuShowCont.getMenuComponentCount() == 3);
        String uid = ((JMenuItem) g.menuShowCont.getMenuComponent(1)).getActionCommand();
        click(g, "Graph Components...");
        // The SelectDlg lists instances as the container name followed by " UID: " and the UID
        // taken from the vitals menu.
        select(A + " UID: " + uid);
        GraphComponentInternalFrame c = showing(GraphComponentInternalFrame.class);
        assertTrue(c.getTitle().contains(uid));
        Gui.waitFor(() -> c.menuShowComp.getMenuComponentCount() == 3);
        // The first entry of the component menu is used both as the series to tick and, below, as
        // the item to pick in the performance SelectDlg.
        JMenuItem orders = (JMenuItem) c.menuShowComp.getMenuComponent(0);
        click(c, orders.getText());
        click(c, "Total Txn Count");
        click(c, "Current Connections");
        assertEquals(2, legend(c).size());

        // The text matches the menu item exactly as the frame spells it.
        click(c, "Show Perfomance Vitals...");
        select(orders.getText());
        GraphPerformanceInternalFrame p = showing(GraphPerformanceInternalFrame.class);
        Gui.waitFor(() -> p.menuShowMethod.getMenuComponentCount() > 0);
        String method = ((JMenuItem) p.menuShowMethod.getMenuComponent(0)).getText();
        for (String s : new String[] {"Average Time", "Maximum Time", "Minimum Time"}) click(p, s);
        // The three ticked series of the first method, in the legend's alphabetical order.
        assertEquals("[Avg Time " + method + ", Max Time " + method + ", Min Time " + method + "]", legend(p).toString());
    }

    /**
     * Section keys of the pie with the given index, in the order their entities were drawn.
     */
    static List<String> pie(List<ChartEntity> entities, int pie) {
        List<String> keys = new ArrayList<>();
        for (ChartEntity e : entities)
            if (e instanceof PieSectionEntity && ((PieSectionEntity) e).getPieIndex() == pie) keys.add(((PieSectionEntity) e).getSectionKey().toString());
        return keys;
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void percentagesThresholdMergesSlicesAndAClickedSliceIsSelectedAndExploded() throws Exception {
        JInternalFrame node = node(null);
        // Waits until the node's containers table shows both containers with running services, so
        // each has a slice.
        Gui.waitFor(() -> find(node, JTable.class, t -> running(t, A) && running(t, B)));
        Gui.onEdt(() -> { frame.launchPercentGraph(); return null; });
        PieInternalFrame pies = showing(PieInternalFrame.class);
        // A larger frame gives slices big enough to find and click.
        Gui.onEdt(() -> { pies.setBounds(0, 0, 900, 600); pies.validate(); return null; });
        List<ChartEntity> drawn = draw(pies);
        assertTrue(pie(drawn, 1).containsAll(List.of(A, B)));

        PieSectionEntity slice = null;
        for (ChartEntity e : drawn) if (pie(List.of(e), 1).contains(B)) slice = (PieSectionEntity) e;
        Rectangle r = slice.getArea().getBounds();
        int x = r.x, y = r.y;
        // Scans the slice's bounding box row by row from its top-left corner until a point lies
        // inside the slice shape itself. The box of a curved slice has corners outside it.
        while (!slice.getArea().contains(x, y)) if (++x > r.x + r.width) { x = r.x; y++; }
        ChartPanel panel = Gui.find(pies, ChartPanel.class);
        // A click at the same panel coordinates the slice was painted at, so the panel maps it
        // back to that slice.
        MouseEvent click = new MouseEvent(panel, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1);
        Gui.onEdt(() -> { panel.dispatchEvent(click); return null; });
        assertEquals(B, pies.lstServ.getSelectedValue());
        draw(pies);
        assertTrue(((PiePlot) ((MultiplePiePlot) panel.getChart().getPlot()).getPieChart().getPlot()).getExplodePercent(slice.getSectionKey()) > 0);

        PercentageDataModel model = (PercentageDataModel) Gui.find(pies, com.klg.jclass.chart.JCChart.class).getDataView(0).getDataSource();
        List<String> labels = Arrays.asList(model.getSeriesLabels());
        double total = 0;
        for (int i = 0; i < labels.size(); i++) total += model.getYSeries(i)[1];
        // One percent above B's share: if B were 30 of a total of 100, threshold is 31. B then
        // falls under it, and the next line checks that A stays over.
        int threshold = (int) (100 * model.getYSeries(labels.indexOf(B))[1] / total) + 1; // B alone under it, A over it
        assertTrue(threshold < 100 * model.getYSeries(labels.indexOf(A))[1] / total);
        Gui.onEdt(() -> { pies.pctSlider.setValue(threshold); return null; });
        // Slices under the threshold are merged into "Other", which keeps A and drops B.
        List<String> merged = pie(draw(pies), 1);
        assertTrue(merged.contains("Other") && merged.contains(A));
        assertFalse(merged.contains(B));
    }

    /** The node's containers table shows instances of the container. */
    static boolean running(JTable t, String container) {
        // Only a table with six columns is taken as the containers table. A row counts when the
        // name matches and current services is not "0".
        for (int i = 0; t.getColumnCount() == 6 && i < t.getRowCount(); i++)
            if (container.equals(t.getValueAt(i, ContainerModel.CONTAINER_NAME)) && !"0".equals(t.getValueAt(i, ContainerModel.CURRENT_SERVICES))) return true;
        return false;
    }

    @Test
    public void chartOptionsEditTheActiveGraph() throws Exception {
        node(A);
        GraphContainerInternalFrame g = vitals();
        // Chart options act on the selected internal frame, so the graph must be selected first.
        Gui.waitFor(() -> g.isSelected());
        // Queued, because the options dialog is modal.
        SwingUtilities.invokeLater(frame::showChartOptions);
        JDialog options = Gui.waitFor(() -> Gui.showing(JDialog.class, "Chart Properties"));
        Gui.onEdt(() -> {
            // The title field is found by its text, the container name followed by " Vitals".
            find(options, JTextField.class, t -> (A + " Vitals").equals(t.getText())).setText("Renamed");
            find(options, AbstractButton.class, b -> "OK".equals(b.getText())).doClick();
            return null;
        });
        assertEquals("Renamed", Gui.onEdt(() -> Gui.find(g, ChartPanel.class).getChart().getTitle().getText()));
    }

    /**
     * Queued, because Graph > Open shows a modal file chooser that choose then answers.
     */
    void open(File file) throws Exception {
        SwingUtilities.invokeLater(frame::openContainerVitalsHolder);
        choose(file);
    }

    @Test
    public void openShowsSavedAndXmlVitalsAndRefusesOtherFiles() throws Exception {
        INodeMonitor nm = (INodeMonitor) java.rmi.Naming.lookup("rmi://" + NODE);
        ContainerVitalsHolder saved = nm.getContainers(A)[0].getContainerVitalsHolder();
        File dir = Files.createTempDirectory("vitals").toFile();
        // A vitals holder read from the running node is written as an object store file and opened
        // back.
        new ObjectStore(new File(dir, "a.ser")).write(saved);
        open(new File(dir, "a.ser"));
        GraphContainerInternalFrame g = showing(GraphContainerInternalFrame.class);
        click(g, "Free Heap Memory");
        // The one ticked series is keyed by the saved holder's UID.
        assertEquals("[Free Heap " + saved.getUID() + "]", legend(g).toString());

        File xml = new File(dir, "b.xml");
        // An XMLDecoder document that builds one holder named Saved, with UID X1 and a single
        // sample.
        Files.write(xml.toPath(), ("<java class=\"java.beans.XMLDecoder\"><object class=\"" + ContainerVitalsHolder.class.getName()
                + "\"><string>Saved</string><string>X1</string><int>10</int><void method=\"addContainerVitals\">"
                + "<object class=\"com.zentelio.cr.node.ContainerVitals\"><object class=\"java.util.Date\"/><string>Saved</string>"
                + "<string>X1</string><long>5</long><long>9</long><long>3</long><long>1</long><double>2</double><double>3</double>"
                + "<int>4</int><long>7</long><boolean>false</boolean></object></void></object></java>").getBytes());
        Gui.onEdt(() -> { g.dispose(); return null; });
        open(xml);
        GraphContainerInternalFrame x = showing(GraphContainerInternalFrame.class);
        click(x, "Total Txn Count");
        assertEquals("[Total Txns X1]", legend(x).toString());
        Gui.onEdt(() -> { x.dispose(); return null; });

        // Three files the opener must refuse: an object store holding a String, a text file that
        // is not XML, and XMLDecoder input that calls a System method.
        new ObjectStore(new File(dir, "c.ser")).write("not vitals");
        Files.write(new File(dir, "d.xml").toPath(), "plain text".getBytes());
        Files.write(new File(dir, "e.xml").toPath(), ("<java><object class=\"java.lang.System\" method=\"setProperty\">"
                + "<string>graph.open</string><string>ran</string></object></java>").getBytes()); // names a class beside the vitals
        for (String refused : new String[] {"c.ser", "d.xml", "e.xml"}) {
            open(new File(dir, refused));
            // Each refusal shows an "Invalid File" dialog that is closed before the next file.
            JDialog message = Gui.waitFor(() -> Gui.showing(JDialog.class, "Invalid File"));
            Gui.onEdt(() -> { message.dispose(); return null; });
        }
        // The property stays unset, so the decoder did not run the call e.xml names.
        assertNull(System.getProperty("graph.open"));
    }

    @Test
    public void vitalsOfAStoreClientAndOfTheNamingService() throws Exception {
        String[] types = {ConnectAddress.ICLIENT_MANAGE, ConnectAddress.NAMING_SERVICE};
        for (int i = 0; i < 2; i++) {
            // Host ports 1 and 2 serve the client and the naming service. Each frame is opened
            // first so the vitals launch has a source.
            ConnectAddress address = new ConnectAddress("127.0.0.1", Gui.PORTS[i + 1], types[i]);
            boolean client = i == 0;
            Gui.onEdt(() -> client ? frame.showClientInternalFrame(address) : frame.showNamingBrowser(address));
            GraphContainerInternalFrame g = vitals();
            // These sources offer two entries in the show menu, and ticking Actual Memory draws
            // one series.
            Gui.waitFor(() -> g.menuShowCont.getMenuComponentCount() == 2);
            click(g, "Actual Memory");
            assertEquals(1, legend(g).size());
            Gui.onEdt(() -> { g.dispose(); return null; });
        }
    }
}
