/*
 * Shows a modal dialog with a Cancel button and a progress bar while a given worker thread runs.
 * The constructor starts the worker and wraps it in a ThreadWatcher. Showing the dialog starts
 * that watcher, which polls the worker every 10 ms and hides the dialog on the event thread once
 * the worker has ended. Hiding the dialog, by Cancel or by the watcher, sets the watcher's stop
 * flag, after which the watcher interrupts the worker. Meanwhile a Swing timer advances the bar,
 * taking the real fraction from a LoggingDlg owner when it reports one above zero, and otherwise
 * cycling from 0 to 100.
 */
package com.zentelio.mc;

import com.zentelio.cr.util.Trace;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class CancellableProgressDlg extends JDialog {
    private ThreadWatcher threadWatcher;
    JPanel pnlToolbar = new JPanel();
    JButton btnCancel = new JButton();
    JProgressBar progressBar = new JProgressBar();
    /**
     * With 50 ms per tick and 100 steps, one sweep of the bar takes about 5 s plus the pauses.
     */
    Timer timer = new Timer(50, new ScrollingTimer());
    public CancellableProgressDlg(Dialog owner, String title, Thread process) {
        super(owner, title, true);
        // The worker starts here, before the dialog is shown, so it may already be finished when
        // setVisible(true) runs.
        this.threadWatcher = new ThreadWatcher(this, process);
        try {
            jbInit();
        } catch (Exception e) {
            Trace.ex(e);
        }
    }
    public CancellableProgressDlg(Frame owner, String title, Thread process) {
        super(owner, title, true);
        this.threadWatcher = new ThreadWatcher(this, process);
        try {
            jbInit();
        } catch (Exception e) {
            Trace.ex(e);
        }
    }
    private void jbInit() throws Exception {
        this.setSize(new Dimension(340, 150));
        this.setLocation(100, 100);
        // The initial delay also applies after each restart, which is how the bar rests for 500 ms
        // at 0 and at 100.
        timer.setInitialDelay(500); // the pause when the bar wraps
        btnCancel.setMnemonic('C');
        this.btnCancel.setText("Cancel");
        btnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
        this.getContentPane().add(pnlToolbar, BorderLayout.SOUTH);
        pnlToolbar.add(btnCancel,null);
        this.getContentPane().add(progressBar, BorderLayout.CENTER);
    }
    /**
     * Showing starts the watcher and the timer and then centres the dialog over its owner. Hiding
     * stops the watcher and clears the field, so the timer's next tick takes its else branch and
     * stops itself.
     */
    public void setVisible(boolean b) {
        if (b) {
            if (threadWatcher.isStopped()) {
                return;
            }
            this.threadWatcher.start();
            this.timer.start();
            if (this.getOwner() != null) {
                Dimension d = this.getOwner().getSize();
                Point p = this.getOwner().getLocation();
                // Example: with an 800x600 owner at (50,50), the 340x150 dialog goes to (280,275).
                this.setLocation((d.width - this.getSize().width)/2 + p.x,
                                 (d.height - this.getSize().height) / 2 + p.y);
            }
        } else if (threadWatcher != null) {
            this.threadWatcher.stopIt();
            threadWatcher = null;
        }
        super.setVisible(b);
    }
    private static class ThreadWatcher extends Thread {
        Thread watchedThread;
        volatile boolean stop;
        private final CancellableProgressDlg dialog;
        public ThreadWatcher(CancellableProgressDlg dialog, Thread watchMe) {
            this.dialog = dialog;
            this.watchedThread = watchMe;
            if (watchedThread != null) {
                this.watchedThread.start();
            }
        }
        public void run() {
            while (!stop) {
                // A null worker counts as finished. A hide request is queued every 10 ms until the
                // hide sets the stop flag.
                if (watchedThread == null || !watchedThread.isAlive()) {
                    // The hide is queued with invokeLater because Swing components must be changed
                    // on the event thread.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            dialog.setVisible(false);
                        }
                    });
                }
                try {
                    Thread.sleep(10);
                } catch (Exception ex) {
                }
            }
            if (watchedThread != null) {
                watchedThread.interrupt();
            }
            watchedThread = null;
        }
        public void stopIt() {
            stop = true;
        }
        public boolean isStopped() {
            return stop;
        }
    }
    private class ScrollingTimer implements ActionListener {
        public void actionPerformed(ActionEvent ae) {
            if (threadWatcher != null && !threadWatcher.isStopped()) {
                // ask the owning dialog how it's going if we can
                if (getOwner() instanceof LoggingDlg) {
                    float percent = ((LoggingDlg) getOwner()).getPercentComplete();
                    // A percent of 0 or less falls back to spinning. A percent of 0.42 sets the
                    // bar to 42.
                    if (percent > 0) {
                        progressBar.setValue((int) (100 * percent));
                        progressBar.repaint();
                        return;
                    }
                }
                // our best guess is to spin the progress bar
                int value = progressBar.getValue();

                // Example: 100 becomes -1 and is then incremented to 0. A value of 99 becomes 100.
                // Both outcomes trigger the pause below.
                if (value == 100) {
                    value = -1; // will ++ to 0
                }
                progressBar.setValue(++value);
                progressBar.repaint();

                // take a pause when wrapping: the next tick comes after the initial delay
                if (value == 100 || value == 0) {
                    timer.restart();
                }
            } else {
                timer.stop();
                setVisible(false);
            }
        }
    }
    public static void main(String[] args) {
        // With a null worker, the watcher hides the modal dialog almost at once, so setVisible
        // returns and the program exits.
        CancellableProgressDlg dlg = new CancellableProgressDlg(new JFrame(), "Cancel this process", null);
        dlg.setVisible(true);
        System.exit(0);
    }
}
