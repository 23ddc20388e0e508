package com.zentelio.cr.node;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * One running component instance.
 */
public interface ICMSComponent extends Remote {

    boolean isAvailable() throws RemoteException;

    /** Puts the instance in or out of service. */
    void setAvailable(boolean available) throws RemoteException;
}
