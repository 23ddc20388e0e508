package com.zentelio.cr.node;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * What kind of process this is and where it runs.
 */
public interface IProcessInfo extends Remote {

    /** The working directory. */
    String getDirectory() throws RemoteException;

    ProcessType getProcessType() throws RemoteException;
}
