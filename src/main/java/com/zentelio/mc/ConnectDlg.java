/*
 * Presents a modal dialog for choosing a connection target: an IP address, a port and one of four
 * service types. The constructor builds the widgets in jbInit and centres itself on the parent. It
 * then reads four comma-delimited system properties, sorts their entries as strings and parses
 * each entry into the list model. Typing in the address field binary-searches that sorted model
 * and selects the nearest row, while picking a row from the list copies it into the fields.
 * Connect validates the fields and marks the dialog accepted, after which getSelection builds the
 * result; popup menu edits rewrite the properties through saveNodes.
 */
package com.zentelio.mc;

import com.zentelio.cr.swing.TextFilter;
import com.zentelio.cr.util.Trace;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ConnectDlg extends JDialog
{
    /**
     * Becomes true only in the Connect handler, after both fields validate. While it is false,
     * getSelection returns null, so leaving by Cancel or the window controls yields no selection.
     */
    private boolean isOkayPressed = false;
    /**
     * Created in a field initializer so it already exists when lstItems, declared next, is built
     * on it.
     */
    ConnectModel model = new ConnectModel(this);

    JList lstItems = new JList(model);
    JComboBox cboType = new JComboBox();
    JTextField fldAddress = new JTextField();
    JTextField fldPort = new JTextField();
    /**
     * Holds the alias and delete items added in jbInit; PopupMenuMouseListener shows it over
     * lstItems.
     */
    JPopupMenu popupMenu = new JPopupMenu();

    public ConnectDlg(Frame theParent, String title)
    {
        // The third argument makes the dialog modal, so the caller's setVisible(true) blocks until
        // Cancel or Connect hides it.
        super(theParent, title, true);

        try
        {
            jbInit();
            pack();
            // This fixed size replaces whatever pack computed.
            setSize(375, 420);

            // center the dialog
            Dimension d = theParent.getSize();
            Point p = theParent.getLocation();
            // Centres the dialog over the parent using integer division: a parent 800 wide at x =
            // 100 gives (800 - 375) / 2 + 100 = 312.
            setLocation(((d.width - getSize().width) / 2) + p.x, ((d.height - getSize().height) / 2) + p.y);

            // add servers from properties to model 
            ArrayList aList = new ArrayList();
            // Each property's comma-separated entries are appended in turn, so nodes stored under
            // any of the four types appear in one list.
            aList.addAll(Arrays.asList(TuningHelper.getDelimitedString(System.getProperty("MONITOR.LIST"), ",")));
            aList.addAll(Arrays.asList(TuningHelper.getDelimitedString(System.getProperty("CLIENT_ADDRESS.LIST"), ",")));
            aList.addAll(Arrays.asList(TuningHelper.getDelimitedString(System.getProperty("MESSAGE_ADDRESS.LIST"), ",")));
            aList.addAll(Arrays.asList(TuningHelper.getDelimitedString(System.getProperty("NAMING_SERVICES.LIST"), ",")));
            // Sorting the raw strings puts the rows in the order that the binary search in
            // findRowStartingWith needs. Rows are only added here, and removal keeps the order
            // intact.
            Collections.sort(aList);
            for (int i = 0; i < aList.size(); i++)
            {
                model.addElement(ConnectAddress.parse((String) aList.get(i)));
            }

        }
        catch (Exception ex)
        {
            // Any setup failure is passed to Trace.ex and construction still completes, possibly
            // with a partial list.
            Trace.ex(ex);
        }
    }

    public ConnectAddress getSelection()
    {
        // Returns no result unless Connect succeeded. Cancel also clears the address field, and
        // this check catches that case too.
        if ((!isOkayPressed) || (fldAddress.getText().length() == 0))
        {
            return null;
        }

        // The port text already passed isPortValid before isOkayPressed was set, so this parseInt
        // works on a value that has been parsed once already.
        return new ConnectAddress(fldAddress.getText(), Integer.parseInt(fldPort.getText()), (String) cboType.getSelectedItem());
    }

    /**
        Saves the nodes, grouped by type, to the system properties
        and persists them.
    */
    private void saveNodes()
    {
        StringBuffer bufServers = new StringBuffer();
        StringBuffer bufClients = new StringBuffer();
        StringBuffer bufMessages = new StringBuffer();
        StringBuffer bufNaming = new StringBuffer();

        // Each node goes to the first bucket whose test matches, checked in the order client,
        // message monitor, node monitor, naming service. A node that matches none of them is not
        // written back.
        for (int i = 0; i < model.size(); i++)
        {
            ConnectAddress node = (ConnectAddress) model.getElementAt(i);

            if (node.isClient())
            {
                // A comma goes before every entry except the first, so three clients give "a,b,c"
                // with no trailing comma.
                if (bufClients.length() > 0)
                {
                    bufClients.append(',');
                }
                bufClients.append(node.toStringWithAlias());
            }
            else if (node.isMessageMonitor())
            {
                if (bufMessages.length() > 0)
                {
                    bufMessages.append(',');
                }
                bufMessages.append(node.toStringWithAlias());
            }
            else if (node.isNodeMonitor())
            {
                if (bufServers.length() > 0)
                {
                    bufServers.append(',');
                }
                bufServers.append(node.toStringWithAlias());
            }
            else if (node.isNamingService())
            {
                if (bufNaming.length() > 0)
                {
                    bufNaming.append(',');
                }
                bufNaming.append(node.toStringWithAlias());
            }
        }

        // Set servers, clients, messages and naming services list in system properties
        System.setProperty("MONITOR.LIST", bufServers.toString());
        System.setProperty("CLIENT_ADDRESS.LIST", bufClients.toString());
        System.setProperty("MESSAGE_ADDRESS.LIST", bufMessages.toString());
        System.setProperty("NAMING_SERVICES.LIST", bufNaming.toString());
        // All four properties are overwritten before saving. A type with no nodes left is stored
        // as an empty string, and deleted nodes drop out of the saved lists.
        TuningHelper.saveProperties(this);
    }

    /**
        Validates the IP address and optionally displays any errors.
        @param showMessage if true, the method will display a message
               if needed.
        @return true if the address is valid.
    */
    public boolean isAddressValid(boolean showMessage)
    {
        String text = fldAddress.getText();
        if (text.length() == 0)
        {
            if (showMessage)
            {
                JOptionPane.showMessageDialog(this, "There is no IP address specified.");
            }
            return false;
        }

        StringTokenizer tok = new StringTokenizer(text, ".");
        if (tok.countTokens() != 4)
        {
            if (showMessage)
            {
                JOptionPane.showMessageDialog(this, "IP address should be like \"127.0.0.1\".");
            }
            return false;
        }

        return true;
    }

    /**
        Validates the port and optionally displays any errors.
        @param showMessage if true, the method will display a message
               if needed.
        @return true if the port is valid.
    */
    public boolean isPortValid(boolean showMessage)
    {
        String text = fldPort.getText();
        if (text.length() == 0)
        {
            if (showMessage)
            {
                JOptionPane.showMessageDialog(this, "There is no port address specified.");
            }
            return false;
        }

        try
        {
            // Rejects any text that is not an int, such as "3000000000", which exceeds
            // Integer.MAX_VALUE.
            Integer.parseInt(text);
        }
        catch (NumberFormatException ex)
        {
            if (showMessage)
            {
                JOptionPane.showMessageDialog(this, "Port should be a number like \"1099\".");
            }
            return false;
        }

        return true;
    }

    /**
     * Builds every widget and attaches the listeners that tie the address field, the list, the
     * combo box and the buttons together.
     */
    private void jbInit() throws Exception
    {
        JScrollPane paneList = new JScrollPane(lstItems);

        JPanel pnlToolbar = new JPanel();
        JPanel pnlLine = new JPanel();
        JPanel pnlSouth = new JPanel();
        JPanel pnlMain = new JPanel();

        JButton btnCancel = new JButton();
        JButton btnConnect = new JButton();

        JPanel pnlNorth = new JPanel();

        JLabel lblAddress = new JLabel();
        JLabel lblPort = new JLabel();

        // create document listener for IP address field
        DocumentListener documentListener = new DocumentListener()
        {
            public void insertUpdate(DocumentEvent e)
            {
                performSearch();
            }

            public void removeUpdate(DocumentEvent e)
            {
                performSearch();
            }

            // Attribute changes do not alter a plain text field's content, so they trigger no
            // search.
            public void changedUpdate(DocumentEvent e)
            { }

            public void performSearch()
            {
                // Without this check, an empty model would clamp row to -1, getElementAt would
                // return null, and the toString call below would throw.
                if (model.size() == 0)
                {
                    return;
                }

                // The binary search returns the row of an exact match, or -(insertion point) - 1
                // when there is no match.
                int row = model.findRowStartingWith(fldAddress.getText());
                if (row < 0)
                {
                    // Converts a miss into its insertion point: -3 becomes 2, the first row that
                    // sorts after the typed text.
                    row = (row * -1) - 1;
                }

                // A key that sorts after every row gives an insertion point equal to the size;
                // with 5 rows, 5 is clamped to the last row, 4.
                if (row >= model.getSize())
                {
                    row = model.getSize() - 1;
                }

                lstItems.setSelectedIndex(row);
                lstItems.ensureIndexIsVisible(row);

                // When the row's text contains a slash, the part after the first slash is selected
                // in the type combo box. A value the non-editable combo does not hold leaves its
                // selection unchanged.
                String address = model.getElementAt(row).toString();
                int index = address.indexOf("/");
                if (index > -1)
                {
                    cboType.setSelectedItem(address.substring(index + 1));
                }
            }
        };

        // create selection listener for list
        //
        lstItems.addListSelectionListener(new ListSelectionListener()
            {

                // Copies the chosen row into the fields only when the list itself has focus.
                // Selections made by performSearch while the user types therefore do not overwrite
                // the typed address.
                public void valueChanged(ListSelectionEvent e)
                {
                    int row = lstItems.getSelectedIndex();
                    if (row > -1)
                    {
                        // The document listener is detached around the copy so that setting the
                        // address text does not run performSearch and move the selection again.
                        fldAddress.getDocument().removeDocumentListener(documentListener);
                        ConnectAddress address = model.getConnectAddress(row);
                        if (lstItems.hasFocus())
                        {
                            fldAddress.setText(address.getAddress());
                            fldPort.setText(address.getPort() + "");
                            cboType.setSelectedItem(address.getType());
                        }
                        // Reattached even when the list lacks focus, because it was removed
                        // unconditionally above.
                        fldAddress.getDocument().addDocumentListener(documentListener);
                    }
                }

            });

        // show the popup menu on the list
        //
        lstItems.addMouseListener(new PopupMenuMouseListener(this));
        lstItems.setCellRenderer(new ConnectAddressRenderer(this));
        lstItems.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        JMenuItem mDelete = new JMenuItem();
        {
            mDelete.setText("Delete Node");
            mDelete.addActionListener(new ActionListener()
                {

                    public void actionPerformed(ActionEvent e)
                    {
                        int row = lstItems.getSelectedIndex();
                        if (row > -1)
                        {
                            // Deletion is confirmed first. After removal, saveNodes rewrites and
                            // persists the properties, so the node stays gone.
                            int ans = JOptionPane.showConfirmDialog(ConnectDlg.this, "Are you sure you want to delete this node?", "Delete Node", JOptionPane.YES_NO_OPTION);
                            if (ans == JOptionPane.YES_OPTION)
                            {
                                model.remove(row);
                                saveNodes();
                            }
                        }
                    }

                });
        }

        JMenuItem mAlias = new JMenuItem();
        {
            mAlias.setText("Apply Alias");
            mAlias.addActionListener(new ActionListener()
                {

                    public void actionPerformed(ActionEvent e)
                    {
                        int row = lstItems.getSelectedIndex();
                        if (row > -1)
                        {
                            // showInputDialog returns null when cancelled, which leaves the alias
                            // untouched; an empty string is accepted and stored.
                            String name = JOptionPane.showInputDialog(ConnectDlg.this, "Enter a name to label this node.");
                            if (name != null)
                            {
                                ConnectAddress addy = (ConnectAddress) model.getElementAt(row);
                                // The alias is set on the row's object in place. The model fires
                                // no change event, which is why the list is repainted explicitly
                                // after saving.
                                addy.setAlias(name);
                                saveNodes();
                                lstItems.repaint();
                            }
                        }
                    }

                });
        }

        JMenuItem mRemove = new JMenuItem();
        {
            mRemove.setText("Remove Alias");
            mRemove.addActionListener(new ActionListener()
                {

                    public void actionPerformed(ActionEvent e)
                    {
                        int row = lstItems.getSelectedIndex();
                        if (row > -1)
                        {
                            int ans = JOptionPane.showConfirmDialog(ConnectDlg.this, "Are you sure you want to remove this alias?", "Remove Alias", JOptionPane.YES_NO_OPTION);
                            if (ans == JOptionPane.YES_OPTION)
                            {
                                ConnectAddress addy = (ConnectAddress) model.getElementAt(row);
                                // With a null alias, the renderer falls back to the plain toString
                                // text.
                                addy.setAlias(null);
                                saveNodes();
                                lstItems.repaint();
                            }
                        }
                    }

                });
        }

        // These four strings are the type values offered; getSelection returns the selected one as
        // the address type.
        cboType.addItem("NodeMonitorServices");
        cboType.addItem("IClientManage");
        cboType.addItem("MessageMonitor");
        cboType.addItem("NamingService");

        pnlSouth.setPreferredSize(new Dimension(10, 35));
        pnlSouth.setLayout(new FlowLayout(FlowLayout.RIGHT));

        // The explicit focus chain runs address, port, type, list, Connect, Cancel, and then back
        // to address.
        btnCancel.setNextFocusableComponent(fldAddress);
        btnCancel.setMnemonic('C');
        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new ActionListener()
            {

                public void actionPerformed(ActionEvent e)
                {
                    // Clearing the address is what makes getSelection return null after a cancel,
                    // even when isOkayPressed is already true from an earlier Connect.
                    fldAddress.setText("");
                    ConnectDlg.this.setVisible(false);
                }

            });

        btnConnect.setNextFocusableComponent(btnCancel);
        btnConnect.setMnemonic('O');
        btnConnect.setText("Connect");
        btnConnect.addActionListener(new ActionListener()
            {

                public void actionPerformed(ActionEvent e)
                {
                    // With a row selected, an empty address or port field is filled from that row
                    // and the type is synced, so Connect on a bare selection still works. Values
                    // the user typed are kept.
                    int index = lstItems.getSelectedIndex();
                    if (index > -1)
                    {
                        ConnectAddress addy = model.getConnectAddress(index);
                        if (fldAddress.getText().length() == 0)
                        {
                            fldAddress.setText(addy.getAddress());
                            if (!cboType.getSelectedItem().equals(addy.getType()))
                            {
                                cboType.setSelectedItem(addy.getType());
                            }
                        }
                        if (fldPort.getText().length() == 0)
                        {
                            fldPort.setText(addy.getPort() + "");
                            if (!cboType.getSelectedItem().equals(addy.getType()))
                            {
                                cboType.setSelectedItem(addy.getType());
                            }
                        }
                    }

                    // The || short-circuits, so only the first failing check shows its message.
                    if ((!isAddressValid(true)) || (!isPortValid(true)))
                    {
                        return;
                    }

                    isOkayPressed = true;
                    ConnectDlg.this.setVisible(false);
                }

            });

        pnlMain.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        pnlMain.setLayout(new BorderLayout());

        pnlLine.setBorder(BorderFactory.createEtchedBorder());
        pnlLine.setPreferredSize(new Dimension(2, 2));

        pnlToolbar.setLayout(new BorderLayout());

        paneList.setNextFocusableComponent(btnConnect);

        lblAddress.setDisplayedMnemonic('I');
        lblAddress.setLabelFor(fldAddress);
        lblAddress.setText("IP Address:");

        pnlNorth.setLayout(new GridBagLayout());

        fldAddress.setNextFocusableComponent(fldPort);
        // Each field receives a TextFilter document built from its allowed characters: digits and
        // dot here, digits only for the port. The listener has to be added after this replacement,
        // or it would sit on the discarded document.
        fldAddress.setDocument(new TextFilter(".0123456789"));
        fldAddress.getDocument().addDocumentListener(documentListener);

        cboType.setNextFocusableComponent(lstItems);

        lstItems.setNextFocusableComponent(btnConnect);

        lblPort.setDisplayedMnemonic('P');
        lblPort.setLabelFor(fldPort);
        lblPort.setText("Port:");

        fldPort.setNextFocusableComponent(cboType);
        fldPort.setDocument(new TextFilter("0123456789"));

        pnlSouth.add(btnConnect, null);
        pnlSouth.add(btnCancel, null);

        getContentPane().add(pnlMain, BorderLayout.CENTER);
        pnlMain.add(paneList, BorderLayout.CENTER);
        pnlMain.add(pnlNorth, BorderLayout.NORTH);
        getContentPane().add(pnlToolbar, BorderLayout.SOUTH);
        pnlToolbar.add(pnlLine, BorderLayout.NORTH);
        pnlToolbar.add(pnlSouth, BorderLayout.CENTER);

        // Row 0 holds the labels and row 1 the fields. Only the address field has a horizontal
        // weight, so it takes all extra width while port and type keep their preferred widths.
        pnlNorth.add(lblAddress, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pnlNorth.add(fldAddress, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 5));
        pnlNorth.add(cboType, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        pnlNorth.add(fldPort, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 5));
        pnlNorth.add(lblPort, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 20, 0));

        popupMenu.add(mAlias);
        popupMenu.add(mRemove);
        popupMenu.addSeparator();
        popupMenu.add(mDelete);

        // Enter fires Connect unless the focused component consumes it.
        getRootPane().setDefaultButton(btnConnect);

        // Focus starts in the address field when the window opens. Escape reaches Cancel through
        // CancelKeyListener when key events arrive at the dialog itself.
        this.addWindowListener(new OpenFocusListener(this));
        this.addKeyListener(new CancelKeyListener(this, btnCancel));
    }

    /**
     * Renders each row with the default label look and appends the row's alias in quotes when one
     * is set.
     */
    private static class ConnectAddressRenderer extends DefaultListCellRenderer
    {
        private final ConnectDlg owner;

        private ConnectAddressRenderer(ConnectDlg owner)
        {
            this.owner = owner;
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
            // The superclass call sets colours, font and the toString text; only the text is
            // replaced when an alias exists.
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            ConnectAddress addy = (ConnectAddress) value;

            // For example, alias db turns the label into the row's text followed by a space and
            // "db" in quotes.
            if (addy.getAlias() != null)
            {
                setText(addy.toString() + " \"" + addy.getAlias() + "\"");
            }

            return this;
        }

    }

    ;

    /**
      Provides a model to contain the list of possible addresses
     */
    private static class ConnectModel extends AbstractListModel
    {
        /**
         * Holds ConnectAddress rows in display order; that order is the sorted order in which the
         * constructor added them.
         */
        private Vector vRows;
        private final ConnectDlg owner;

        private ConnectModel(ConnectDlg owner)
        {
            this.owner = owner;
            vRows = new Vector();
        }

        /**
         * Performs an exact-match binary search. The result is the row index, or -(insertion
         * point) - 1 when no row equals txt; rows that are not sorted give meaningless results.
         */
        public int findRowStartingWith(String txt)
        {
            // use binary search because the rows are sorted
            return Collections.binarySearch(vRows, txt);
        }

        /**
         * Appends without re-sorting and fires an interval for the new index so the JList shows
         * the row.
         */
        public void addElement(ConnectAddress obj)
        {
            int index = vRows.size();
            vRows.addElement(obj);
            this.fireIntervalAdded(this, index, index);
        }

        public int getSize()
        {
            return vRows.size();
        }

        public Object getElementAt(int index)
        {
            // Out-of-range indexes, including -1 for no selection, yield null instead of throwing.
            return (index > -1 && index < vRows.size()) ? vRows.elementAt(index) : null;
        }

        /**
         * Callers check the index first, because Vector.remove throws on an out-of-range index.
         */
        public void remove(int index)
        {
            vRows.remove(index);
            this.fireIntervalRemoved(this, index, index);
        }

        public int size()
        {
            return vRows.size();
        }

        /**
         * Casts the element; an out-of-range index gives null.
         */
        public ConnectAddress getConnectAddress(int index)
        {
            return (ConnectAddress) this.getElementAt(index);
        }

        public boolean contains(Object o)
        {
            return vRows.contains(o);
        }

    }
    ;

}
