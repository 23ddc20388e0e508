// Part of the stand-in hosts (stand-in for the Zentelio message monitor process, which cannot be had): the tree of
// messaging groups over the other stand-in hosts, and the stored messages, published now or on their schedules.
package standin;

import com.zentelio.cr.node.IMessageMonitor;
import com.zentelio.cr.node.IReceivedMessageGroup;
import com.zentelio.cr.node.MessageHolder;
import com.zentelio.cr.node.ProcessType;
import com.zentelio.cr.node.ReceivedMessageContainer;
import com.zentelio.cr.node.ReceivedMessageGroup;
import com.zentelio.cr.node.ReceivedMessageValueObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class StandInMessageMonitor implements IMessageMonitor {
    /** The group holding the three stand-in hosts; the groups above it are its prefixes. */
    public static final String STORE_GROUP = "Company.Region1.Store1";
    private static final long TICK_MILLIS = 1000;

    private final Map<String, Leaf> leaves = new LinkedHashMap<>();
    private final List<String> groups = new ArrayList<>(); // every full name, parents before children
    private final File messagesFile;
    private final Map<String, MessageHolder> messages;
    private final Map<String, Long> lastRuns = new HashMap<>();
    private final Timer timer = new Timer("message-schedule", true);

    public StandInMessageMonitor(StandInNode node, int nodePort, StandInClient client, int clientPort, StandInNaming naming,
                                 int namingPort, File messagesFile) throws IOException, ClassNotFoundException {
        this.messagesFile = messagesFile;
        addLeaf(STORE_GROUP + ".NamingService", new ProcessType(0, "Naming Service"), namingPort, naming::hasException);
        addLeaf(STORE_GROUP + ".NodeMonitor", new ProcessType(1, "Node Monitor"), nodePort, node::hasException);
        addLeaf(STORE_GROUP + ".Register1", new ProcessType(2, "Store Client"), clientPort, client::hasException);
        messages = load();
        long now = System.currentTimeMillis();
        for (String name : messages.keySet()) {
            lastRuns.put(name, now);
        }
        timer.schedule(new TimerTask() {
            public void run() {
                publishDue();
            }
        }, TICK_MILLIS, TICK_MILLIS);
    }

    public IReceivedMessageGroup getReceivedMessagesRootNode() {
        return copy(groups.get(0));
    }

    public Set<IReceivedMessageGroup> loadReceivedMessagesNodeChildren(IReceivedMessageGroup group) {
        Set<IReceivedMessageGroup> children = new LinkedHashSet<>();
        for (String name : groups) {
            if (name.lastIndexOf('.') > 0 && name.substring(0, name.lastIndexOf('.')).equals(group.getFullName())) {
                children.add(copy(name));
            }
        }
        return children;
    }

    /** A fresh copy of the group; null if there is no group of that name. */
    public IReceivedMessageGroup reloadReceivedMessagesNode(IReceivedMessageGroup group) {
        return groups.contains(group.getFullName()) ? copy(group.getFullName()) : null;
    }

    public synchronized MessageHolder getMessage(String name) {
        return messages.get(name);
    }

    public synchronized void addMessage(MessageHolder message) throws RemoteException {
        messages.put(message.getMessageName(), message);
        lastRuns.put(message.getMessageName(), System.currentTimeMillis());
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(messagesFile))) {
            out.writeObject(messages);
        } catch (IOException ex) {
            throw new RemoteException("Cannot store the messages in " + messagesFile.getAbsolutePath(), ex);
        }
    }

    /** Puts the message, with its topic as TOPIC, into the messages of every host under its group. */
    public void publishMessage(MessageHolder message) throws RemoteException {
        String group = message.getGroup().getFullName();
        if (!groups.contains(group)) {
            throw new RemoteException("No messaging group " + group);
        }
        Properties body = new Properties();
        body.putAll(message.getMessage());
        if (message.getTopic() != null) {
            body.setProperty("TOPIC", message.getTopic());
        }
        ReceivedMessageValueObject received = new ReceivedMessageValueObject(body);
        for (Map.Entry<String, Leaf> e : leaves.entrySet()) {
            if (isUnder(e.getKey(), group)) {
                synchronized (e.getValue().received) {
                    e.getValue().received.put(message.getMessageName(), received);
                }
            }
        }
    }

    public synchronized MessageHolder[] getMessages() {
        return messages.values().toArray(new MessageHolder[0]);
    }

    /** Publishes each scheduled message whose next run after its last run has come. */
    private void publishDue() {
        long now = System.currentTimeMillis();
        List<MessageHolder> due = new ArrayList<>();
        synchronized (this) {
            for (MessageHolder mh : messages.values()) {
                if (mh.getSchedule() != null && mh.getSchedule().getNextScheduledTime(lastRuns.get(mh.getMessageName())) <= now) {
                    lastRuns.put(mh.getMessageName(), now);
                    due.add(mh);
                }
            }
        }
        for (MessageHolder mh : due) {
            try {
                publishMessage(mh);
            } catch (Exception ex) {
                System.err.println("Scheduled message " + mh.getMessageName() + " not published: " + ex);
            }
        }
    }

    private void addLeaf(String fullName, ProcessType type, int port, ExceptionFlag flag) {
        for (int dot = fullName.indexOf('.'); dot > 0; dot = fullName.indexOf('.', dot + 1)) {
            if (!groups.contains(fullName.substring(0, dot))) {
                groups.add(fullName.substring(0, dot));
            }
        }
        groups.add(fullName);
        Properties vmInfo = new Properties();
        vmInfo.setProperty("IP_ADDRESS", "127.0.0.1");
        vmInfo.setProperty("PORT", String.valueOf(port));
        Leaf leaf = new Leaf(type, flag);
        leaf.received.put("VM_INFO", new ReceivedMessageValueObject(vmInfo));
        leaves.put(fullName, leaf);
    }

    /** A copy of the group as it is now: a host's flag read live, a group's the OR of its hosts'. */
    private IReceivedMessageGroup copy(String fullName) {
        Leaf leaf = leaves.get(fullName);
        if (leaf != null) {
            synchronized (leaf.received) {
                return new ReceivedMessageContainer(fullName, leaf.hasException(), new LinkedHashMap<>(leaf.received), leaf.type);
            }
        }
        boolean exception = false;
        for (Map.Entry<String, Leaf> e : leaves.entrySet()) {
            exception |= isUnder(e.getKey(), fullName) && e.getValue().hasException();
        }
        return new ReceivedMessageGroup(fullName, exception);
    }

    private static boolean isUnder(String name, String group) {
        return name.equals(group) || name.startsWith(group + ".");
    }

    @SuppressWarnings("unchecked")
    private Map<String, MessageHolder> load() throws IOException, ClassNotFoundException {
        if (!messagesFile.exists()) {
            return new LinkedHashMap<>();
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(messagesFile))) {
            return (Map<String, MessageHolder>) in.readObject();
        }
    }

    /** A stand-in host's exception flag. */
    private interface ExceptionFlag {
        boolean get() throws Exception;
    }

    /** A stand-in host in the tree, with the last message of each kind it received. */
    private static class Leaf {
        final ProcessType type;
        final ExceptionFlag flag;
        final Map<String, ReceivedMessageValueObject> received = new LinkedHashMap<>();

        Leaf(ProcessType type, ExceptionFlag flag) {
            this.type = type;
            this.flag = flag;
        }

        /** True also when the host cannot be asked. */
        boolean hasException() {
            try {
                return flag.get();
            } catch (Exception ex) {
                return true;
            }
        }
    }
}
