package com.zentelio.cr.node;

import java.io.InputStream;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Date;

/**
 * One node's containers, manifests and logs; bound as rmi://ip:port/NodeMonitorServices.
 */
public interface INodeMonitor extends Remote {

    /** Names of the manifests installed on the node; may be null. */
    String[] getManifestNames() throws RemoteException;

    /** INSTALL, REMOVE or WAIT. */
    String getManifestStatus(String name) throws RemoteException;

    /** Never null. */
    Date getManifestActivationDate(String name) throws RemoteException;

    void setManifestStatus(String name, String status) throws RemoteException;

    void setManifestActivationDate(String name, Date date) throws RemoteException;

    /** Installs a manifest sent from the console as zip bytes. */
    void createManifest(String name, byte[] zip) throws RemoteException;

    /** A copy of the container's tuning. */
    ContainerTuning getContainerTuning(String container) throws RemoteException;

    /** Stores the tuning under its container name, replacing one or creating a new container. */
    boolean updateContainerTuning(ContainerTuning tuning) throws RemoteException;

    boolean removeContainerTuning(String container) throws RemoteException;

    /** All running container instances; may be null. */
    ICMSContainer[] getAllContainers() throws RemoteException;

    /** Names of the configured containers; may be null. */
    String[] getAllContainerNames() throws RemoteException;

    /** One entry per running instance of the container. */
    ICMSContainer[] getContainers(String container) throws RemoteException;

    /** Requests one more instance of the container. */
    boolean startContainer(String container) throws RemoteException;

    /** Requests the instance to stop. */
    boolean shutdownContainer(String container, String instanceUid) throws RemoteException;

    /** Free CPU, 0 to 100 percent. */
    double getFreeCPU() throws RemoteException;

    /** Size of the log directory in KB. */
    int getLogDirSize() throws RemoteException;

    /** In bytes. */
    long getErrorLogFileSize(String container, String uid) throws RemoteException;

    /** In bytes. */
    long getOutLogFileSize(String container, String uid) throws RemoteException;

    /** A serializable stream holding the bytes of the instance's error log. */
    InputStream getErrorLogFileStream(String container, String uid) throws RemoteException;

    /** A serializable stream holding the bytes of the instance's output log. */
    InputStream getOutLogFileStream(String container, String uid) throws RemoteException;

    /** The node event log; may be null. */
    EventLogEntry[] getLogEntries() throws RemoteException;

    /**
     * The last rows log records of the component at or above severity, each
     * UID|Domain|Class|Method|Message|Severity|Fix|TimeStamp|Exception; may be null.
     */
    String[] getLogFile(String component, int rows, int severity) throws RemoteException;
}
