/*
 * Shows one remote client node in a Swing internal frame with three tabs (current statistics,
 * broken transactions, known peers), using an IClientManage handle for every remote call. The
 * constructor calls connect before jbInit: connect looks up the handle, adds the address to a
 * JVM-wide system property list and calls setClientManage, which starts a ClientBrowserThread
 * given this frame and the handle. The button handlers confirm with dialogs, call the handle, and
 * report failures in error dialogs. Exception state reaches the icon through setHasException and
 * is passed on to registered NodeExceptionListeners through fireNodeExceptionUpdate.
 */
package com.zentelio.mc.client;

import com.zentelio.cr.node.IClientManage;
import com.zentelio.cr.swing.CMSImageIcons;
import com.zentelio.cr.swing.CMSSwingUtilities;
import com.zentelio.cr.transaction.ITransaction;
import com.zentelio.cr.util.ObjectStore;
import com.zentelio.cr.util.ObjectStoreException;
import com.zentelio.cr.util.Trace;
import com.zentelio.mc.ConnectAddress;
import com.zentelio.mc.MainFrame;
import com.zentelio.mc.TuningHelper;
import com.zentelio.mc.event.NodeExceptionEvent;
import com.zentelio.mc.event.NodeExceptionListener;
import com.zentelio.mc.graphing.GraphContainerInternalFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.rmi.RemoteException;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class ClientBrowserFrame extends JInternalFrame {

  // Peers
  DefaultListModel modelPeers = new DefaultListModel();
  // Broken Txns
  DefaultListModel modelBroken = new DefaultListModel();
  /**
   * Kept as a field, unlike lstPeers, because the get and remove handlers read its selected index
   * and use that index directly on modelBroken, so the list and model must stay paired.
   */
  JList lstBroken = new JList(modelBroken);

  // Stats
  JTextField fldIPAddress = new JTextField();
  /**
   * Within this class only fldIPAddress receives text, in connect; jbInit disables every one of
   * these fields and gives it black disabled text so it reads as a value, not an input.
   */
  JTextField fldPendTxns = new JTextField();
  JTextField fldBrkTxns = new JTextField();
  JTextField fldProcessType = new JTextField();
  JTextField fldRegister = new JTextField();
  JTextField fldStore = new JTextField();
  JTextField fldDir = new JTextField();
  // Buttons
  JButton btnClearBroken = new JButton();
  JButton btnRemBroken = new JButton();
  JButton btnGetBroken = new JButton();
  JButton btnShutdown = new JButton();
  JButton btnLogging = new JButton();
  /**
   * jbInit sets only the text, so no ball icon shows until setHasException is first called.
   */
  JLabel lblException = new JLabel();
  // Polls the client for updates
  private ClientBrowserThread clientThread;
  /**
   * Stays null when connect fails, because setClientManage is only reached after a non-null
   * lookup.
   */
  private IClientManage theClientManage;
  /**
   * Set to address.toString() on a successful connect; used for the title reset, the
   * CLIENT_ADDRESS.LIST property, the logging dialog and the graph frame.
   */
  private String theNodeName; // display name of the node

  public ClientBrowserFrame() {
    // connect receives null here and takes its error path; the frame is still built, because
    // jbInit runs whatever connect returns.
    this(null);
  }

  public ClientBrowserFrame(ConnectAddress aNodeName) {
    // The title is built from the address's string form now; setUpdating later rebuilds it from
    // theNodeName instead.
    super("Client Browser: " + aNodeName, true, true, true, true);
    // connect must come first: it sets text on fldIPAddress, which already exists because field
    // initializers run before the constructor body, while jbInit only places that field in the
    // layout afterwards.
    connect(aNodeName);
    try {
      jbInit();
      this.setSize(450, 250);
    } catch (Exception e) {
      // A jbInit failure is traced and swallowed, so the frame is still returned with a partial
      // layout, and the 450x250 size is applied only if jbInit finished.
      Trace.ex(e);
    }
  }

  /**
   * Passing null clears the field but leaves any running thread alone; a non-null handle always
   * gets a fresh thread.
   */
  public void setClientManage(IClientManage aClientManage) {
    theClientManage = aClientManage;
    if (aClientManage != null) {
      if(clientThread != null) {
        // The old thread is told to stop and the reference dropped before the replacement starts,
        // so dispose acts only on the current thread.
        clientThread.stopThread();
        clientThread = null;
      }
      clientThread = new ClientBrowserThread(this, theClientManage);
      clientThread.start();
    }
  }

  /**
   * Any exception from the remote lookup, including one from a null handle or a null vitals
   * holder, is swallowed, and the name falls back to "Client Container".
   */
  public GraphContainerInternalFrame getContainerGraphFrame(MainFrame frame) {
    String containerName = "Client Container";
    try {
      containerName = theClientManage.getContainerVitalsHolder().getContainerName();
    }
    catch (Exception e) {
    }
    return new GraphContainerInternalFrame(frame, theNodeName, containerName);
  }

  public void setHasException(boolean b) {
    // true gives the red ball and false the green one.
    lblException.setIcon(b ? CMSImageIcons.getInstance().getRedBall() : CMSImageIcons.getInstance().getGreenBall());
  }

  public void setUpdating(boolean isUpdating) {
    // With isUpdating true, " (Updating...)" is appended to the current title, so "Client Browser:
    // X" becomes "Client Browser: X (Updating...)". With false the title is rebuilt from
    // theNodeName rather than stripped, so two true calls in a row leave two suffixes until the
    // next false.
    setTitle(isUpdating ? getTitle() + " (Updating...)" : "Client Browser: " + theNodeName);
  }

  public void addNodeExceptionListener(NodeExceptionListener l) {
    // Uses the listenerList inherited from JComponent, which fireNodeExceptionUpdate walks.
    listenerList.add(NodeExceptionListener.class, l);
  }

  public boolean connect(ConnectAddress address) {
    try {
      // A null result means no connection; the method then returns false without a dialog, whereas
      // a thrown exception produces the error dialog.
      IClientManage cm = TuningHelper.getClientManage(address.toString());
      if (cm != null) {
        theNodeName = address.toString();
        // A comma-separated list of client addresses held as a system property, so it is shared by
        // every frame in this JVM.
        String currentClients = System.getProperty("CLIENT_ADDRESS.LIST");
        if (currentClients != null && currentClients.length() != 0) {
          // whole entries compared, their aliases left out
          if(("," + currentClients + ",").replaceAll("\\(.*?\\)", "").indexOf("," + theNodeName + ",") == -1) {
            System.setProperty("CLIENT_ADDRESS.LIST", currentClients + "," + theNodeName);
          }
        }
        else {
          // An unset or empty property starts the list with this name alone.
          System.setProperty("CLIENT_ADDRESS.LIST", theNodeName );
        }
        fldIPAddress.setText(theNodeName);
        // Called last, so the thread starts only after theNodeName and fldIPAddress are set.
        setClientManage(cm);
      }
      return cm != null;
    }
    catch (Exception ex) {
      Trace.ex(ex);
      // Any exception lands here, including one from address.toString() on a null address; string
      // concatenation prints a null address as "null".
      JOptionPane.showMessageDialog(CMSSwingUtilities.getWindowAncestor(this),
          "Unable to connect to client.  Address: " + address,
          "Client ",
          JOptionPane.ERROR_MESSAGE);
      return false;
    }
  }

  public void dispose() {
    if(clientThread != null) {
      // The thread is stopped before Swing releases the frame; the reference itself is not
      // cleared.
      clientThread.stopThread();
    }
    super.dispose();
  }

  public void fireNodeExceptionUpdate(NodeExceptionEvent event) {
    // The array holds pairs of (listener class, listener); stepping back by 2 from length-2 visits
    // each pair's class slot, so the last-registered listener is called first.
    Object listenerArray[] = listenerList.getListenerList();
    for (int i = listenerArray.length - 2; i >= 0; i -= 2) {
      if (listenerArray[i] == NodeExceptionListener.class) {
        // The event's hasException flag decides which of the two callbacks each matching listener
        // gets.
        if (event.hasException()) {
          ((NodeExceptionListener) listenerArray[i + 1]).nodeExceptionHasOccured(event);
        }
        else {
          ((NodeExceptionListener) listenerArray[i + 1]).nodeExceptionHasBeenCleared(event);
        }
      }
    }
  }

  public void showLogging() {
    // Each call builds a new dialog with the remote handle, the owning window cast to Frame, and
    // the node name.
    ClientLoggingDlg dlg = new ClientLoggingDlg(theClientManage, (Frame) CMSSwingUtilities.getWindowAncestor(this), theNodeName);
    // Events from the dialog update this frame's icon and are refired to this frame's own
    // listeners as a new event built from theClientManage.
    dlg.addNodeExceptionListener(new NodeExceptionListener() {
      public void nodeExceptionHasOccured(NodeExceptionEvent nee) {
        setHasException(true);
        fireNodeExceptionUpdate(new NodeExceptionEvent(theClientManage, true));
      }

      public void nodeExceptionHasBeenCleared(NodeExceptionEvent nee) {
        setHasException(false);
        fireNodeExceptionUpdate(new NodeExceptionEvent(theClientManage, false));
      }

    });

    dlg.setVisible(true);
  }

  // Button event handlers
  public void btnClearBroken_actionPerformed(ActionEvent e) {
    // The local model's size, not the remote count, decides whether the remote clear is offered.
    if (modelBroken.size() > 0) {
      int ans = JOptionPane.showConfirmDialog(CMSSwingUtilities.getWindowAncestor(this),
          "Are you sure you want to clear all the broken txns?",
          "Clear Broken Txns",
          JOptionPane.YES_NO_OPTION);
      if (ans == JOptionPane.YES_OPTION) {
        try {
          // Only the remote side is cleared here; this handler leaves modelBroken unchanged.
          theClientManage.clearBrokenTxns();
          JOptionPane.showMessageDialog(CMSSwingUtilities.getWindowAncestor(this),
              "The broken transactions have been cleared.");
        } catch (RemoteException re) {
          JOptionPane.showMessageDialog(CMSSwingUtilities.getWindowAncestor(this),
              "Error Occurred: " + re.getMessage(),
              "Clear Broken Txns",
              JOptionPane.ERROR_MESSAGE);
        }
      }
    } else {
      JOptionPane.showMessageDialog(CMSSwingUtilities.getWindowAncestor(this),
          "There are no transactions to clear.",
          "Clear Broken Txns",
          JOptionPane.ERROR_MESSAGE);
    }
  }

  public void btnClearExp_actionPerformed(ActionEvent e) {
    // No confirmation check exists beyond Yes; any other answer does nothing.
    int ans = JOptionPane.showConfirmDialog(CMSSwingUtilities.getWindowAncestor(this),
        "Are you sure you want to clear all the exceptions?",
        "Clear Exceptions",
        JOptionPane.YES_NO_OPTION);
    if (ans == JOptionPane.YES_OPTION) {
      try {
        // A false return is turned into a RemoteException so it shares the error dialog; the icon
        // and listeners are reset only on success.
        if (!theClientManage.clearException()) {
          throw new RemoteException("Exceptions not cleared.  File may be in use.");
        }
        setHasException(false);
        fireNodeExceptionUpdate(new NodeExceptionEvent(theClientManage, false));
        JOptionPane.showMessageDialog(CMSSwingUtilities.getWindowAncestor(this),
            "The exceptions have been cleared.");
      } catch (RemoteException re) {
        JOptionPane.showMessageDialog(CMSSwingUtilities.getWindowAncestor(this),
            "Error Occurred: " + re.getMessage(),
            "Clear Exceptions",
            JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  public void btnGetBroken_actionPerformed(ActionEvent e) {
    // -1 means nothing is selected.
    int row = lstBroken.getSelectedIndex();
    if (row > -1) {
      // The entry's toString is the id sent to the remote fetch.
      String id = modelBroken.get(row).toString();
      try {
        ITransaction txn = theClientManage.getBrokenTxn(id);
        // The file name is "Txn" plus the submit time in milliseconds, so a submit time of 1000 ms
        // gives "Txn1000". A null submit date throws, and the outer catch reports it.
        String fileName = "Txn" + txn.getSubmitDate().getTime();
        // With no option type the dialog offers Yes, No and Cancel: Yes writes a temp file and
        // launches the inspector, No opens a save dialog, and Cancel or closing does nothing.
        int ans = JOptionPane.showConfirmDialog(CMSSwingUtilities.getWindowAncestor(this),
            "Would you like to launch ObjectInspector now?");
        if (ans == JOptionPane.YES_OPTION) {
          // The temp file is created and deleted only to learn the temp directory. The real file
          // is that directory plus fileName, so transactions with equal submit times map to the
          // same path.
          File tempFile = File.createTempFile("Txn", "");
          tempFile.delete();
          tempFile = new File(tempFile.getParent() + File.separator + fileName);
          tempFile.deleteOnExit();
          ObjectStore st = new ObjectStore(tempFile);
          try {
            st.write(txn);
            // The file path reaches the launched class as the object_file system property.
            TuningHelper.launchExternalApp("-Dobject_file=" + tempFile.getAbsolutePath(), "com.zentelio.oi.ObjectInspector");
          } catch (ObjectStoreException oe) {
            JOptionPane.showMessageDialog(CMSSwingUtilities.getWindowAncestor(this),
                "Error Occurred: " + oe.getMessage(),
                "Get Broken Txn",
                JOptionPane.ERROR_MESSAGE);
          }
        } else if (ans == JOptionPane.NO_OPTION) {
          // Starts in the USER.LAST_DIR directory, or in JFileChooser's default directory when the
          // property is unset; this handler never updates the property.
          JFileChooser chooser = new JFileChooser(System.getProperty("USER.LAST_DIR"));
          // The save dialog is pre-filled with the same Txn<millis> name used for the temp file.
          chooser.setSelectedFile(new File(chooser.getCurrentDirectory() + File.separator + fileName));
          int answer = chooser.showSaveDialog(CMSSwingUtilities.getWindowAncestor(this));
          if (answer == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile();
            ObjectStore st = new ObjectStore(file);
            try {
              st.write(txn);
            } catch (ObjectStoreException oe) {
              JOptionPane.showMessageDialog(CMSSwingUtilities.getWindowAncestor(this),
                  "Error Occurred: " + oe.getMessage(),
                  "Get Broken Txn",
                  JOptionPane.ERROR_MESSAGE);
            }
          }
        }
      } catch (Exception ex) {
        // Covers the remote fetch, temp file creation and launch failures, which the inner catches
        // for ObjectStoreException do not handle.
        JOptionPane.showMessageDialog(CMSSwingUtilities.getWindowAncestor(this),
            "Error Occurred: " + ex.getMessage(),
            "Get Broken Txn",
            JOptionPane.ERROR_MESSAGE);
      }
    } else {
      JOptionPane.showMessageDialog(CMSSwingUtilities.getWindowAncestor(this),
          "Please select a transaction.");
    }

  }

  public void btnRemBroken_actionPerformed(ActionEvent e) {
    // An empty model is reported before selection is checked, so with no entries the user never
    // sees the "select" prompt.
    if (modelBroken.size() > 0) {
      int row = lstBroken.getSelectedIndex();
      if (row > -1) {
        int ans = JOptionPane.showConfirmDialog(CMSSwingUtilities.getWindowAncestor(this),
            "Are you sure you want to remove this broken txns?",
            "Remove Broken Txn",
            JOptionPane.YES_NO_OPTION);
        if (ans == JOptionPane.YES_OPTION) {
          try {
            // The id is the selected entry's text; the model is not updated here after the remote
            // removal.
            theClientManage.remoteBrokenTxn(modelBroken.get(row).toString());
            JOptionPane.showMessageDialog(CMSSwingUtilities.getWindowAncestor(this),
                "The broken transactions have been removed.");
          } catch (RemoteException re) {
            JOptionPane.showMessageDialog(CMSSwingUtilities.getWindowAncestor(this),
                "Error Occurred: " + re.getMessage(),
                "Remove Broken Txn",
                JOptionPane.ERROR_MESSAGE);
          }
        }
      } else {
        JOptionPane.showMessageDialog(CMSSwingUtilities.getWindowAncestor(this),
            "Please select a transaction to remove.");
      }
    } else {
      JOptionPane.showMessageDialog(CMSSwingUtilities.getWindowAncestor(this),
          "There are no transactions to remove.",
          "Remove Broken Txn",
          JOptionPane.ERROR_MESSAGE);
    }
  }

  public void btnShutdown_actionPerformed(ActionEvent e) {
    int ans = JOptionPane.showConfirmDialog(CMSSwingUtilities.getWindowAncestor(this),
        "Are you sure you want to shut down this client?",
        "Shutdown Client",
        JOptionPane.YES_NO_OPTION);
    if (ans == JOptionPane.YES_OPTION) {
      try {
        // The confirmation appears only if shutdown returns without a RemoteException.
        theClientManage.shutdown();
        JOptionPane.showMessageDialog(CMSSwingUtilities.getWindowAncestor(this),
            "The client has been shut down.");
      } catch (RemoteException re) {
        JOptionPane.showMessageDialog(CMSSwingUtilities.getWindowAncestor(this),
            "Error Occurred: " + re.getMessage(),
            "Shutdown Client",
            JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  /**
   * Builds the three tabs. Components used only for layout are locals, while those read by other
   * methods stay fields.
   */
  private void jbInit()
      throws Exception {
    BorderLayout borderLayout4 = new BorderLayout();

    BorderLayout borderLayout1 = new BorderLayout();
    BorderLayout borderLayout3 = new BorderLayout();
    BorderLayout borderLayout5 = new BorderLayout();

    JList lstPeers = new JList(modelPeers);
    JTabbedPane tabMain = new JTabbedPane();
    JPanel pnlSouthBroken = new JPanel();
    JPanel pnlLineBroken = new JPanel();
    JPanel pnlToolbarBroken = new JPanel();
    JPanel pnlPeers = new JPanel();
    JPanel pnlStatusSouth = new JPanel();
    JPanel pnlStatusLine = new JPanel();
    JPanel pnlStatusToolBar = new JPanel();
    JPanel pnlDir = new JPanel();
    JPanel pnlStatus = new JPanel();
    JPanel pnlBroken = new JPanel();
    JScrollPane panePeers = new JScrollPane(lstPeers);
    JScrollPane paneBroken = new JScrollPane(lstBroken);
    JLabel lblIPAddress = new JLabel();
    JLabel lblPendTxns = new JLabel();
    JLabel lblBrkTxns = new JLabel();
    JLabel lblProcessType = new JLabel();
    JLabel lblRegister = new JLabel();
    JLabel lblStore = new JLabel();
    JLabel lblDir = new JLabel();

    CMSImageIcons ii = CMSImageIcons.getInstance();

    //Initialize panels
    pnlLineBroken.setBorder(BorderFactory.createEtchedBorder());
    // An etched 2x2 panel serves as a thin separator line above the toolbar.
    pnlLineBroken.setPreferredSize(new Dimension(2, 2));
    pnlStatus.setLayout(new GridBagLayout());
    pnlSouthBroken.setLayout(borderLayout4);
    tabMain.setBackground(SystemColor.control);
    tabMain.setOpaque(true);

    //Clear Broken button
    btnClearBroken.setIcon(ii.getDeleteMulti());
    btnClearBroken.setText("Clear All Txns");
    btnClearBroken.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnClearBroken_actionPerformed(e);
      }
    });

    //Rem Broken button
    btnRemBroken.setIcon(ii.getDelete());
    btnRemBroken.setText("Remove Txn");
    btnRemBroken.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnRemBroken_actionPerformed(e);
      }
    });

    //Get Broken button
    btnGetBroken.setIcon(ii.getComputerOut());
    btnGetBroken.setText("Get Txn");
    btnGetBroken.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnGetBroken_actionPerformed(e);
      }
    });


    pnlToolbarBroken.setLayout(new FlowLayout(FlowLayout.RIGHT));
    pnlPeers.setLayout(borderLayout1);
    lblIPAddress.setText("IP Address:");
    lblPendTxns.setText("Pending Txns:");
    lblBrkTxns.setText("Broken Txns:");
    lblProcessType.setText("Process Type:");
    lblRegister.setText("Register ID:");
    lblStore.setText("Store ID:");
    lblDir.setText("Directory:");
    pnlStatusSouth.setLayout(borderLayout3);
    pnlStatusLine.setBorder(BorderFactory.createEtchedBorder());
    pnlStatusLine.setPreferredSize(new Dimension(2, 2));

    //Shutdown button
    btnShutdown.setIcon(ii.getTrafficRed());
    btnShutdown.setText("Shutdown");
    btnShutdown.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnShutdown_actionPerformed(e);
      }
    });

    //Logging button
    btnLogging.setIcon(ii.getDocList());
    btnLogging.setToolTipText("View Container Logging...");
    btnLogging.setText("Logging");
    btnLogging.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        showLogging();
      }
    });

    pnlStatusToolBar.setLayout(new FlowLayout(FlowLayout.RIGHT));
    // Disabling blocks edits, and the black disabled colour keeps the values readable.
    fldIPAddress.setEnabled(false);
    fldIPAddress.setDisabledTextColor(Color.black);
    fldRegister.setEnabled(false);
    fldRegister.setDisabledTextColor(Color.black);
    fldStore.setEnabled(false);
    fldStore.setDisabledTextColor(Color.black);
    fldProcessType.setEnabled(false);
    fldProcessType.setDisabledTextColor(Color.black);
    fldPendTxns.setEnabled(false);
    fldPendTxns.setDisabledTextColor(Color.black);
    fldBrkTxns.setEnabled(false);
    fldBrkTxns.setDisabledTextColor(Color.black);
    fldDir.setEnabled(false);
    fldDir.setDisabledTextColor(Color.black);
    pnlDir.setLayout(new GridBagLayout());
    btnLogging.setText("Logging");
    lblException.setHorizontalTextPosition(SwingConstants.LEADING);
    lblException.setText("Exception:");
    // Tabs are added in this order: Current Statistics, Broken Transactions, Known Peers.
    this.getContentPane().add(tabMain, BorderLayout.CENTER);
    tabMain.addTab("Current Statistics", pnlStatus);
    pnlDir.add(lblDir,
               new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                      GridBagConstraints.WEST,
                                      GridBagConstraints.NONE,
                                      new Insets(5, 5, 0, 5), 0, 0));
    pnlDir.add(fldDir,
               new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                                      GridBagConstraints.WEST,
                                      GridBagConstraints.HORIZONTAL,
                                      new Insets(0, 5, 5, 5), 0, 0));
    // Row 7 spans all three columns and is the only row with nonzero weighty, so all extra height
    // goes to it and the toolbar sits at the bottom.
    pnlStatus.add(pnlStatusSouth,
                  new GridBagConstraints(0, 7, 3, 1, 0.0, 0.1,
                                         GridBagConstraints.CENTER,
                                         GridBagConstraints.BOTH,
                                         new Insets(0, 0, 0, 0), 0, 0));
    pnlStatusSouth.add(pnlStatusLine, BorderLayout.NORTH);
    pnlStatusSouth.add(pnlStatusToolBar, BorderLayout.CENTER);
    pnlStatusToolBar.add(btnShutdown, null);
    pnlStatusToolBar.add(btnLogging, null);
    // Grid plan: rows 0-1 hold the IP address (spanning columns 0-1) and the process type (column
    // 2); rows 2-3 hold store, register and the exception label; rows 4-5 hold the pending and
    // broken counts. Row 6 is empty.
    pnlStatus.add(lblIPAddress,
                  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                         GridBagConstraints.WEST,
                                         GridBagConstraints.NONE,
                                         new Insets(25, 5, 0, 0), 0, 0));
    pnlStatus.add(fldIPAddress,
                  new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0,
                                         GridBagConstraints.WEST,
                                         GridBagConstraints.HORIZONTAL,
                                         new Insets(0, 5, 0, 0), 0, 0));
    pnlStatus.add(lblProcessType,
                  new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                                         GridBagConstraints.WEST,
                                         GridBagConstraints.NONE,
                                         new Insets(25, 10, 0, 10), 0, 0));
    pnlStatus.add(fldStore,
                  new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0,
                                         GridBagConstraints.WEST,
                                         GridBagConstraints.HORIZONTAL,
                                         new Insets(0, 5, 0, 0), 0, 0));
    pnlStatus.add(lblStore,
                  new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                         GridBagConstraints.WEST,
                                         GridBagConstraints.NONE,
                                         new Insets(10, 5, 0, 5), 0, 0));
    pnlStatus.add(fldProcessType,
                  new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0,
                                         GridBagConstraints.WEST,
                                         GridBagConstraints.HORIZONTAL,
                                         new Insets(0, 10, 0, 10), 0, 0));
    pnlStatus.add(lblPendTxns,
                  new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                                         GridBagConstraints.WEST,
                                         GridBagConstraints.NONE,
                                         new Insets(10, 5, 0, 5), 0, 0));
    pnlStatus.add(lblBrkTxns,
                  new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
                                         GridBagConstraints.WEST,
                                         GridBagConstraints.NONE,
                                         new Insets(10, 10, 0, 10), 0, 0));
    pnlStatus.add(fldPendTxns,
                  new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0,
                                         GridBagConstraints.WEST,
                                         GridBagConstraints.HORIZONTAL,
                                         new Insets(0, 5, 5, 0), 0, 0));
    pnlStatus.add(fldBrkTxns,
                  new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0,
                                         GridBagConstraints.WEST,
                                         GridBagConstraints.HORIZONTAL,
                                         new Insets(0, 10, 5, 10), 0, 0));
    pnlStatus.add(lblRegister,
                  new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                                         GridBagConstraints.WEST,
                                         GridBagConstraints.NONE,
                                         new Insets(10, 10, 0, 10), 0, 0));
    pnlStatus.add(fldRegister,
                  new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
                                         GridBagConstraints.WEST,
                                         GridBagConstraints.HORIZONTAL,
                                         new Insets(0, 10, 0, 10), 0, 0));
    pnlStatus.add(lblException,
                  new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,
                                         GridBagConstraints.WEST,
                                         GridBagConstraints.NONE,
                                         new Insets(0, 10, 0, 0), 0, 0));
    tabMain.addTab("Broken Transactions", pnlBroken);
    pnlBroken.setLayout(borderLayout5);
    pnlBroken.add(paneBroken, BorderLayout.CENTER);
    pnlBroken.add(pnlSouthBroken, BorderLayout.SOUTH);
    pnlSouthBroken.add(pnlLineBroken, BorderLayout.CENTER);
    pnlSouthBroken.add(pnlToolbarBroken, BorderLayout.SOUTH);
    pnlToolbarBroken.add(btnGetBroken, null);
    pnlToolbarBroken.add(btnRemBroken, null);
    pnlToolbarBroken.add(btnClearBroken, null);
    // pnlDir goes to the north of the broken tab's south panel, so the Directory field shows on
    // the Broken Transactions tab, above the separator.
    pnlSouthBroken.add(pnlDir, BorderLayout.NORTH);
    // JTabbedPane treats a String constraint as the tab title, so this adds a tab named "Known
    // Peers".
    tabMain.add(pnlPeers, "Known Peers");
    pnlPeers.add(panePeers, BorderLayout.CENTER);
  }

}
