/*
 * Shows one received message group as a labelled, bordered node panel in a network view, keeps a
 * list of its child node panels, and offers one right-click menu shared by every panel. The border
 * is a red line when the group reports an exception, and the icon comes from system properties
 * keyed by level or group name. The Assign Icon action writes those same properties, so panels
 * that load the icon later pick it up. Menu actions find their panel through the popup's invoker
 * and call the enclosing NetworkViewFrame; dropping a string on a panel publishes a message of
 * that name to its node.
 */
package com.zentelio.mc.messaging;

import com.zentelio.cr.node.IReceivedMessageGroup;
import com.zentelio.cr.node.ReceivedMessageContainer;
import com.zentelio.cr.node.ReceivedMessageValueObject;
import com.zentelio.cr.swing.CMSSwingUtilities;
import com.zentelio.cr.util.ObjectStore;
import com.zentelio.cr.util.Trace;
import com.zentelio.mc.ConnectAddress;
import com.zentelio.mc.TuningHelper;
import com.zentelio.mc.messaging.wizard.message.MessageWizard;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class NetworkIcon extends JPanel {
  public static final Border BORDER_EXCEPTION = BorderFactory.createLineBorder(Color.red, 1),
                             BORDER_NORMAL    = BorderFactory.createRaisedBevelBorder();
  IReceivedMessageGroup rmg = null;
  /**
   * Raw list of NetworkIcon. It is touched only inside synchronized methods, and addChild keeps it
   * free of duplicate group full names.
   */
  private ArrayList children = new ArrayList();
  private int level = 0;
  private boolean isShowingChildren = false;
  JLabel lblName = new JLabel();
  /**
   * One popup for all panels, filled once by the static initializer; getInvoker tells which panel
   * opened it.
   */
  static final JPopupMenu popupMenu = new JPopupMenu();
  static final JMenuItem
    mConnect = new JMenuItem();
  private static final JMenuItem
    mMessage = new JMenuItem(),
    mHideChildren = new JMenuItem(),
    mIcon = new JMenuItem(),
    mOI = new JMenuItem();
  /**
   * Mouse point inside the panel at press time, the reference for drag deltas.
   */
  Point old_xy;


  /**
   * rmg must be non-null, because jbInit reads its name and updateBorder its exception flag.
   * Failures are traced rather than thrown, which can leave the panel partly set up.
   */
  public NetworkIcon(IReceivedMessageGroup rmg, int level) {
    this.rmg = rmg;
    this.level = level;
    try {
      jbInit();
      updateBorder();
      updateIcon();
    } catch (Exception ex) {
      Trace.ex(ex);
    }
  }

  public void setReceivedMessageGroup(IReceivedMessageGroup rmg) {
     this.rmg = rmg;
     updateBorder();
     try {
       updateIcon();
     } catch (Exception ex) {
       Trace.ex(ex);
     }
  }

  public IReceivedMessageGroup getReceivedMessageGroup() {
     return rmg;
  }

  public boolean hasException() {
    return ((rmg != null) ? rmg.getHasException() : false);
  }

  public synchronized void addChild(NetworkIcon child) {
    // NOTE: Prevents children list from having duplicate entries!!!
    for (int i = children.size() - 1; i >= 0; i--)
      if (((NetworkIcon)children.get(i)).getReceivedMessageGroup().getFullName().equals(child.getReceivedMessageGroup().getFullName()))
        return;
    children.add(child);
  }

  /**
   * Matches by Component equality, which is object identity, unlike addChild, which compares group
   * full names.
   */
  public synchronized boolean removeChild(NetworkIcon child) {
    return children.remove(child);
  }

  public synchronized NetworkIcon[] getChildren() {
    return (NetworkIcon[])children.toArray(new NetworkIcon[children.size()]);
  }

  /**
   * Centre of the panel in parent coordinates: location (10,20) and size 40x30 give (30,35).
   */
  public Point getConnectLocation() {
    Point p = this.getLocation();
    p.translate(this.getWidth()/2,this.getHeight()/2);
    return p;
  }

  public void setIcon(Icon icon) {
    lblName.setIcon(icon);
  }

  /**
   * Overrides Component.getName to return the label text, which jbInit sets to rmg.getName().
   * mIcon_actionPerformed uses it as a property key.
   */
  public String getName() {
    return lblName.getText();
  }

  public int getLevel() {
    return level;
  }

  public boolean isShowingChildren() {
    return isShowingChildren;
  }

  public void setIsShowingChildren(boolean isShowingChildren) {
     this.isShowingChildren = isShowingChildren;
  }

  /**
   * rmg must be non-null here.
   */
  public void updateBorder() {
     setBorder((rmg.getHasException()?BORDER_EXCEPTION:BORDER_NORMAL));
  }

  /**
   * The level property is applied first and the name property second, so a per-name icon wins over
   * a per-level one. If neither property is set, the current icon stays; a malformed URL throws.
   */
  public void updateIcon() throws MalformedURLException {
    if (System.getProperty("network_display_level."+level)!=null) {
      URL url = new URL(System.getProperty("network_display_level."+level));
      lblName.setIcon(new ImageIcon(url));
    }
    if (System.getProperty("network_display_name."+rmg.getName())!=null) {
      URL url = new URL(System.getProperty("network_display_name."+rmg.getName()));
      lblName.setIcon(new ImageIcon(url));
    }
  }

  // Finds the child icon whose group has the same full name as the given one.
  public synchronized NetworkIcon getChildFor(IReceivedMessageGroup rmg) {
    // Returns null when no child's group shares the full name.
    for (int i = children.size() - 1; i >= 0; i--) {
      NetworkIcon child = (NetworkIcon)children.get(i);
      if (child.getReceivedMessageGroup().getFullName().equals(rmg.getFullName()))
        return child;
    }
    return null;
  }

  /**
   * Handles an item placed directly in the popup opened on a panel, and an item in a submenu whose
   * JMenu sits in that popup. Otherwise it returns null, which the action handlers do not check.
   */
  private static NetworkIcon getInvoker(ActionEvent e) {
    AbstractButton src = (AbstractButton)e.getSource();
    JPopupMenu pop = (JPopupMenu)src.getParent();
    if (pop.getInvoker() instanceof NetworkIcon)
      return (NetworkIcon)pop.getInvoker();
    if (pop.getInvoker() instanceof JMenu) {
      JMenu menu = (JMenu)pop.getInvoker();
      pop = (JPopupMenu)menu.getParent();
      return (NetworkIcon)pop.getInvoker();
    }
    return null;
  }

  static void mMessage_actionPerformed(ActionEvent e) {
    NetworkIcon pnl = getInvoker(e);
    MessageWizard.launchWizard(
      (NetworkViewFrame)CMSSwingUtilities.getWindowAncestor(pnl),
      pnl.getReceivedMessageGroup().getFullName());
  }

  /**
   * Needs a VM_INFO message whose map holds IP_ADDRESS and PORT as strings. A bad port or a failed
   * cast lands in the catch block and is shown in a dialog.
   */
  static void mConnect_actionPerformed(ActionEvent e) {
    NetworkIcon pnl = getInvoker(e);
    try {
      // This cast holds only because the Connect item is enabled just for ReceivedMessageContainer
      // groups.
      ReceivedMessageContainer rmc = (ReceivedMessageContainer)pnl.getReceivedMessageGroup();
      ReceivedMessageValueObject rmvo = (ReceivedMessageValueObject)rmc.getMessages().get("VM_INFO");
      if (rmvo == null) {
        JOptionPane.showMessageDialog(
          CMSSwingUtilities.getWindowAncestor(pnl),
          "Unable to connect to this node.  It has not yet sent a message containing its address.");
        return;
      }
      String ip = (String)rmvo.getMessage().get("IP_ADDRESS");
      int port = Integer.parseInt((String)rmvo.getMessage().get("PORT"));
      int type = rmc.getProcessType().getNumber();
      String _interface = "";
      // Maps process type to interface name: 0 gives NamingService, 1 NodeMonitorServices, 2 or 3
      // IClientManage. Any other number leaves the name empty, which is rejected below.
      switch (type) {
      case 0:
        _interface = "NamingService";
        break;
      case 1:
        _interface = "NodeMonitorServices";
        break;
      case 2:
      case 3:
        _interface = "IClientManage";
      }
      if (_interface.equals("")) {
        JOptionPane.showMessageDialog(
          CMSSwingUtilities.getWindowAncestor(pnl),
          "Process is of unkown type.  Cannot connect.");
        return;
      }
      ConnectAddress addy = new ConnectAddress(ip, port, _interface);
      NetworkViewFrame frame = (NetworkViewFrame)CMSSwingUtilities.getWindowAncestor(pnl);
      frame.connectToDevice(addy);
    } catch (Exception ex) {
      Trace.ex(ex);
      JOptionPane.showMessageDialog(
        CMSSwingUtilities.getWindowAncestor(pnl),
        "Exception: " + ex,
        "Connect to Node",
        JOptionPane.ERROR_MESSAGE);
    }
  }

  static void mIcon_actionPerformed(ActionEvent e) {
    NetworkIcon pnl = getInvoker(e);
    IconDlg dlg = new IconDlg((Frame)CMSSwingUtilities.getWindowAncestor(pnl));
    dlg.setVisible(true);
    // isOK and the URL are read after setVisible returns.
    if (dlg.isOK()) {
      URL url = dlg.getIconURL();
      if (dlg.isIconAppliedToAllNodes()) {
        NetworkViewFrame frame = (NetworkViewFrame)CMSSwingUtilities.getWindowAncestor(pnl);
        frame.setIconToAllNodesAtLevel(new ImageIcon(url), pnl.getLevel());
        // Same key format that updateIcon reads, so panels created later at this level get the
        // icon.
        System.setProperty("network_display_level."+pnl.getLevel(), ""+url);
      } else {
        pnl.setIcon(new ImageIcon(url));
        // The label text equals rmg.getName(), so this key matches the one updateIcon checks.
        System.setProperty("network_display_name."+pnl.getName(), ""+url);
      }
    }
  }

  /**
   * Serializes the group to a fresh temp file and passes its path to the external inspector as the
   * object_file system property.
   */
  static void mOI_actionPerformed(ActionEvent e) {
    NetworkIcon pnl = getInvoker(e);
    try {
      File tempFile = File.createTempFile("ser", ".TMP");
      ObjectStore st = new ObjectStore(tempFile);
      st.write(pnl.getReceivedMessageGroup());
      TuningHelper.launchExternalApp("-Dobject_file=" + tempFile.getAbsolutePath(), "com.zentelio.oi.ObjectInspector");
    } catch (Exception ex) {
      Trace.ex(ex);
    }
  }

  /**
   * Removes only the child components from this panel's container. The children stay in the list,
   * and isShowingChildren is left unchanged here.
   */
  static void mHideChildren_actionPerformed(ActionEvent e) {
    NetworkIcon pnl = getInvoker(e);
    NetworkIcon[] childs = pnl.getChildren();
    for (int i = childs.length -1 ; i >= 0 ; i--)
      pnl.getParent().remove(childs[i]);
    pnl.getParent().validate();
    pnl.getParent().repaint();
  }

  private static void createPopup() {
    mConnect.setText("Connect...");
    mConnect.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mConnect_actionPerformed(e);
      }
    });
    mMessage.setText("Publish Message...");
    mMessage.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mMessage_actionPerformed(e);
      }
    });
    mHideChildren.setText("Hide Children");
    mHideChildren.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mHideChildren_actionPerformed(e);
      }
    });
    mIcon.setText("Assign Icon...");
    mIcon.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mIcon_actionPerformed(e);
      }
    });
    mOI.setText("Launch OI...");
    mOI.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mOI_actionPerformed(e);
      }
    });
    popupMenu.add(mConnect);
    popupMenu.add(mMessage);
    popupMenu.add(mIcon);
    popupMenu.add(mOI);
    // Menu order: Connect, Publish Message, Assign Icon, Launch OI, Hide Children.
    popupMenu.add(mHideChildren);
  }
    /**
     * Panel location at press time, moved in place during a drag.
     */
    Point xy = null;

  static {
    createPopup();
  }

  private void jbInit() throws Exception {
    this.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        // Exact equality, so a right click held with Shift or Ctrl does not open the menu.
        if (e.getModifiers() == InputEvent.BUTTON3_MASK) {
          // Connect needs the container's messages and process type, so other group kinds get it
          // disabled.
          mConnect.setEnabled(rmg instanceof ReceivedMessageContainer);
          popupMenu.show(NetworkIcon.this, e.getX(), e.getY());
        }
      }
      public void mousePressed(MouseEvent e) {
        // A drag starts only if mouseMoved has already set the move cursor, that is, inside the
        // edge margin.
        if (NetworkIcon.this.getCursor().equals(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR))) {
          old_xy = e.getPoint();
          xy = ((NetworkIcon)e.getSource()).getLocation();
        }
      }
    });
    this.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
      public void mouseDragged(MouseEvent e) {
          NetworkIcon.this.getSize();
          if (NetworkIcon.this.getCursor().equals(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR))) {
            // Event coordinates are relative to the panel. After setLocation the pointer sits at
            // old_xy again, so each event adds only the new movement. For example, a press at
            // (5,1) and a drag to (15,4) shift the panel by (10,3).
            xy.translate(e.getX() - old_xy.x, e.getY() - old_xy.y);
            NetworkIcon.this.setLocation(xy);
            NetworkIcon.this.repaint();
          }
      }
      public void mouseMoved(MouseEvent e) {
        // The move cursor is shown within two pixels of the edge: for a width of 40, x of 0, 1, 38
        // and 39 qualify.
        if (e.getX() < 2 || e.getY() < 2 || e.getX() > NetworkIcon.this.getWidth() - 3 || e.getY() > NetworkIcon.this.getHeight() -3) // the margin of panels to drag
          NetworkIcon.this.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
        else
          NetworkIcon.this.setCursor(Cursor.getDefaultCursor());
      }
    });
    lblName.setHorizontalAlignment(SwingConstants.CENTER);
    lblName.setHorizontalTextPosition(SwingConstants.CENTER);
    lblName.setText(rmg.getName());
    lblName.setVerticalTextPosition(SwingConstants.BOTTOM);
    this.add(lblName, null);
    // Both panel and label get drop targets, because the centred label covers much of the panel.
    NetworkIcon.this.setDropTarget(new DropTarget(this,new MessageDropListener()));
    lblName.setDropTarget(new DropTarget(lblName,new MessageDropListener()));
  }

  private class MessageDropListener implements DropTargetListener {
    public void dragOver(DropTargetDragEvent dtde) { }
    public void dropActionChanged(DropTargetDragEvent dtde) { }

    public void dragExit(DropTargetEvent dte) { }
    public void dragEnter(DropTargetDragEvent dtde) {
      // Accepts any flavor on enter; the flavor is checked only at drop time.
      dtde.acceptDrag(DnDConstants.ACTION_MOVE);
    }

    /**
     * A string drop is read as a message name, which the frame publishes to this node.
     */
    public void drop(DropTargetDropEvent dtde) {
      try {
        // The wait cursor is restored in the finally block on every path.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        Transferable transferable = dtde.getTransferable();
        if (transferable.isDataFlavorSupported(DataFlavor.stringFlavor)) {
          dtde.acceptDrop(DnDConstants.ACTION_MOVE);
          String name = (String)transferable.getTransferData(DataFlavor.stringFlavor);
          NetworkViewFrame frame = (NetworkViewFrame)CMSSwingUtilities.getWindowAncestor(NetworkIcon.this);
          frame.publishMessage(name, NetworkIcon.this);
          dtde.getDropTargetContext().dropComplete(true);
        } else {
          dtde.rejectDrop();
        }
      } catch (Exception ex) {
        Trace.ex(ex);
        JOptionPane.showMessageDialog(
          NetworkIcon.this,
          "Exception: " + ex,
          "Drop Message",
          JOptionPane.ERROR_MESSAGE);
        // The wait cursor is restored in the finally block whether or not the drop succeeded.
        dtde.dropComplete(false); // the drop may have been accepted already, so it cannot be rejected now
      } finally {
        setCursor(Cursor.getDefaultCursor());
      }
    }
  }
}
