// Stand-in for iGray's naming-service management interface (outside code that cannot be had), written from its callers.
package com.igray.naming;

import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;

public interface IRMINamingService extends Remote {

    String getPropertyValue(String key) throws RemoteException;

    void setPropertyValue(String key, String value) throws RemoteException;

    /** The names bound with the naming service. */
    String[] getRemoteStubNameList() throws RemoteException;

    /** One stub per instance bound under the name. */
    Remote[] getRemoteStubListByName(String name) throws RemoteException, NotBoundException;
}
