// Stand-in for iGray's vitals interface of the naming service (outside code that cannot be had), written from its callers.
package com.igray.naming;

import com.zentelio.cr.node.ContainerVitalsHolder;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface IVitals extends Remote {

    ContainerVitalsHolder getContainerVitalsHolder() throws RemoteException;
}
