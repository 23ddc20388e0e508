package com.zentelio.cr.node;

import com.zentelio.cr.transaction.ITransaction;

import java.io.InputStream;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The management interface of a store (POS) client, fetched over a socket handshake.
 * Its implementation also implements IProcessInfo.
 */
public interface IClientManage extends Remote {

    ContainerVitalsHolder getContainerVitalsHolder() throws RemoteException;

    int getBrokenTxnCount() throws RemoteException;

    int getPendingTxnCount() throws RemoteException;

    String getRegisterId() throws RemoteException;

    String getStoreId() throws RemoteException;

    String[] getPeerAddresses() throws RemoteException;

    String[] getBrokenTxnIds() throws RemoteException;

    /** True while the error log has content. */
    boolean hasException() throws RemoteException;

    /** The broken transaction with an id from getBrokenTxnIds(). */
    ITransaction getBrokenTxn(String id) throws RemoteException;

    /** Removes one broken transaction. */
    void remoteBrokenTxn(String id) throws RemoteException;

    void clearBrokenTxns() throws RemoteException;

    /** Stops the process. */
    void shutdown() throws RemoteException;

    /** Clears the error log; false if the file is in use. */
    boolean clearException() throws RemoteException;

    /** Same format as INodeMonitor.getLogFile; may be null. */
    String[] getLogFile(int rows, int severity) throws RemoteException;

    long getOutLogFileSize() throws RemoteException;

    long getErrorLogFileSize() throws RemoteException;

    InputStream getOutLogFileStream() throws RemoteException;

    InputStream getErrorLogFileStream() throws RemoteException;
}
