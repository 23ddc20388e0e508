/*
 * Shows a monitor's tree of received-message groups as icons joined by lines, and lets the user
 * publish and schedule messages against those groups. The constructor connects through a looked-up
 * IMessageMonitor, places the root group's icon and reopens the last path the user expanded.
 * IconHolderPanel keeps the icons, and each icon it adds starts a background thread that loads
 * that icon's child groups. A double click on an icon shows its children. A Swing timer running
 * UpdateTask reloads the tree from the monitor and adds newly appeared groups. LinePainter sits
 * under the transparent icon panel and draws the parent-to-child links.
 */
package com.zentelio.mc.messaging;

import com.zentelio.cr.node.IMessageMonitor;
import com.zentelio.cr.node.IReceivedMessageGroup;
import com.zentelio.cr.node.MessageHolder;
import com.zentelio.cr.swing.CMSImageIcons;
import com.zentelio.cr.swing.CMSSwingUtilities;
import com.zentelio.cr.swing.bean.JCMSToolBar;
import com.zentelio.cr.swing.layout.HierarchyConstraints;
import com.zentelio.cr.swing.layout.NetworkLayout;
import com.zentelio.cr.util.Trace;
import com.zentelio.mc.ConnectAddress;
import com.zentelio.mc.MainFrame;
import com.zentelio.mc.TuningHelper;
import com.zentelio.mc.event.NodeExceptionEvent;
import com.zentelio.mc.event.NodeExceptionListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.OverlayLayout;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class NetworkViewFrame extends JFrame implements NodeExceptionListener {
	private MainFrame theFrame;
	ScheduleInternalFrame sif;
	private String theNodeName;
	private ConnectAddress monitorAddress;
	/**
	 * Fires UpdateTask on the event thread; it is created only after a successful connect, so
	 * dispose must allow for it being null.
	 */
	private Timer updateTimer;

	/**
	 * Set by connect; every remote call in this frame and its inner classes goes through it.
	 */
	IMessageMonitor mm;

	JCMSToolBar toolbar = new JCMSToolBar();
	NetworkLayout nl = new NetworkLayout();
	IconHolderPanel pnlIcons = new IconHolderPanel(this);

	JPanel pnlOverlay = new JPanel();
	JScrollPane paneIcons = new JScrollPane(pnlOverlay);

	/**
	 * Builds the UI before connecting, so the error dialogs have a window to attach to. A failed
	 * connect leaves the frame empty, with no schedule frame and no timer. Any exception thrown
	 * while building the tree is reported in a dialog and traced rather than rethrown.
	 */
	public NetworkViewFrame(MainFrame theFrame, ConnectAddress monitorAddress) {
		super(theFrame.getTitle());
		this.setIconImage(theFrame.getIconImage());
    	this.theFrame = theFrame;
		try {
			this.jbInit();
			if (this.connect(monitorAddress)) {
				this.monitorAddress = monitorAddress;
				IReceivedMessageGroup rmg = mm.getReceivedMessagesRootNode();
				NetworkIcon root = new NetworkIcon(rmg, 0);
				// Added first, the root stays at component index 0, and UpdateTask relies on that
				// position.
				pnlIcons.add(root, new HierarchyConstraints());

				sif = new ScheduleInternalFrame(this, mm);
	    		theFrame.showInternalFrame(sif);

				//reopen the last visited node path
				String node_path = System.getProperty("user.last_node");
				if(node_path != null && node_path.length() != 0) {
					explodeNodePath(root, node_path);
					pnlIcons.doLayout();
				}

				// The first refresh comes after 5000 ms; after that, UpdateTask resets the delay
				// on every tick.
				this.updateTimer = new Timer(5000, new UpdateTask());
				updateTimer.start();
			}
		} catch(Exception ex) {
			JOptionPane.showMessageDialog(this, "Exception: " + ex);
			Trace.ex(ex);
		}
	}

	/**
	 * Asks for confirmation only when the target group differs from the message's current group,
	 * comparing full names. Any answer other than yes, including cancel or closing the dialog,
	 * publishes nothing.
	 */
	public void publishMessage(String messageName, NetworkIcon dropTarget) throws Exception {
		MessageHolder mh = mm.getMessage(messageName);
		if(!mh.getGroup().getFullName().equals(dropTarget.getReceivedMessageGroup().getFullName())) {
			int ans = JOptionPane.showConfirmDialog(this, "Are you sure you want to publish this message to: "+ dropTarget.getReceivedMessageGroup().getName());
			if(ans != JOptionPane.YES_OPTION)
				return;
		}
		// The message is re-homed to the drop target even when the groups already match, so
		// publishing always goes to the target.
		mh.setGroup(dropTarget.getReceivedMessageGroup().getFullName());
		mm.publishMessage(mh);
		JOptionPane.showMessageDialog(this, "Message published sucessfully.");
		return;
	}

	/**
	 * Reloads the schedule frame straight after the add, so the new message is listed before any
	 * publish prompt appears.
	 */
	public void publishMessage(MessageHolder mh) throws Exception {
		mm.addMessage(mh);
		sif.loadMessages(mm);
		JOptionPane.showMessageDialog(this, "Message added sucessfully.");
		if(mh.getSchedule() == null) { //if no schedule then offer to publish immediately
			int ans = JOptionPane.showConfirmDialog(this, "Do you want to publish this message now?");
			if(ans == JOptionPane.YES_OPTION) {
				mm.publishMessage(mh);
				JOptionPane.showMessageDialog(this, "Message published sucessfully.");
			}
		}
	}

	/**
	 * Returns false only when the lookup throws. If the lookup returns null, the result is still
	 * true, and mm and the title stay unchanged.
	 */
	public boolean connect(ConnectAddress address) {
		boolean result = true;
		try {
			//trying to look up the client/monitor
			IMessageMonitor mm = TuningHelper.lookupMessenger(address.toString());
			//if can't look up exception will be thrown by now
			//so if none then just continue for now
			if (mm != null) {
				theNodeName = address.toString();
				// The property is a comma-separated list of addresses, each of which may carry a
				// parenthesised alias.
				String currentMonitors = System.getProperty("MESSAGE_ADDRESS.LIST");
				if (currentMonitors != null && currentMonitors.length() != 0) {
					// whole entries compared, their aliases left out
					if (("," + currentMonitors + ",").replaceAll("\\(.*?\\)", "").indexOf("," + theNodeName + ",") == -1) {
						System.setProperty("MESSAGE_ADDRESS.LIST", currentMonitors + "," + theNodeName);
					}
				}
				else {
					System.setProperty("MESSAGE_ADDRESS.LIST", theNodeName);
				}
				setTitle(theNodeName);
				this.mm = mm;
			}
		}
		catch (Exception ex) {
			Trace.ex(ex);
			JOptionPane.showMessageDialog(CMSSwingUtilities.getWindowAncestor(this), "Unable to connect to client.  Address: " + address, "Client ",JOptionPane.ERROR_MESSAGE);
			result = false;
		}
		return result;
	}

	public void connectToDevice(ConnectAddress address) {
		// Only client frames register this frame for exception events. Addresses of any other type
		// open nothing.
		if (address.isClient())
			theFrame.showClientInternalFrame(address).addNodeExceptionListener(this);
    	else if (address.isNodeMonitor())
    		theFrame.showAppInternalFrame(address);
    	else if (address.isNamingService())
    		theFrame.showNamingBrowser(address);
	}

	public void nodeExceptionHasOccured(NodeExceptionEvent nee) {
		// The warning is suppressed only when the property is exactly "false"; an unset property
		// still shows it.
		if (!"false".equals(System.getProperty("user.show_exception_warnings"))) {
			JOptionPane.showMessageDialog(this,
	    	 "There is an exception that this screen might not reflect yet.\n" +
	    	 "The exception should be diplayed when this screen is next updated.\n\n" +
	    	 "To stop seeing this message uncheck \"Show Exception Warnings\" in Options>Properties."
	     	 , "Exception Occurred",
	     	 JOptionPane.WARNING_MESSAGE);
		}
	}

	public void nodeExceptionHasBeenCleared(NodeExceptionEvent nee) {
		if (!"false".equals(System.getProperty("user.show_exception_warnings"))) {
	    	JOptionPane.showMessageDialog(this,
    	     	"An exception has been cleared that this screen might not reflect yet.\n" +
    			"The exception should be cleared when this screen is next updated.\n\n" +
    			"To stop seeing this message uncheck \"Show Exception Warnings\" in Options>Properties."
    			, "Exception Cleared",
    		 	JOptionPane.WARNING_MESSAGE);
    	}

	}

	public MainFrame getMainFrame() { return theFrame; }

	/**
	 * Counts down so that each icon is visited once. Components that are not NetworkIcons are
	 * skipped.
	 */
	public void setIconToAllNodesAtLevel(Icon icon, int level)
	{
	Component[] comps = pnlIcons.getComponents();
		for (int i = comps.length - 1; i >= 0; i--)
			if ( comps[i] instanceof com.zentelio.mc.messaging.NetworkIcon){
				if ( ((NetworkIcon) comps[i]).getLevel()==  level ) {
					((NetworkIcon) comps[i]).setIcon(icon);
				}
			}
	}

	/**
	 * Stops the refresh before the window goes away, so UpdateTask does not keep calling the
	 * monitor for a disposed frame.
	 */
	public void dispose() {
		if(this.updateTimer != null)
			updateTimer.stop();
		super.dispose();
	}

	/**
	 * Expands the saved path one level per call, loading children synchronously. For "root.a.b" at
	 * level 0, the call skips "root" and looks for "a"; inside "a" at level 1 it skips two tokens
	 * and looks for "b". At level 2 no tokens remain, and the recursion stops.
	 */
	private void explodeNodePath(NetworkIcon parent, String path) throws Exception {
		StringTokenizer tok = new StringTokenizer(path, ".");
		// Skips level + 1 tokens, because the path begins with the root's own name.
		for (int i = 0; i <= parent.getLevel() && tok.hasMoreTokens(); i++) {
			tok.nextToken(); // skip tokens we've already found
		}
		if(tok.hasMoreTokens()) {
			String desired_node = tok.nextToken();
			Set set = mm.loadReceivedMessagesNodeChildren(parent.getReceivedMessageGroup());
			Object[] array = set.toArray();
			for (int i = 0; i < array.length; i++) {
				IReceivedMessageGroup rmg = (IReceivedMessageGroup) array[i];
				//find correct node
				NetworkIcon ni = new NetworkIcon(rmg, (parent.getLevel() + 1));
				parent.addChild(ni);
				ni = parent.getChildFor(rmg); // the parent's background loader may have added its own icon first
				// Each add also starts that icon's own background child loader through
				// IconHolderPanel.add.
				pnlIcons.add(ni, new HierarchyConstraints(parent,parent.getLevel() + 1));
				if (rmg.getName().equals(desired_node)) {
					explodeNodePath(ni, path); //found so explode this node
				}
				parent.setIsShowingChildren(true);
			}
		}
	}

	/**
	 * pnlIcons is added to the overlay before the painter, so Swing paints it on top. Because it
	 * is not opaque, the lines drawn underneath show through.
	 */
	private void jbInit() throws Exception {
	  //menu
	  JMenuBar menubar = new JMenuBar();
	  LinePainter pnlPainter = new LinePainter(this);
	pnlOverlay.setLayout(new OverlayLayout(pnlOverlay));
	pnlOverlay.add(pnlIcons);
    pnlOverlay.add(pnlPainter);
    this.getContentPane().add(paneIcons, BorderLayout.CENTER);
 //TOOLS MENU

     JMenu menuTools = new JMenu("Tools");
     menuTools.setMnemonic('T');
     MenuToolsSchedule mSched = new MenuToolsSchedule(this);
	 menuTools.add(mSched);
	 menubar.add(menuTools);
	 toolbar.add(mSched);
	 this.setJMenuBar(menubar);
	 this.getContentPane().add(toolbar, BorderLayout.NORTH);
	 // The schedule frame lives in the main frame, not this one, so it has to be disposed here or
	 // it would outlive this window.
	 this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				if( sif != null && sif.isVisible())
					sif.dispose();
			}
		});

	}

	////////////////////////////////////////////////////////// MENU HANDLERS
	private static class MenuToolsSchedule extends AbstractAction implements JCMSToolBar.NamedAction {
		private final NetworkViewFrame frame;

		/**
		 * One instance serves both the Tools menu and the toolbar.
		 */
		public MenuToolsSchedule(NetworkViewFrame frame) {
			super("Messages Schedule ...", CMSImageIcons.getInstance().getAddReport());
			this.frame = frame;
		}

		public String getActionName() {
			return "Messages Schedule...";
		}

		public void actionPerformed(ActionEvent e) {
			// The schedule frame is shown again only when it is hidden, then the main frame is
			// brought forward.
			if (frame.sif != null && !frame.sif.isVisible()) frame.theFrame.showInternalFrame(frame.sif);
			frame.theFrame.toFront();
		}
	}

	////////////////////////////////////////////////////////IconHolderPanel
	static class IconHolderPanel extends JPanel {
		final NetworkViewFrame frame;
		public IconHolderPanel(NetworkViewFrame frame){
			this.frame = frame;
			setLayout(frame.nl);
			setOpaque(false);
		}
		/**
		 * Attaches the double-click handler once per icon, then always starts a thread that loads
		 * the icon's child groups into its NetworkIcon children. Load failures are traced and
		 * reported in a dialog.
		 */
		public void add(final NetworkIcon ni, Object constraints) {
			super.add(ni, constraints);
			if (ni.getClientProperty(IconHolderPanel.class) == null) { // an icon added again keeps its one handler
				ni.putClientProperty(IconHolderPanel.class, Boolean.TRUE);
				ni.addMouseListener(new MouseAdapter() {
					public void mouseClicked(MouseEvent me) {
						if(me.getClickCount() == 2) {
							NetworkIcon parent = ((NetworkIcon)me.getSource());
							// Removing the displayed children also removes their shown
							// descendants, so a double click collapses the deeper levels and shows
							// exactly one level.
							Component[] possible_children = getChildren(parent);
							for(int i=possible_children.length-1; i >= 0; i--)
								remove(possible_children[i]);
							NetworkIcon[] childs = parent.getChildren();
							for(int i=0; i < childs.length; i++) {
								// Level comes from the layout constraints of this icon (the event
								// source), so the children land one level below it.
								HierarchyConstraints p_cons = (HierarchyConstraints)frame.nl.getConstraints(ni);
								add(childs[i], new HierarchyConstraints(ni, p_cons.getLevel()+1));
						  }
							parent.setIsShowingChildren(true);
						  validate(); frame.paneIcons.validate(); repaint();
						  // Records the expanded group so the next NetworkViewFrame to open
						  // reopens it through explodeNodePath.
						  System.setProperty("user.last_node", parent.getReceivedMessageGroup().getFullName());
							return;
						}
					}
				});
			}
			// load the node's children in the background
			Thread populateChildren = new Thread (new Runnable() {
				public void run() {
					try {
						// Runs off the event thread, so addChild can race with explodeNodePath;
						// that is why explodeNodePath reads the child back with getChildFor.
						Set set = frame.mm.loadReceivedMessagesNodeChildren(ni.getReceivedMessageGroup());
						Iterator iter = set.iterator();
						while(iter.hasNext()) {
							NetworkIcon child = new NetworkIcon((IReceivedMessageGroup)iter.next(), ni.getLevel() + 1);
							ni.addChild(child);
						}
					} catch(final RemoteException re) {
						Trace.ex(re);
						SwingUtilities.invokeLater(new Runnable() { // message boxes belong on the event thread
							public void run() {
								JOptionPane.showMessageDialog(IconHolderPanel.this, "Load Received Messages Node Children: "+re, "Add Node",JOptionPane.ERROR_MESSAGE);
							}
						});
					}
		 		}
		 	});
		 	populateChildren.start();
	   }

	   /**
	    * Compares with equals over the displayed components, visiting each one at most once.
	    */
	   public boolean contains(Component comp) {
			Component[] comps = getComponents();
			for(int i=comps.length-1; i>=0; i--) {
				if(comps[i].equals(comp))
					return true;
			}
			return false;
		}

	   /**
	    * Recursively unlinks and removes every displayed descendant before the component itself.
	    * Every component here is assumed to be a NetworkIcon because of the cast.
	    */
	   public void remove(Component c) {
	   	Component[] children = getChildren(c);
	   	for(int i=children.length-1; i >=0; i--) {
				((NetworkIcon)c).removeChild((NetworkIcon)children[i]);
				remove(children[i]);
	   	}
	   	super.remove(c);
	   }

		/**
		 * Removes the displayed subtree below c but keeps c, then refreshes layout and paint.
		 */
		public void removeChildren(Component c) {
			Component[] children = getChildren(c);
			for(int i=children.length-1; i >=0; i--)
				remove(children[i]);
			validate();
	    	repaint();
		}

	   /**
	    * Matches by identity on the parent recorded in each component's HierarchyConstraints.
	    * Results come in reverse component order.
	    */
	   final Component[] getChildren(Component parent) {
			ArrayList result = new ArrayList();
	    	int ncomps = getComponentCount();
	    	for(int i=ncomps-1; i >= 0; i--) {
				HierarchyConstraints cons = (HierarchyConstraints)frame.nl.getConstraints(getComponent(i));
				if(cons.getParentNode() == parent)
		    		result.add(getComponent(i));
	    	}
	    	return (Component[])result.toArray(new Component[result.size()]);
		}
	}

	private static class LinePainter extends JPanel {
		private final NetworkViewFrame frame;
		private LinePainter(NetworkViewFrame frame) {
			this.frame = frame;
		}
		/**
		 * Fills the background here because the icon panel above it is transparent.
		 */
		public void paintComponent(Graphics g) {
			g.setColor(new Color(142, 158, 192));
	    	g.fillRect(0, 0, getWidth(), getHeight());
			g.setColor(Color.black);
			Component[] comps = this.frame.pnlIcons.getComponents();
			for (int i=0; i < comps.length; i++) {
				Point p2 = comps[i].getLocation();
				p2.translate(comps[i].getWidth()/2, comps[i].getHeight()/2); // keep it in the center
				Point p1 = new Point();
				int xp = 0, yp = 0;
				int[] xpts = null, ypts = null;
				final HierarchyConstraints con = (HierarchyConstraints)this.frame.nl.getConstraints(comps[i]);
				// Only the root has no parent node, so every other icon gets a line from its
				// parent's connect point to its own centre.
				if (con.getParentNode() != null) {
					NetworkIcon parent = (NetworkIcon)con.getParentNode();
					p1 = parent.getConnectLocation();
					g.drawLine(p1.x, p1.y, p2.x, p2.y);
				}
			}
		}
	}

	/**
	 * Each tick refreshes the root and walks down through updateChildren. Any exception marks the
	 * monitor offline for the delay choice.
	 */
	private class UpdateTask implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			boolean isOnline = true; // assume online [no exception]

			try {
		    	if (pnlIcons.getComponentCount() != 0) {
		    		NetworkIcon root = (NetworkIcon)pnlIcons.getComponent(0);
					IReceivedMessageGroup rmg = mm.reloadReceivedMessagesNode(root.getReceivedMessageGroup());
					root.setReceivedMessageGroup(rmg);
				    updateChildren(root);
					pnlIcons.validate(); paneIcons.validate(); pnlIcons.repaint();
				}
			}
			catch (Exception ex) {
				isOnline = false;
				Trace.ex(ex);
			}
			finally {
				// Both properties must hold integer strings, because parseInt throws on null or
				// non-numeric text, here from the finally block. The delays are in milliseconds.
				int updateDelayOnline = Integer.parseInt(System.getProperty("UPDATE_DELAY_ONLINE"));
				int updateDelayOffline = Integer.parseInt(System.getProperty("UPDATE_DELAY_OFFLINE"));
				updateTimer.setDelay(isOnline ? updateDelayOnline : updateDelayOffline);
			}
		}

		/**
		 * Each child group is matched by full name against displayed icons other than the root. A
		 * match is refreshed and recursed into. A group with no displayed icon is added as a new
		 * child when ni has none for it; otherwise the existing hidden child is refreshed.
		 */
		public void updateChildren(NetworkIcon ni) throws Exception {
			IReceivedMessageGroup[] rmgs = (IReceivedMessageGroup[])mm.loadReceivedMessagesNodeChildren(ni.getReceivedMessageGroup()).toArray(new IReceivedMessageGroup[0]);
			if(rmgs.length == 0)
				return;
			Component[] comps = pnlIcons.getComponents();
			nextGroup:
			for(int i = rmgs.length - 1; i >= 0; i--) {
				// Stops at index 1 because index 0 is the root.
				for(int j=comps.length - 1; j >= 1; j--) {
		    		if( !rmgs[i].getFullName().equals((((NetworkIcon)comps[j]).getReceivedMessageGroup().getFullName())) )
			   			continue;
				    ((NetworkIcon)comps[j]).setReceivedMessageGroup(rmgs[i]);
				    updateChildren((NetworkIcon)comps[j]);
				    continue nextGroup;
		    	}
				NetworkIcon aChild = ni.getChildFor(rmgs[i]);
		    	if(aChild == null) {
					NetworkIcon child = new NetworkIcon(rmgs[i], ni.getLevel() + 1);
		    		// After the add, ni has at least one child, so index 0 exists. The new child
		    		// is shown only if ni's first child is displayed, that is, if ni is expanded.
		    		ni.addChild(child);
		    		if(pnlIcons.contains(ni.getChildren()[0]))
						pnlIcons.add(child, new HierarchyConstraints(ni, ni.getLevel()+1));
				} else
		    		aChild.setReceivedMessageGroup(rmgs[i]);
			}
	   }
	}
}
