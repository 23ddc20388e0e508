// Part of the stand-in hosts (stand-in for the Zentelio store (POS) client process, which cannot be had): a register
// that rings up its own transactions, keeps the broken ones in its folder, and answers the console's IClientManage.
package standin;

import com.zentelio.cr.node.ContainerVitals;
import com.zentelio.cr.node.ContainerVitalsHolder;
import com.zentelio.cr.node.IClientManage;
import com.zentelio.cr.node.IProcessInfo;
import com.zentelio.cr.node.ProcessType;
import com.zentelio.cr.transaction.ITransaction;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.RemoteServer;
import java.rmi.server.ServerNotActiveException;
import java.rmi.server.UnicastRemoteObject;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class StandInClient implements IClientManage, IProcessInfo {
    private static final String CLASS = StandInClient.class.getName();
    private static final long TICK_SECONDS = 1;         // a transaction is submitted every tick
    private static final long PENDING_MILLIS = 5000;    // how long a transaction stays pending
    private static final int FAIL_EVERY = 5;            // the 1st, 6th, 11th... transaction fails and goes broken
    private static final long SAMPLE_SECONDS = 5;       // vitals sampled this often
    private static final int HISTORY = 720;             // samples kept (an hour)

    private final File dir;
    private final File brokenDir;
    private final String storeId;
    private final String registerId;
    private final long startMillis = System.currentTimeMillis();
    private final ProcessLog log;
    private final ContainerVitalsHolder vitals;
    private final List<StandInTransaction> pending = new ArrayList<StandInTransaction>();
    private final Map<String, Date> peers = new LinkedHashMap<String, Date>();
    private final ScheduledExecutorService activity;
    private final StubSocketServer server;
    private final Remote stub;
    private int txnNumber;
    private int itemNumber;
    private long totalTxns;

    /** Starts the client with its files in dir, answering the GET_MANAGE_STUB handshake on 127.0.0.1:port. */
    public StandInClient(int port, File dir) throws IOException {
        this.dir = dir;
        brokenDir = new File(dir, "broken");
        brokenDir.mkdirs();
        Properties ids = loadIds();
        storeId = ids.getProperty("STORE_ID");
        registerId = ids.getProperty("REGISTER_ID");
        log = new ProcessLog(new File(dir, "logs"), "client", storeId + "-" + registerId);
        vitals = new ContainerVitalsHolder("POS Client", storeId + "-" + registerId, HISTORY);

        stub = UnicastRemoteObject.exportObject(this, 0);
        server = new StubSocketServer(port, stub);
        activity = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, "client-activity");
            thread.setDaemon(true);
            return thread;
        });
        activity.scheduleWithFixedDelay(this::tick, TICK_SECONDS, TICK_SECONDS, TimeUnit.SECONDS);
        activity.scheduleAtFixedRate(this::sample, 0, SAMPLE_SECONDS, TimeUnit.SECONDS);
        log.info(CLASS, "<init>", "Register " + registerId + " of store " + storeId + " started, manage port " + port);
    }

    public Remote getStub() {
        return stub;
    }

    /** The store id is made once from the host name; the register id counts the starts of this client. */
    private Properties loadIds() throws IOException {
        File file = new File(dir, "client.properties");
        Properties ids = new Properties();
        if (file.exists()) {
            try (FileInputStream in = new FileInputStream(file)) {
                ids.load(in);
            }
        }
        if (ids.getProperty("STORE_ID") == null) {
            ids.setProperty("STORE_ID", InetAddress.getLocalHost().getHostName().replaceAll("[^A-Za-z0-9]", "-"));
        }
        int starts = Integer.parseInt(ids.getProperty("STARTS", "0")) + 1;
        ids.setProperty("STARTS", String.valueOf(starts));
        ids.setProperty("REGISTER_ID", String.valueOf(starts));
        try (FileOutputStream out = new FileOutputStream(file)) {
            ids.store(out, "Stand-in POS client ids");
        }
        return ids;
    }

    /** Submits a new transaction and ends those pending long enough: every FAIL_EVERY-th fails and goes broken. */
    private synchronized void tick() {
        txnNumber++;
        List<String> items = new ArrayList<String>();
        for (int i = 0; i <= txnNumber % 4; i++) {
            items.add("line " + (i + 1) + ": item " + (++itemNumber));
        }
        pending.add(new StandInTransaction(storeId + "-" + registerId + "-" + String.format("%06d", txnNumber),
                new Date(), items));

        long now = System.currentTimeMillis();
        for (Iterator<StandInTransaction> it = pending.iterator(); it.hasNext(); ) {
            StandInTransaction txn = it.next();
            if (now - txn.getSubmitDate().getTime() < PENDING_MILLIS) continue;
            it.remove();
            totalTxns++;
            int number = Integer.parseInt(txn.getId().substring(txn.getId().lastIndexOf('-') + 1));
            if (number % FAIL_EVERY == 1) {
                String reason = "rejected by the store server (failure rule: every " + FAIL_EVERY + "th transaction fails, from the first)";
                txn.fail(reason);
                try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(brokenFile(txn.getId())))) {
                    out.writeObject(txn);
                } catch (IOException ex) {
                    log.error(CLASS, "tick", "Could not keep broken transaction " + txn.getId(), ex);
                }
                log.error(CLASS, "tick", "Transaction " + txn.getId() + " broken: " + reason, null);
            } else {
                txn.complete();
                log.info(CLASS, "tick", "Transaction " + txn.getId() + " completed, " + txn.getItemCount() + " items");
            }
        }
    }

    private void sample() {
        ContainerVitals sample;
        synchronized (this) {
            sample = VitalsSampler.sample(vitals.getContainerName(), vitals.getUID(), startMillis, 0, totalTxns,
                    log.hasException());
        }
        synchronized (vitals) {
            vitals.addContainerVitals(sample);
        }
    }

    /** Remembers the host of the console calling in. */
    private void peer() {
        try {
            String host = RemoteServer.getClientHost();
            synchronized (peers) {
                peers.put(host, new Date());
            }
        } catch (ServerNotActiveException ex) {
            // a call from this JVM, not over RMI
        }
    }

    private File brokenFile(String id) {
        return new File(brokenDir, id + ".txn");
    }

    public ContainerVitalsHolder getContainerVitalsHolder() {
        peer();
        synchronized (vitals) {
            ContainerVitalsHolder copy = new ContainerVitalsHolder(vitals.getContainerName(), vitals.getUID(), HISTORY);
            for (ContainerVitals v : vitals.getContainerVitals()) copy.addContainerVitals(v);
            return copy;
        }
    }

    public int getBrokenTxnCount() {
        peer();
        return getBrokenTxnIds().length;
    }

    public synchronized int getPendingTxnCount() {
        peer();
        return pending.size();
    }

    public String getRegisterId() {
        peer();
        return registerId;
    }

    public String getStoreId() {
        peer();
        return storeId;
    }

    /** The hosts that have called this client, with the time of their last call. */
    public String[] getPeerAddresses() {
        peer();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<String> list = new ArrayList<String>();
        synchronized (peers) {
            for (Map.Entry<String, Date> e : peers.entrySet()) {
                list.add(e.getKey() + " (last call " + format.format(e.getValue()) + ")");
            }
        }
        return list.toArray(new String[0]);
    }

    public String[] getBrokenTxnIds() {
        peer();
        String[] names = brokenDir.list((d, name) -> name.endsWith(".txn"));
        if (names == null) return new String[0];
        Arrays.sort(names);
        for (int i = 0; i < names.length; i++) {
            names[i] = names[i].substring(0, names[i].length() - ".txn".length());
        }
        return names;
    }

    public boolean hasException() {
        peer();
        return log.hasException();
    }

    public ITransaction getBrokenTxn(String id) throws RemoteException {
        peer();
        File file = brokenFile(id);
        if (!file.exists()) throw new RemoteException("No broken transaction " + id);
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (ITransaction) in.readObject();
        } catch (IOException | ClassNotFoundException ex) {
            throw new RemoteException("Cannot read broken transaction " + id, ex);
        }
    }

    public void remoteBrokenTxn(String id) throws RemoteException {
        peer();
        if (!brokenFile(id).delete()) throw new RemoteException("No broken transaction " + id);
        log.info(CLASS, "remoteBrokenTxn", "Broken transaction " + id + " removed");
    }

    public void clearBrokenTxns() {
        peer();
        String[] ids = getBrokenTxnIds();
        for (String id : ids) brokenFile(id).delete();
        log.info(CLASS, "clearBrokenTxns", ids.length + " broken transactions cleared");
    }

    /** Stops the transactions and the handshake, then unexports once no call is running (this one included). */
    public void shutdown() {
        peer();
        log.info(CLASS, "shutdown", "Shutdown requested");
        activity.shutdownNow();
        try {
            server.close();
        } catch (IOException ex) {
            log.error(CLASS, "shutdown", "Closing the manage port", ex);
        }
        Thread unexport = new Thread(() -> {
            try {
                while (!UnicastRemoteObject.unexportObject(this, false)) Thread.sleep(100);
            } catch (Exception ex) {
                // already unexported or interrupted: nothing left to stop
            }
        }, "client-unexport");
        unexport.setDaemon(true);
        unexport.start();
    }

    public boolean clearException() {
        peer();
        log.clearErrorLog();
        return !log.hasException();
    }

    public String[] getLogFile(int rows, int severity) {
        peer();
        return log.getLogFile(rows, severity);
    }

    public long getOutLogFileSize() {
        peer();
        return log.getOutLogFileSize();
    }

    public long getErrorLogFileSize() {
        peer();
        return log.getErrorLogFileSize();
    }

    public InputStream getOutLogFileStream() {
        peer();
        return log.getOutLogFileStream();
    }

    public InputStream getErrorLogFileStream() {
        peer();
        return log.getErrorLogFileStream();
    }

    public String getDirectory() {
        peer();
        return dir.getAbsolutePath();
    }

    public ProcessType getProcessType() {
        peer();
        return new ProcessType(2, "POS Client");
    }
}
