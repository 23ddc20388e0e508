// Part of the stand-in hosts (stand-in for the iGray naming service process, which cannot be had): keeps the stubs the
// other hosts register by name, its properties (in its folder) and its own vitals; answers GET_NAMING_STUB.
package standin;

import com.igray.naming.IRMINamingService;
import com.igray.naming.IVitals;
import com.zentelio.cr.node.ContainerVitals;
import com.zentelio.cr.node.ContainerVitalsHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class StandInNaming implements IRMINamingService, IVitals {
    private static final String CLASS = StandInNaming.class.getName();
    private static final String[] BOOLEANS = {"DEBUG", "MONITOR", "LOAD_BALANCE", "REDIRECT"};
    private static final String[] NUMBERS = {"TIMEOUT", "HOURS_HISTORY", "MINUTES_PAUSE"};

    private final File propertyFile;
    private final Properties properties = new Properties();
    private final Map<String, List<Remote>> stubs = new LinkedHashMap<String, List<Remote>>();
    private final long startMillis = System.currentTimeMillis();
    private final ProcessLog log;
    private final StubSocketServer server;
    private long lastSample;
    private ContainerVitalsHolder vitals;
    private long lookups;

    /** Starts the naming service with its files in dir, answering the GET_NAMING_STUB handshake on 127.0.0.1:port. */
    public StandInNaming(int port, File dir) throws IOException {
        dir.mkdirs();
        propertyFile = new File(dir, "naming.properties");
        properties.setProperty("DEBUG", "false");
        properties.setProperty("MONITOR", "true");
        properties.setProperty("LOAD_BALANCE", "false");
        properties.setProperty("TIMEOUT", "30000");
        properties.setProperty("REDIRECT", "false");
        properties.setProperty("HOURS_HISTORY", "24");
        properties.setProperty("MINUTES_PAUSE", "1");
        if (propertyFile.exists()) {
            try (FileInputStream in = new FileInputStream(propertyFile)) {
                properties.load(in);
            }
        }
        properties.setProperty("PORT", String.valueOf(port));
        log = new ProcessLog(new File(dir, "logs"), "naming", "NamingService@" + port);
        vitals = new ContainerVitalsHolder("NamingService", "NamingService@" + port, historyLimit());

        server = new StubSocketServer(port, UnicastRemoteObject.exportObject(this, 0));
        ScheduledExecutorService sampler = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, "naming-vitals");
            thread.setDaemon(true);
            return thread;
        });
        sampler.scheduleWithFixedDelay(this::sample, 0, 5, TimeUnit.SECONDS);
        log.info(CLASS, "<init>", "Naming service started on port " + server.getPort());
    }

    /** Binds one more stub under name (several instances may share a name). */
    public synchronized void register(String name, Remote stub) {
        stubs.computeIfAbsent(name, k -> new ArrayList<Remote>()).add(stub);
        log.info(CLASS, "register", name + " registered, " + stubs.get(name).size() + " instance(s)");
    }

    public synchronized String getPropertyValue(String key) {
        return properties.getProperty(key);
    }

    /** Changes a property, kept in the folder; a bad key or value goes to the error log and is refused. */
    public synchronized void setPropertyValue(String key, String value) throws RemoteException {
        String problem = null;
        if (key.equals("PORT")) {
            if (!getPropertyValue("PORT").equals(value)) problem = "PORT is the port in use and cannot change while running";
        } else if (Arrays.asList(BOOLEANS).contains(key)) {
            if (!value.equals("true") && !value.equals("false")) problem = key + " must be true or false, not " + value;
        } else if (Arrays.asList(NUMBERS).contains(key)) {
            try {
                if (Integer.parseInt(value.trim()) <= 0) problem = key + " must be above 0, not " + value;
            } catch (NumberFormatException ex) {
                problem = key + " must be a number, not " + value;
            }
            value = value.trim();
        } else {
            problem = "Unknown property " + key;
        }
        if (problem != null) {
            log.error(CLASS, "setPropertyValue", problem, null);
            throw new RemoteException(problem);
        }
        properties.setProperty(key, value);
        Properties saved = new Properties();
        saved.putAll(properties);
        saved.remove("PORT");
        try (FileOutputStream out = new FileOutputStream(propertyFile)) {
            saved.store(out, "Stand-in naming service properties");
        } catch (IOException ex) {
            log.error(CLASS, "setPropertyValue", "Could not save " + propertyFile, ex);
        }
        log.info(CLASS, "setPropertyValue", key + " set to " + value);
        if (key.equals("HOURS_HISTORY") || key.equals("MINUTES_PAUSE")) vitals = copy(vitals, historyLimit());
    }

    public synchronized String[] getRemoteStubNameList() {
        return stubs.keySet().toArray(new String[0]);
    }

    /** The stubs bound under name; with LOAD_BALANCE the first one turns round at each lookup. */
    public synchronized Remote[] getRemoteStubListByName(String name) throws NotBoundException {
        lookups++;
        List<Remote> list = stubs.get(name);
        if (list == null) {
            log.error(CLASS, "getRemoteStubListByName", "Lookup of unknown name " + name, null);
            throw new NotBoundException(name);
        }
        if (flag("DEBUG")) log.info(CLASS, "getRemoteStubListByName", "Lookup of " + name + ": " + list.size() + " instance(s)");
        Remote[] found = list.toArray(new Remote[0]);
        if (flag("LOAD_BALANCE")) Collections.rotate(list, -1);
        return found;
    }

    public synchronized ContainerVitalsHolder getContainerVitalsHolder() {
        return copy(vitals, historyLimit());
    }

    public boolean hasException() {
        return log.hasException();
    }

    /** While MONITOR is on, takes a sample each MINUTES_PAUSE (checked every few seconds). */
    private synchronized void sample() {
        long now = System.currentTimeMillis();
        if (flag("MONITOR") && now - lastSample >= Integer.parseInt(getPropertyValue("MINUTES_PAUSE")) * 60000L) {
            lastSample = now;
            int count = 0;
            for (List<Remote> list : stubs.values()) count += list.size();
            ContainerVitals sample = VitalsSampler.sample(vitals.getContainerName(), vitals.getUID(), startMillis, count,
                    lookups, log.hasException());
            vitals.addContainerVitals(sample);
        }
    }

    private boolean flag(String key) {
        return Boolean.parseBoolean(properties.getProperty(key));
    }

    /** The samples in HOURS_HISTORY at one sample every MINUTES_PAUSE. */
    private int historyLimit() {
        return Math.max(1, Integer.parseInt(properties.getProperty("HOURS_HISTORY")) * 60
                / Integer.parseInt(properties.getProperty("MINUTES_PAUSE")));
    }

    private static ContainerVitalsHolder copy(ContainerVitalsHolder from, int limit) {
        ContainerVitalsHolder to = new ContainerVitalsHolder(from.getContainerName(), from.getUID(), limit);
        for (ContainerVitals v : from.getContainerVitals()) to.addContainerVitals(v);
        return to;
    }
}
