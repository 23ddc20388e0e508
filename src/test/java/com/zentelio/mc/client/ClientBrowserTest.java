/*
 * Drives the Client browser window and its logging dialog against the client host started by
 * Gui.startHosts, checking what each button, menu item and dialog shows and what each does to the
 * client. Each test builds a visible MainFrame directly without logging in and waits for a client
 * that already has a broken transaction and an error. It then opens the browser at a chosen
 * refresh delay and answers option dialogs by title and button text. Proxies around IClientManage
 * feed log streams in small pieces or make clearing exceptions fail.
 */
package com.zentelio.mc.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.zentelio.cr.node.IClientManage;
import com.zentelio.cr.swing.CMSImageIcons;
import com.zentelio.cr.transaction.ITransaction;
import com.zentelio.cr.util.ObjectStore;
import com.zentelio.mc.CancellableProgressDlg;
import com.zentelio.mc.ConnectAddress;
import com.zentelio.mc.Gui;
import com.zentelio.mc.MainFrame;

/** The jobs of the Client window against the stand-in store client. */
public class ClientBrowserTest {
    /**
     * Uses the second configured port, which Gui names as the client port.
     */
    static final ConnectAddress ADDR = new ConnectAddress("127.0.0.1", Gui.PORTS[1], "IClientManage");
    MainFrame frame;

    @Before
    public void setUp() throws Exception {
        Gui.startHosts();
        // A 60000 ms offline refresh delay, far longer than any wait in these tests.
        System.setProperty("UPDATE_DELAY_OFFLINE", "60000");
        // The frame is built and shown on the event thread and handed back to the test thread
        // through onEdt.
        frame = Gui.onEdt(() -> {
            MainFrame f = new MainFrame();
            f.setBounds(0, 0, 1000, 800);
            f.setVisible(true);
            return f;
        });
    }

    @After
    public void tearDown() throws Exception {
        Gui.closeAll();
    }

    /** The client once it has broken a transaction and logged it as an error. */
    static IClientManage brokenClient() throws Exception {
        IClientManage client = com.zentelio.mc.TuningHelper.getClientManage(ADDR.toString());
        // Polls every 100 ms for up to 150 tries, about 15 s, and returns the client even if it
        // never reaches both states.
        for (int i = 0; i < 150 && !(client.getBrokenTxnCount() > 0 && client.hasException()); i++) Thread.sleep(100);
        return client;
    }

    /** Opens the window as File > Node... > Monitor... does, refreshing every delay ms, and waits for its first fill. */
    ClientBrowserFrame open(ConnectAddress address, int delay) throws Exception {
        // Set before the window is opened; tests pass 300 to see a removal after a quick refresh
        // and 60000 otherwise.
        System.setProperty("UPDATE_DELAY_ONLINE", String.valueOf(delay));
        ClientBrowserFrame browser = Gui.onEdt(() -> frame.showClientInternalFrame(address));
        // The exception icon being set is taken as the sign that the first fill is done.
        Gui.waitFor(() -> browser.lblException.getIcon() != null);
        return browser;
    }

    static <T extends Component> T find(Container root, Class<T> type, String text) {
        for (Component c : root.getComponents()) {
            // Non-button components compare their text as "", so only buttons can match a
            // non-empty text.
            if (type.isInstance(c) && (c instanceof AbstractButton ? ((AbstractButton) c).getText() : "").equals(text)) {
                return type.cast(c);
            }
            // A JMenu's items sit in its popup menu rather than among its children, so the search
            // descends into the popup instead.
            Container inner = c instanceof JMenu ? ((JMenu) c).getPopupMenu() : c instanceof Container ? (Container) c : null;
            T found = inner == null ? null : find(inner, type, text);
            if (found != null) return found;
        }
        return null;
    }

    /** Waits for the dialog titled so, presses its button, and returns the message it showed. */
    static String answer(String title, String button) throws Exception {
        JDialog d = Gui.waitFor(() -> Gui.showing(JDialog.class, title));
        return Gui.onEdt(() -> {
            // The message is read before the click, because the click closes the dialog.
            String message = String.valueOf(Gui.find(d.getContentPane(), JOptionPane.class).getMessage());
            find(d.getContentPane(), AbstractButton.class, button).doClick();
            return message;
        });
    }

    static void later(Runnable r) {
        SwingUtilities.invokeLater(r);
    }

    static void save(File file) throws Exception {
        JDialog d = Gui.waitFor(() -> Gui.showing(JDialog.class, "Save"));
        Gui.onEdt(() -> {
            JFileChooser chooser = Gui.find(d.getContentPane(), JFileChooser.class);
            chooser.setSelectedFile(file);
            chooser.approveSelection();
            return null;
        });
    }

    /** The transaction in a file once it can be read back. */
    static ITransaction read(File file) throws Exception {
        // Retries through waitFor, up to 200 tries 50 ms apart, treating a read that throws as a
        // file that is not yet complete.
        return Gui.waitFor(() -> {
            try {
                return (ITransaction) new ObjectStore(file).read();
            } catch (Exception notYet) {
                return null;
            }
        });
    }

    static File temp(String name) throws Exception {
        // Each file gets a new temporary directory of its own; the file is registered for deletion
        // last, so on exit it is removed before its directory.
        File file = new File(Files.createTempDirectory("client").toFile(), name);
        file.getParentFile().deleteOnExit();
        file.deleteOnExit();
        return file;
    }

    @Test
    public void connectShowsStatisticsPeersBrokenTxnsAndRedBall() throws Exception {
        IClientManage client = brokenClient();
        ClientBrowserFrame b = open(ADDR, 60000);
        Gui.onEdt(() -> {
            assertEquals(ADDR.toString(), b.fldIPAddress.getText());
            assertEquals(client.getStoreId(), b.fldStore.getText());
            assertEquals(client.getRegisterId(), b.fldRegister.getText());
            assertEquals("POS Client", b.fldProcessType.getText());
            assertEquals(new File("standin-data/client").getAbsolutePath(), b.fldDir.getText());
            assertTrue(b.modelPeers.get(0).toString().startsWith("127.0.0.1 (last call "));
            assertTrue(Integer.parseInt(b.fldBrkTxns.getText()) > 0);
            assertEquals(client.getBrokenTxnIds()[0], b.modelBroken.get(0));
            assertSame(CMSImageIcons.getInstance().getRedBall(), b.lblException.getIcon());
            return null;
        });
    }

    @Test
    public void getTxnAsksForSelectionOpensInspectorOrSavesFile() throws Exception {
        IClientManage client = brokenClient();
        ClientBrowserFrame b = open(ADDR, 60000);
        // With nothing selected, the button only asks for a selection.
        later(() -> b.btnGetBroken.doClick());
        assertEquals("Please select a transaction.", answer("Message", "OK"));

        String id = Gui.onEdt(() -> (String) b.modelBroken.get(0));
        long submitted = client.getBrokenTxn(id).getSubmitDate().getTime();
        later(() -> { b.lstBroken.setSelectedIndex(0); b.btnGetBroken.doClick(); });
        // Answering Yes must start a child process of this JVM whose command line names
        // com.zentelio.oi.ObjectInspector.
        answer("Select an Option", "Yes");
        ProcessHandle inspector = Gui.waitFor(() -> ProcessHandle.current().children()
                .filter(p -> p.info().commandLine().orElse("").contains("com.zentelio.oi.ObjectInspector")).findFirst().orElse(null));
        try {
            // The file is expected in the temp directory, named "Txn" plus the submit time in
            // milliseconds; a submit time of 5000 ms, for example, gives Txn5000.
            File shown = new File(System.getProperty("java.io.tmpdir"), "Txn" + submitted);
            assertTrue(inspector.info().commandLine().get().contains(" -Dobject_file=" + shown.getAbsolutePath() + " "));
            assertEquals(submitted, read(shown).getSubmitDate().getTime());
        } finally {
            // Destroyed in finally, so a failed check does not leave the child process running.
            inspector.destroy();
        }

        File file = temp("broken.txn");
        later(() -> { b.lstBroken.setSelectedIndex(0); b.btnGetBroken.doClick(); });
        // Answering No skips the inspector and must bring up a "Save" file chooser instead.
        answer("Select an Option", "No");
        save(file);
        assertEquals(submitted, read(file).getSubmitDate().getTime());
    }

    @Test
    public void removeTxnAndClearAllAreGoneAfterTheNextRefresh() throws Exception {
        IClientManage client = brokenClient();
        // A 300 ms refresh lets the removal show up in the list within the wait.
        ClientBrowserFrame b = open(ADDR, 300);
        String id = Gui.onEdt(() -> (String) b.modelBroken.get(0));
        later(() -> { b.lstBroken.setSelectedValue(id, false); b.btnRemBroken.doClick(); });
        answer("Remove Broken Txn", "Yes");
        assertEquals("The broken transactions have been removed.", answer("Message", "OK"));
        assertFalse(Arrays.asList(client.getBrokenTxnIds()).contains(id));
        // Also requiring a non-empty list means the list has been refilled, not merely emptied,
        // when the id is found missing.
        Gui.waitFor(() -> b.modelBroken.size() > 0 && !b.modelBroken.contains(id));

        // A snapshot of the ids shown before clearing; each must vanish from both the list and the
        // client.
        Object[] before = Gui.onEdt(b.modelBroken::toArray);
        later(() -> b.btnClearBroken.doClick());
        answer("Clear Broken Txns", "Yes");
        assertEquals("The broken transactions have been cleared.", answer("Message", "OK"));
        Gui.waitFor(() -> Arrays.stream(before).noneMatch(b.modelBroken::contains));
        assertTrue(Arrays.stream(before).noneMatch(Arrays.asList(client.getBrokenTxnIds())::contains));
    }

    @Test
    public void loggingRefreshesAtLevelClearsErrorToGreenAndSaves() throws Exception {
        brokenClient();
        ClientBrowserFrame b = open(ADDR, 60000);
        later(() -> b.btnLogging.doClick());
        ClientLoggingDlg dlg = Gui.waitFor(() -> Gui.showing(ClientLoggingDlg.class, null));

        // A refresh at ERROR level must show ERROR entries and no INFO ones.
        later(() -> { dlg.cboLevel.setSelectedItem("ERROR"); dlg.btnRefresh.doClick(); });
        Gui.waitFor(() -> dlg.txtLogging.getText().contains("Severity : ERROR"));
        assertFalse(dlg.txtLogging.getText().contains("Severity : INFO"));

        // Switching to the error log and waiting for a " broken: " line gives the text that
        // clearing must remove.
        later(() -> { dlg.rdoErr.doClick(); dlg.btnRefresh.doClick(); });
        String error = Gui.waitFor(() -> dlg.txtLogging.getText().contains(" broken: ") ? dlg.txtLogging.getText() : null);
        later(() -> dlg.btnClear.doClick());
        Gui.waitFor(() -> {
            // Clearing may raise a "Message" dialog, which is closed on each poll until the icon
            // turns green.
            Optional.ofNullable(Gui.showing(JDialog.class, "Message")).ifPresent(JDialog::dispose); // "No log entries found."
            return b.lblException.getIcon() == CMSImageIcons.getInstance().getGreenBall();
        });
        // The first line of the earlier error text must no longer be shown.
        assertFalse(dlg.txtLogging.getText().contains(error.substring(0, error.indexOf('\n'))));

        later(() -> { dlg.rdoOut.doClick(); dlg.btnRefresh.doClick(); });
        Gui.waitFor(() -> dlg.txtLogging.getText().contains(" completed, "));
        File file = temp("client.out");
        later(() -> dlg.btnSave.doClick());
        save(file);
        // Saving must write exactly the text shown.
        Gui.waitFor(() -> file.exists() && dlg.txtLogging.getText().equals(new String(Files.readAllBytes(file.toPath()))));

        // After "kept" is written, saving over the file must raise a "Save Log" prompt; closing
        // that prompt from its title bar must leave the file unchanged.
        Files.write(file.toPath(), "kept".getBytes());
        later(() -> dlg.btnSave.doClick());
        save(file);
        JDialog replace = Gui.waitFor(() -> Gui.showing(JDialog.class, "Save Log"));
        Gui.onEdt(() -> { replace.dispatchEvent(new WindowEvent(replace, WindowEvent.WINDOW_CLOSING)); return null; });
        Gui.waitFor(() -> !replace.isShowing());
        // An empty round trip through the event thread lets any save work still queued there run
        // before the file is read.
        Gui.onEdt(() -> null);
        assertEquals("kept", new String(Files.readAllBytes(file.toPath())));
    }

    /** The client with its log streams handing out at most 100 bytes a read and nothing available ahead, as a network may. */
    static IClientManage inPieces(IClientManage client, AtomicInteger open) {
        // Every call goes to the real client; only InputStream results are wrapped and counted as
        // open.
        return (IClientManage) Proxy.newProxyInstance(IClientManage.class.getClassLoader(), new Class<?>[] {IClientManage.class}, (p, m, args) -> {
            Object r = m.invoke(client, args);
            if (!(r instanceof InputStream)) return r;
            open.incrementAndGet();
            return new FilterInputStream((InputStream) r) {
                // Reporting nothing available means no reader can size its buffer or loop from
                // available().
                public int available() {
                    return 0;
                }

                public int read(byte[] b, int off, int len) throws IOException {
                    // Caps each read at 100 bytes, so a 1000-byte log needs at least 10 reads.
                    return super.read(b, off, Math.min(len, 100));
                }

                // Closing only lowers the counter, which the test reads to check that every stream
                // handed out was closed.
                public void close() {
                    open.decrementAndGet();
                }
            };
        });
    }

    @Test
    public void systemOutAndErrorShowTheWholeLogArrivingInPiecesAndCloseIt() throws Exception {
        IClientManage client = brokenClient();
        AtomicInteger open = new AtomicInteger();
        ClientLoggingDlg dlg = Gui.onEdt(() -> new ClientLoggingDlg(inPieces(client, open), frame, ADDR.toString()));
        later(() -> dlg.setVisible(true));
        for (JRadioButton log : new JRadioButton[] {dlg.rdoOut, dlg.rdoErr}) {
            boolean out = log == dlg.rdoOut;
            long size = out ? client.getOutLogFileSize() : client.getErrorLogFileSize();
            // The text is cleared first so the wait below sees only this refresh's output.
            later(() -> { dlg.txtLogging.setText(""); log.doClick(); dlg.btnRefresh.doClick(); });
            // Done once the progress dialog is gone and the text is non-empty.
            String shown = Gui.waitFor(() -> Gui.showing(JDialog.class, "Retrieving log files . . .") == null
                    && dlg.txtLogging.getText().length() > 0 ? dlg.txtLogging.getText() : null);
            String now = new String((out ? client.getOutLogFileStream() : client.getErrorLogFileStream()).readAllBytes());
            // The size is read before the refresh and the log may grow, so the shown text must be
            // at least that long and must be a prefix of the log as read now.
            assertTrue(shown, size > 0 && shown.length() >= size && now.startsWith(shown));
            // Zero means each stream the dialog opened was closed.
            assertEquals(0, open.get());
        }
    }

    @Test
    public void clearExceptionsTheClientCouldNotClearSaysSoAndStaysRed() throws Exception {
        IClientManage client = brokenClient();
        ClientBrowserFrame b = open(ADDR, 60000);
        // Only clearException is changed, to answer FALSE; every other call goes through to the
        // client.
        IClientManage inUse = (IClientManage) Proxy.newProxyInstance(IClientManage.class.getClassLoader(), new Class<?>[] {IClientManage.class},
                (p, m, args) -> m.getName().equals("clearException") ? Boolean.FALSE : m.invoke(client, args)); // its error file in use
        Gui.onEdt(() -> { b.setClientManage(inUse); return null; });
        // The handler is called directly, queued on the event thread.
        later(() -> b.btnClearExp_actionPerformed(null));
        answer("Clear Exceptions", "Yes");
        assertEquals("Error Occurred: Exceptions not cleared.  File may be in use.", answer("Clear Exceptions", "OK"));
        assertSame(CMSImageIcons.getInstance().getRedBall(), Gui.onEdt(b.lblException::getIcon));
    }

    @Test
    public void progressDialogLeavesTheWindowLiveAndStopsTickingWhenDone() throws Exception {
        Thread work = new Thread(() -> {
            try {
                // Stands in for a retrieval that takes 1.5 s.
                Thread.sleep(1500); // retrieving the logs
            } catch (InterruptedException ex) {
            }
        });
        // Counts setVisible(false) calls, so that any hide after the work ends shows up.
        int[] hides = new int[1];
        CancellableProgressDlg dlg = Gui.onEdt(() -> new CancellableProgressDlg(frame, "Retrieving", work) {
            public void setVisible(boolean b) {
                hides[0] += b ? 0 : 1;
                super.setVisible(b);
            }
        });
        later(() -> dlg.setVisible(true));
        Gui.waitFor(dlg::isShowing);
        long slowest = 0;
        // While the work runs, each empty round trip through the event thread is timed; the
        // slowest must stay under 300 ms, written as 300000000 ns, which shows the dialog did not
        // hold the thread.
        while (work.isAlive()) {
            long start = System.nanoTime();
            Gui.onEdt(() -> null);
            slowest = Math.max(slowest, System.nanoTime() - start);
            Thread.sleep(20);
        }
        assertTrue("event thread held " + slowest / 1000000 + " ms", slowest < 300000000L);
        Gui.waitFor(() -> !dlg.isShowing());
        Thread.sleep(300);
        // The hide count taken 300 ms after the dialog went must not change over the next 300 ms;
        // it would change if something kept hiding the dialog after the work ended.
        int done = hides[0];
        Thread.sleep(300);
        assertEquals(done, hides[0]);
    }

    @Test
    public void shutdownStopsTheClientSoANewConnectFails() throws Exception {
        int port;
        // Binding port 0 gets a free port from the system, and the socket is closed so the new
        // client can take it.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // A separate client on that port, so shutting it down leaves the client at ADDR running.
        new standin.StandInClient(port, new File("standin-data/shutdown-client"));
        ConnectAddress address = new ConnectAddress("127.0.0.1", port, "IClientManage");
        ClientBrowserFrame b = open(address, 60000);
        later(() -> b.btnShutdown.doClick());
        answer("Shutdown Client", "Yes");
        assertEquals("The client has been shut down.", answer("Message", "OK"));

        later(() -> frame.showClientInternalFrame(address));
        // After shutdown, a new connect must fail; the dialog title "Client " ends with a space.
        assertEquals("Unable to connect to client.  Address: " + address, answer("Client ", "OK"));
    }

    @Test
    public void clientMenuItemsDoWhatTheButtonsDo() throws Exception {
        brokenClient();
        ClientBrowserFrame b = open(ADDR, 60000);
        JMenu menu = find(frame.getJMenuBar(), JMenu.class, "Client");
        assertTrue(menu.isEnabled());
        // Each row gives a menu item's text, the title of the dialog it must raise and the button
        // to answer with.
        String[][] items = {
            {"Shutdown", "Shutdown Client", "No"},
            {"Get Transaction", "Select an Option", "Cancel"},
            {"Remove Transaction", "Remove Broken Txn", "No"},
            {"Clear Transactions", "Clear Broken Txns", "No"},
            {"Clear Exceptions", "Clear Exceptions", "Yes"}};
        for (String[] item : items) {
            AbstractButton menuItem = Gui.onEdt(() -> find(menu.getPopupMenu(), AbstractButton.class, item[0]));
            // The first broken transaction is selected before each item, so the items that need a
            // selection reach their prompts.
            later(() -> { b.lstBroken.setSelectedIndex(0); menuItem.doClick(); });
            answer(item[1], item[2]);
        }
        // Only the last item, Clear Exceptions answered Yes, goes on to a message and turns the
        // icon green.
        assertEquals("The exceptions have been cleared.", answer("Message", "OK"));
        assertSame(CMSImageIcons.getInstance().getGreenBall(), Gui.onEdt(b.lblException::getIcon));
    }
}
