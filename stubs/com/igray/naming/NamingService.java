// Stand-in for iGray's NamingService client (outside code that cannot be had), written from its callers: an RMI registry lookup.
package com.igray.naming;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;

public class NamingService {

    /** Looks up an rmi://host:port/Name URL in the RMI registry there. */
    public static Remote lookup(String url) throws RemoteException, NotBoundException, MalformedURLException {
        return Naming.lookup(url);
    }
}
