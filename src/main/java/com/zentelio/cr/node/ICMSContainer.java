package com.zentelio.cr.node;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Date;

/**
 * One running container instance.
 */
public interface ICMSContainer extends Remote {

    /** Equals the UID of the instance's ContainerVitals. */
    String getUID() throws RemoteException;

    /** Names of the configured components. */
    String[] getComponents() throws RemoteException;

    /** The running instances of the component. */
    ICMSComponent[] getCMSComponents(String component) throws RemoteException;

    /** Running component instances. */
    int getTotalInstanceCount() throws RemoteException;

    /** Configured maximum instances at when, summed over the components. */
    int getMaxComponentCount(Date when) throws RemoteException;

    /** Configured minimum instances at when, summed over the components. */
    int getMinComponentCount(Date when) throws RemoteException;

    /** May be null. */
    ContainerVitalsHolder getContainerVitalsHolder() throws RemoteException;

    /** The latest sample of each instance of the component. */
    ComponentVitals[] getComponentVitals(String component) throws RemoteException;

    /** Graceful stop of one component instance. */
    void requestComponentShutdown(String component, String componentUid) throws RemoteException;

    boolean startComponent(String component) throws RemoteException;

    /** May be null. */
    EventLogEntry[] getLogEntries() throws RemoteException;

    /** Empties the error log, so the vitals no longer report an exception. */
    void clearErrorLog() throws RemoteException;
}
