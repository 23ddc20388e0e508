/*
 * Base for modal log dialogs tied to a client-management or node-monitor handle, picked by
 * constructor. Subclasses supply the log text and override run, which runCancellableThread
 * executes on a new thread under a progress dialog. saveLog writes getLogText to a chosen file,
 * and node exception events are relayed to registered listeners.
 */
package com.zentelio.mc;

import com.zentelio.cr.node.IClientManage;
import com.zentelio.cr.node.INodeMonitor;
import com.zentelio.cr.swing.CMSSwingUtilities;
import com.zentelio.mc.event.NodeExceptionEvent;
import com.zentelio.mc.event.NodeExceptionListener;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.event.EventListenerList;

public abstract class LoggingDlg extends JDialog implements Runnable {
  final public static String endline = System.getProperty("line.separator");
  /**
   * Only one of these two handles is set, by whichever constructor ran; the other stays null.
   */
  protected IClientManage aClientManage;
  protected INodeMonitor aNodeMonitor;

  public LoggingDlg(IClientManage aClientManage, Frame frame, String title) {
    super(frame, title, true);
    this.aClientManage = aClientManage;
  }
  public LoggingDlg(INodeMonitor aNodeMonitor, Frame frame, String title) {
    super(frame, title, true);
    this.aNodeMonitor = aNodeMonitor;
  }
  protected abstract String getLogText();
  protected abstract float getPercentComplete();
  /**
   * Does nothing here; subclasses override it, since runCancellableThread hands this object to a
   * new Thread.
   */
  public void run() {
  }
  protected void runCancellableThread() {
    // The wait cursor is restored only after the progress dialog's setVisible call returns.
    this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    CancellableProgressDlg dlg = new CancellableProgressDlg(this, "Retrieving log files . . .", new Thread(this));
    dlg.setVisible(true);
    this.setCursor(Cursor.getDefaultCursor());
  }


  private EventListenerList listenerList = new EventListenerList();
  public void addNodeExceptionListener(NodeExceptionListener l) {
    listenerList.add(NodeExceptionListener.class,l);
  }
  public void setVisible(boolean b) {
    if(b && getOwner() != null) {
      Dimension d = getOwner().getSize();
      Point p = getOwner().getLocation();
      // Centers on the owner: an 800x600 owner at (100,50) with a 400x300 dialog gives (300,200).
      this.setLocation((d.width - getSize().width)/2 + p.x, (d.height - getSize().height)/2 + p.y);
    }
    super.setVisible(b);
  }
  public void fireNodeExceptionUpdate(NodeExceptionEvent event) {
    Object[] listeners = listenerList.getListenerList();
    // EventListenerList stores class/listener pairs, so stepping by two from the end visits
    // listeners newest first. The event's hasException picks which callback each listener
    // receives.
    for(int i = listeners.length-2; i>=0; i-=2) {
      if(listeners[i]==NodeExceptionListener.class) {
        if(event.hasException())
          ((NodeExceptionListener)listeners[i+1]).nodeExceptionHasOccured(event);
        else
          ((NodeExceptionListener)listeners[i+1]).nodeExceptionHasBeenCleared(event);
      }
    }
  }
  protected String formatException(String exMessage) {
    // Splitting on ')' drops empty tokens and the final ')': "a(b) c(d)" becomes "a(b)", a line
    // break, then " c(d".
    StringTokenizer tok = new StringTokenizer(exMessage, ")");
    StringBuffer buf = new StringBuffer();
    while(tok.hasMoreTokens()) {
      buf.append(tok.nextToken());
      if (tok.hasMoreTokens()) {
        buf.append(")");
        buf.append(endline);
      }
    }
    return buf.toString();
  }
  protected void saveLog(String fileName) {
    // The chooser opens in the directory named by the USER.LAST_DIR system property, with fileName
    // preselected there.
    JFileChooser chooser = new JFileChooser(System.getProperty("USER.LAST_DIR"));
    chooser.setSelectedFile(new File(new StringBuffer().append(chooser.getCurrentDirectory()).append(File.separator).append(fileName).toString()));
    int answer = chooser.showSaveDialog(CMSSwingUtilities.getWindowAncestor(this));
    if(answer == JFileChooser.APPROVE_OPTION) {
      File file = chooser.getSelectedFile();
      if(file.exists()) {
        int ans = JOptionPane.showConfirmDialog(this, "This file already exists.  Replace existing file?", "Save Log", JOptionPane.YES_NO_CANCEL_OPTION);
        if(ans == JOptionPane.NO_OPTION) {
          // Answering No reopens the chooser by recursion so another name can be picked.
          saveLog(fileName);
          return;
        } else if(ans != JOptionPane.YES_OPTION) // Cancel, or the window closed
          return;
      }
      try (FileWriter fw = new FileWriter(file)) {
        fw.write(getLogText());
        fw.flush();
      } catch(IOException ioe) {
        JOptionPane.showMessageDialog(CMSSwingUtilities.getWindowAncestor(this), new StringBuffer().append("Error Occurred: ").append(ioe.getMessage()).toString(), "Save Log", JOptionPane.ERROR_MESSAGE);
      }
    }
  }
}
