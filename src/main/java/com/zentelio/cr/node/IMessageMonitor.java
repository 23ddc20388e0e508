package com.zentelio.cr.node;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Set;

/**
 * The tree of messaging groups and the stored messages; bound as rmi://ip:port/MessageMonitor.
 */
public interface IMessageMonitor extends Remote {

    /** A copy of the root group. */
    IReceivedMessageGroup getReceivedMessagesRootNode() throws RemoteException;

    /** New copies of the children of the group with the same full name. */
    Set<IReceivedMessageGroup> loadReceivedMessagesNodeChildren(IReceivedMessageGroup group) throws RemoteException;

    /** A fresh copy of the group with the same full name. */
    IReceivedMessageGroup reloadReceivedMessagesNode(IReceivedMessageGroup group) throws RemoteException;

    /** Null if absent. */
    MessageHolder getMessage(String name) throws RemoteException;

    /** Stores or replaces the message by name; a scheduled message is published at each scheduled time. */
    void addMessage(MessageHolder message) throws RemoteException;

    /** Sends the message now to its group and the group's subtree. */
    void publishMessage(MessageHolder message) throws RemoteException;

    MessageHolder[] getMessages() throws RemoteException;
}
