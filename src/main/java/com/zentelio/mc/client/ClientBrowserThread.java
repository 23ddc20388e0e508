/*
 * A daemon background thread that keeps a browser frame in step with a client manager. On each
 * pass it copies counts, directory, process type, register and store IDs, the peer list, the
 * broken transaction IDs and the exception flag into the frame's fields and list models. It then
 * sleeps for a delay read from system properties. The frame's updating flag is set true before a
 * refresh and false after it. stopThread sets a volatile flag that is checked at the top of each
 * pass, and any exception ends the loop after being traced.
 */
package com.zentelio.mc.client;

import com.zentelio.cr.node.IClientManage;
import com.zentelio.cr.node.IProcessInfo;
import com.zentelio.cr.util.Trace;

public class ClientBrowserThread extends Thread {

    private IClientManage theClientManage;
    private ClientBrowserFrame clientFrame;
    /**
     * Volatile so a change made by stopThread on another thread is seen by the loop; it is checked
     * only before each pass, so stopping takes effect after the current sleep.
     */
    private volatile boolean stop = false;

    public ClientBrowserThread(ClientBrowserFrame aParent, IClientManage aClientManage) {
        super();
        theClientManage = aClientManage;
        clientFrame = aParent;
        // A daemon thread does not keep the JVM running once all other threads have ended.
        setDaemon(true);
    }

    public void stopThread() {
        stop = true;
    }

    public void run() {
        try {
            while (!stop) {
                boolean isOnline = true;

                clientFrame.setUpdating(true);
                clientFrame.fldBrkTxns.setText(theClientManage.getBrokenTxnCount() + "");
                // The manager must also implement IProcessInfo; otherwise the cast throws, and the
                // catch below ends the thread.
                clientFrame.fldDir.setText(((IProcessInfo) theClientManage).getDirectory() + "");
                clientFrame.fldPendTxns.setText(theClientManage.getPendingTxnCount() + "");
                clientFrame.fldProcessType.setText(((IProcessInfo) theClientManage).getProcessType() + "");
                clientFrame.fldRegister.setText(theClientManage.getRegisterId());
                clientFrame.fldStore.setText(theClientManage.getStoreId());
                
                // Each model is cleared before it is refilled, so the list mirrors the current
                // array instead of growing on every pass.
                clientFrame.modelPeers.clear();
                String[] peers = theClientManage.getPeerAddresses();
                for (int i = 0; i < peers.length; i++) {
                    clientFrame.modelPeers.addElement(peers[i]);
                }

                clientFrame.modelBroken.clear();
                String[] txns = theClientManage.getBrokenTxnIds();
                for (int i = 0; i < txns.length; i++) {
                    clientFrame.modelBroken.addElement(txns[i]);
                }
                clientFrame.setHasException(theClientManage.hasException());
                clientFrame.setUpdating(false);

                // Read on every pass, so a changed property applies from the next cycle; a missing
                // or non-numeric value throws and ends the loop through the catch.
                long updateDelayOnline   = Long.parseLong(System.getProperty("UPDATE_DELAY_ONLINE"));
                long updateDelayOffline  = Long.parseLong(System.getProperty("UPDATE_DELAY_OFFLINE"));

                if (isOnline) {
                    Thread.sleep(updateDelayOnline);
                } else {
                    Thread.sleep(updateDelayOffline);
                }
            }
        } catch (Exception ex) {
            // Any exception, including an interrupt during sleep, lands here and ends the thread.
            Trace.ex(ex);
        }

    }

}
