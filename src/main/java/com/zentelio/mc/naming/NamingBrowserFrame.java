/*
 * Connects to a remote naming service picked from an editable address box, shows its settings in
 * mostly read-only controls on a Properties tab, and lists components in a sortable table backed
 * by NamingBrowserModel. Picking an address runs connect, which looks the service up through
 * TuningHelper, records the address in the NAMING_SERVICES.LIST system property, installs the
 * service and fills the Properties tab. That system property is state shared across the calls:
 * connect appends to it, the combo handler rewrites it sorted, and loadAddresses rebuilds the
 * combo box from it. Each installed service gets its own NamingBrowserThread, which is stopped
 * when another service replaces it or the frame is disposed.
 */
package com.zentelio.mc.naming;

import com.zentelio.cr.swing.CMSImageIcons;
import com.zentelio.cr.swing.CMSSwingUtilities;
import com.zentelio.cr.swing.SortedHeaderRenderer;
import com.zentelio.cr.util.Trace;
import com.zentelio.mc.ConnectAddress;
import com.zentelio.mc.MainFrame;
import com.zentelio.mc.TuningHelper;
import com.zentelio.mc.graphing.GraphContainerInternalFrame;
import com.igray.naming.IRMINamingService;
import com.igray.naming.IVitals;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class NamingBrowserFrame extends JInternalFrame {
  // Table Model
  NamingBrowserModel model = new NamingBrowserModel();

  // Layout variables
  JTable tblList = new JTable(model);
  /**
   * Property controls filled by populateScreen; jbInit leaves only the Debug box enabled, and the
   * disabled text fields keep black text so values stay readable.
   */
  JCheckBox chkDebug = new JCheckBox();
  JCheckBox chkMonitor = new JCheckBox();
  JCheckBox chkLoad = new JCheckBox();
  JTextField edtNamingPort = new JTextField();
  JTextField edtTimeOut = new JTextField();
  JComboBox cboAddress = new JComboBox();
  JCheckBox chkRedirect = new JCheckBox();
  JLabel lblHoursHistory = new JLabel();
  JTextField fldHoursHistory = new JTextField();
  JLabel lblVitalsPause = new JLabel();
  JTextField fldVitalsPause = new JTextField();

  // Naming Service
  private IRMINamingService theNamingService;
  /**
   * Address of the last successful connection; it stays null until connect succeeds and is later
   * read by getContainerGraphFrame and the combo handler.
   */
  private ConnectAddress address;

  // Controller Thread
  private NamingBrowserThread compThread;

  /**
   * Builds the frame with no service, so no background thread runs until a connection is made.
   */
  public NamingBrowserFrame() {
    this(null);
  }

  /**
   * setNamingService runs before jbInit, so a non-null service starts its thread before the
   * components are laid out; any exception from loading addresses or building the layout is only
   * traced, leaving the frame partly built.
   */
  public NamingBrowserFrame(IRMINamingService aNamingService) {
    super("Naming Browser", true, true, true, true);
    setNamingService(aNamingService);
    try {
      loadAddresses();
      jbInit();
      setSize(350, 550);
    } catch (Exception e) {
      Trace.ex(e);
    }
  }

  /**
   * Only one thread per frame: a non-null service stops any running thread before starting a new
   * one bound to this frame and service. A null service clears the field but leaves an existing
   * thread as it is.
   */
  public void setNamingService(IRMINamingService aNamingService) {
    theNamingService = aNamingService;
    if (aNamingService != null) {
      if (compThread != null) {
        compThread.stopThread();
        compThread = null;
      }
      compThread = new NamingBrowserThread(this, aNamingService);
      compThread.start();
    }
  }

  /**
   * Puts focus in the address box so an address can be typed right away.
   */
  public void show() {
    super.show();
    cboAddress.requestFocus();
  }

  /**
   * @param address address in the form host:port
   * @return true if the connection succeeded
   */
  public boolean connect(String address) {
    // The text needs a colon; for example "host:1099/extra" gives ip "host" and port 1099, since
    // the port text is cut at the first slash. "host:abc" fails to parse, shows a warning and
    // returns false.
    if (address == null || address.indexOf(":") == -1) return false;

    String ip = address.substring(0, address.indexOf(":"));
    int port;
    try {
      port = Integer.parseInt(address.substring(address.indexOf(":") + 1).split("/")[0]);
    } catch (NumberFormatException ex) {
      JOptionPane.showMessageDialog(CMSSwingUtilities.getWindowAncestor(this), "Unable to connect to Naming Services. Address: " + address, "NamingService Browser", JOptionPane.WARNING_MESSAGE);
      return false;
    }
    return connect(new ConnectAddress(ip, port, "NamingService"));
  }

  /**
   * @param address address of the naming service
   * @return true if the connection succeeded
   */
  public boolean connect(ConnectAddress address) {
    try {
      // The wait cursor is reset in the finally block on every path, including the dialog and
      // exception paths.
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

      // A null result means no service was found at that host and port, which leads to the warning
      // branch below.
      IRMINamingService namingServices = TuningHelper.getNamingService(address.getAddress(), address.getPort());
      if (namingServices != null) {
        setTitle("Naming Browser: " + address);

        // whole entries compared, their aliases left out
        if (("," + System.getProperty("NAMING_SERVICES.LIST", "") + ",").replaceAll("\\(.*?\\)", "").indexOf("," + address + ",") == -1) {
          System.setProperty("NAMING_SERVICES.LIST", System.getProperty("NAMING_SERVICES.LIST", "") + "," + address.toStringWithAlias());
        }

        // Stored only after the lookup succeeded, so a failed attempt keeps the previous address.
        this.address = address;

        // The new thread starts before populateScreen clears the table. If populateScreen throws,
        // the catch below reports failure although the new service, title and address are already
        // in place.
        setNamingService(namingServices);
        populateScreen(namingServices);

        return true;
      } else {
        JOptionPane.showMessageDialog(CMSSwingUtilities.getWindowAncestor(this), "Unable to connect to Naming Services. Address: " + address, "NamingService Browser", JOptionPane.WARNING_MESSAGE);
        return false;
      }
    } catch (Exception ex) {
      Trace.ex(ex);
      JOptionPane.showMessageDialog(CMSSwingUtilities.getWindowAncestor(this), "Exception occured connecting to address: " + address, "NamingService Browser", JOptionPane.ERROR_MESSAGE);
      return false;
    } finally {
      setCursor(Cursor.getDefaultCursor());
    }
  }

  /**
   * Builds a graph frame for the connected container, casting the service to IVitals. A
   * RemoteException leaves the container name empty. A prior successful connect is needed, because
   * address is dereferenced.
   */
  public GraphContainerInternalFrame getContainerGraphFrame(MainFrame frame) {
    String container = "";
    try {
      container = ((IVitals)theNamingService).getContainerVitalsHolder().getContainerName();
    } catch (RemoteException re) {
    }
    return new GraphContainerInternalFrame(frame, address.toString(), container);
  }

  /**
   * Empties the component table and copies each property into its control. The Boolean conversion
   * yields true only for "true" in any letter case, so a missing (null) or other value unchecks
   * the box.
   */
  private void populateScreen(IRMINamingService aNamingService) throws Exception {
    model.clear();

    edtNamingPort.setText(aNamingService.getPropertyValue("PORT"));
    chkDebug.setSelected(new Boolean(aNamingService.getPropertyValue("DEBUG")).booleanValue());
    chkMonitor.setSelected(new Boolean(aNamingService.getPropertyValue("MONITOR")).booleanValue());
    chkLoad.setSelected(new Boolean(aNamingService.getPropertyValue("LOAD_BALANCE")).booleanValue());
    edtTimeOut.setText(aNamingService.getPropertyValue("TIMEOUT"));
    chkRedirect.setSelected(new Boolean(aNamingService.getPropertyValue("REDIRECT")).booleanValue());
    fldHoursHistory.setText(aNamingService.getPropertyValue("HOURS_HISTORY"));
    fldVitalsPause.setText(aNamingService.getPropertyValue("MINUTES_PAUSE"));
  }

  /**
   * Sends "true" or "false" to the service. Failures, including having no service yet, are only
   * traced, so the box can then disagree with the service.
   */
  void chkDebug_actionPerformed(ActionEvent e) {
    try {
      theNamingService.setPropertyValue("DEBUG", chkDebug.isSelected() + "");
    } catch (Exception ex) {
      Trace.ex(ex);
    }
  }

  /**
   * Same write-back as chkDebug, for the MONITOR property.
   */
  void chkMonitor_actionPerformed(ActionEvent e) {
    try {
      theNamingService.setPropertyValue("MONITOR", chkMonitor.isSelected() + "");
    } catch (Exception ex) {
      Trace.ex(ex);
    }
  }

  /**
   * Stops the background thread before the frame is released, so it does not outlive the window.
   */
  public void dispose() {
    if (compThread != null) compThread.stopThread();
    super.dispose();
  }

  /**
   * An editable combo raises a "comboBoxEdited" event for typed text in addition to the
   * selection-change event; ignoring the edit event means each chosen address connects once.
   */
  void cboAddress_actionPerformed(ActionEvent e) {
    String address = (String)cboAddress.getSelectedItem();
    if (address == null || "comboBoxEdited".equals(e.getActionCommand())) return;

    // Only update the address list if the connection succeeds
    if (connect(address)) {
      // By now connect has normally appended the entry. When the chosen text already is a token,
      // the method returns without reloading the box; otherwise the existing tokens are sorted and
      // rejoined with single commas, so ",b:2,a:1" becomes "a:1,b:2" and empty tokens are dropped.
      String addresses = System.getProperty("NAMING_SERVICES.LIST");
      if (addresses != null) {
        // Make sure address is not duplicated
        StringTokenizer tok = new StringTokenizer(addresses, ",");
        List list = new ArrayList();
        while (tok.hasMoreTokens()) {
          list.add(tok.nextToken());
        }
        if (list.contains(address)) {
          return;
        }

        // Add address to list and sort
        // Sort in place and put back into system properties
        Collections.sort(list);
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
          buf.append(list.get(i));
          if (i < list.size() - 1) {
            buf.append(",");
          }
        }
        addresses = buf.toString();
      } else {
        // With no list yet, the chosen text becomes the whole list.
        addresses = address;
      }

      // The list is written back, the box is rebuilt from it, and the selection is set to the
      // connected address's string form.
      System.setProperty("NAMING_SERVICES.LIST", addresses);
      loadAddresses();
      cboAddress.setSelectedItem(this.address.toString());
    }
  }

  /**
   * Rebuilds the box from the comma-separated system property, skipping empty tokens. When the
   * property is unset, the box is left empty.
   */
  private void loadAddresses() {
    cboAddress.removeAllItems();

    String addresses = System.getProperty("NAMING_SERVICES.LIST");
    if (addresses != null) {
      StringTokenizer tok = new StringTokenizer(addresses, ",");
      Vector v = new Vector();
      while (tok.hasMoreTokens()) {
        v.add(tok.nextToken());
      }

      cboAddress.setModel(new DefaultComboBoxModel(v));
    }
  }

  /**
   * Lays out the address row at the top and the Components and Properties tabs in the centre,
   * wires the combo and Debug listeners, and sets up the table columns and header sorting.
   */
  private void jbInit() throws Exception {
    // Initialize screen components
    this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    this.setFrameIcon(CMSImageIcons.getInstance().getFrames());

    JLabel lblDebug = new JLabel();
    JLabel lblMonitor = new JLabel();
    JLabel lblLoad = new JLabel();
    JLabel lblRNSPort = new JLabel();
    JLabel lblSocket = new JLabel();
    JLabel lblRedirect = new JLabel();
    JPanel pnlID = new JPanel();
    JTabbedPane jTabbedPane1 = new JTabbedPane();
    JScrollPane paneComp = new JScrollPane(tblList);
    JPanel pnlComp = new JPanel();
    JLabel lblAddress = new JLabel();
    JPanel pnlProperties = new JPanel();

    // Panel for selecting address
    pnlID.setPreferredSize(new Dimension(40, 34));
    pnlID.setLayout(new GridBagLayout());
    pnlID.setBorder(BorderFactory.createEtchedBorder());

    // Component table
    paneComp.setAutoscrolls(true);

    // Address label
    lblAddress.setText("Host Address:");
    pnlComp.setLayout(new BorderLayout());
    pnlProperties.setLayout(new GridBagLayout());
    lblDebug.setText("Debug:");
    lblMonitor.setText("Monitor:");
    lblLoad.setText("Load Balancing:");
    lblRNSPort.setText("RNS Port:");
    // Display-only field; setDisabledTextColor keeps the disabled text black rather than greyed.
    edtNamingPort.setEnabled(false);
    edtNamingPort.setPreferredSize(new Dimension(100, 21));
    edtNamingPort.setDisabledTextColor(Color.black);
    lblSocket.setText("Socket Timeout:");
    edtTimeOut.setEnabled(false);
    edtTimeOut.setPreferredSize(new Dimension(100, 21));
    edtTimeOut.setDisabledTextColor(Color.black);
    chkMonitor.setEnabled(false);
    chkLoad.setEnabled(false);
    cboAddress.setEditable(true);
    cboAddress.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cboAddress_actionPerformed(e);
      }
    });
    // Starts with nothing selected, so no connection is tried at startup; any action event this
    // raises carries a null item, which the handler ignores.
    cboAddress.setSelectedIndex(-1);
    jTabbedPane1.setBackground(SystemColor.control);
    jTabbedPane1.setOpaque(true);
    chkDebug.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        chkDebug_actionPerformed(e);
      }
    });
    lblRedirect.setText("Redirect Output:");
    chkRedirect.setEnabled(false);
    lblHoursHistory.setText("Hours History:");
    lblVitalsPause.setText("Vitals Pause:");
    fldVitalsPause.setEnabled(false);
    fldVitalsPause.setPreferredSize(new Dimension(100, 21));
    fldVitalsPause.setDisabledTextColor(Color.black);
    fldHoursHistory.setEnabled(false);
    fldHoursHistory.setPreferredSize(new Dimension(100, 21));
    fldHoursHistory.setDisabledTextColor(Color.black);
    // Only the combo has horizontal weight and fill, so it takes the row's spare width while the
    // label keeps its size.
    pnlID.add(lblAddress, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 0), 0, 0));
    pnlID.add(cboAddress, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 10), 0, 0));
    this.getContentPane().add(jTabbedPane1, BorderLayout.CENTER);
    this.getContentPane().add(pnlID, BorderLayout.NORTH);
    jTabbedPane1.addTab("Components", pnlComp);
    pnlComp.add(paneComp, BorderLayout.CENTER);
    jTabbedPane1.addTab("Properties", pnlProperties);
    // Labels sit in column 0 and controls in column 1, with one row per property from 0 to 7.
    pnlProperties.add(lblDebug, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    pnlProperties.add(chkDebug, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
    pnlProperties.add(lblRedirect, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    pnlProperties.add(chkRedirect, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
    pnlProperties.add(lblMonitor, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    pnlProperties.add(chkMonitor, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
    pnlProperties.add(lblLoad, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    pnlProperties.add(chkLoad, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
    pnlProperties.add(lblRNSPort, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    // ipady pads the text fields vertically so they are taller than the check boxes beside their
    // labels.
    pnlProperties.add(edtNamingPort, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 3));
    pnlProperties.add(lblVitalsPause, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    pnlProperties.add(fldVitalsPause, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 3));
    pnlProperties.add(lblHoursHistory, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    pnlProperties.add(fldHoursHistory, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 3));
    pnlProperties.add(lblSocket, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    pnlProperties.add(edtTimeOut, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 3));

    // Center the version and instance columns
    DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer();
    centerRenderer.setHorizontalAlignment(SwingConstants.CENTER);
    // Version and Instances are centred and given a small preferred width, leaving most of the
    // width to the name column.
    tblList.getColumnModel().getColumn(NamingBrowserModel.VERSION).setCellRenderer(centerRenderer);
    tblList.getColumnModel().getColumn(NamingBrowserModel.VERSION).setPreferredWidth(10);
    tblList.getColumnModel().getColumn(NamingBrowserModel.INSTANCES).setCellRenderer(centerRenderer);
    tblList.getColumnModel().getColumn(NamingBrowserModel.INSTANCES).setPreferredWidth(10);

    // Setup Table
    SortedHeaderRenderer sortedHeaderRenderer = new SortedHeaderRenderer(model);
    for (int i = 0; i < tblList.getColumnCount(); ++i) {
      tblList.getColumnModel().getColumn(i).setHeaderRenderer(sortedHeaderRenderer);
    }
    // Columns cannot be dragged into a new order.
    tblList.getTableHeader().setReorderingAllowed(false);

    // Double-clicking a column header sorts by that column
    tblList.getTableHeader().addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent me) {
        if (me.getClickCount() == 2) {
          // The column is found by its header text. model.sort flips the direction on repeated
          // double-clicks of the same column: for Version, the first gives ascending (sortedBy 1),
          // the second descending (-2), the third ascending again. The repaint refreshes the
          // header renderers.
          String name = tblList.getColumnName(tblList.getTableHeader().columnAtPoint(me.getPoint()));
          model.sort(name);
          tblList.getTableHeader().repaint();
        }
      }
    });
  }
}
