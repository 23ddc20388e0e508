// Part of the stand-in hosts (stand-in for the Zentelio node monitor process, which cannot be had): keeps the
// container tunings, runs container instances in this JVM, samples their vitals, logs what happens, keeps manifests.
package standin;

import com.zentelio.cr.download.update.ServerManifest;
import com.zentelio.cr.download.update.ServerManifestDirectory;
import com.zentelio.cr.node.ContainerTuning;
import com.zentelio.cr.node.EventLogEntry;
import com.zentelio.cr.node.ICMSContainer;
import com.zentelio.cr.node.INodeMonitor;
import com.zentelio.cr.util.ObjectStore;
import com.zentelio.cr.util.ObjectStoreException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class StandInNode implements INodeMonitor {
    static final long SAMPLE_SECONDS = 5; // vitals of every running instance are sampled this often

    private final File dir;
    private final File logDir;
    private final ObjectStore tuningStore;
    private final ServerManifestDirectory manifests;
    private final Map<String, ContainerTuning> tunings = new ConcurrentSkipListMap<String, ContainerTuning>();
    private final List<StandInNodeContainer> running = new CopyOnWriteArrayList<StandInNodeContainer>();
    private final List<EventLogEntry> events = Collections.synchronizedList(new ArrayList<EventLogEntry>());

    /** A node keeping its tunings, logs and manifests in dir; the tunings of an earlier run are loaded. */
    @SuppressWarnings("unchecked")
    public StandInNode(File dir) throws ObjectStoreException {
        this.dir = dir;
        dir.mkdirs();
        logDir = new File(dir, "logs");
        tuningStore = new ObjectStore(new File(dir, "tunings.ser"));
        if (new File(dir, "tunings.ser").exists()) {
            tunings.putAll((Map<String, ContainerTuning>) tuningStore.read());
        }
        manifests = new ServerManifestDirectory(new File(dir, "manifests"));
        manifests.create();
        ScheduledExecutorService sampler = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, "node-vitals");
            thread.setDaemon(true);
            return thread;
        });
        sampler.scheduleAtFixedRate(() -> {
            for (StandInNodeContainer container : running) {
                try {
                    container.sample();
                } catch (RuntimeException ex) { // an exception would cancel the periodic task
                    ex.printStackTrace();
                }
            }
        }, SAMPLE_SECONDS, SAMPLE_SECONDS, TimeUnit.SECONDS);
        event("Node started", dir.getName(), tunings.size() + " container tunings loaded from " + dir);
    }

    /** True while any running container instance has an exception (for the message monitor stand-in). */
    public boolean hasException() {
        for (StandInNodeContainer container : running) {
            if (container.hasException()) {
                return true;
            }
        }
        return false;
    }

    // Tunings

    public ContainerTuning getContainerTuning(String container) throws RemoteException {
        ContainerTuning tuning = tunings.get(container);
        return tuning == null ? null : copy(tuning);
    }

    public boolean updateContainerTuning(ContainerTuning tuning) throws RemoteException {
        String name = tuning == null ? null : tuning.getContainerName();
        if (name == null || name.trim().length() == 0) {
            event("Configuration refused", String.valueOf(name), "A container tuning needs a name");
            return false;
        }
        ContainerTuning old = tunings.put(name, copy(tuning));
        if (!save()) {
            if (old == null) {
                tunings.remove(name);
            } else {
                tunings.put(name, old);
            }
            return false;
        }
        event(old != null ? "Configuration change" : "Container created", name,
                tuning.getComponentNames().length + " components, default instance count " + tuning.getInstanceCount(new Date()));
        for (StandInNodeContainer container : running) {
            if (container.getName().equals(name)) {
                container.applyTuning();
            }
        }
        return true;
    }

    /** Refused while instances of the container run: each of them logs the refusal as an error. */
    public boolean removeContainerTuning(String container) throws RemoteException {
        if (!tunings.containsKey(container)) {
            event("Remove refused", container, "No such container");
            return false;
        }
        List<StandInNodeContainer> instances = instances(container);
        if (!instances.isEmpty()) {
            for (StandInNodeContainer instance : instances) {
                instance.refuse("removeContainerTuning", "Remove of container " + container + " refused: "
                        + instances.size() + " instances still running");
            }
            event("Remove refused", container, instances.size() + " instances still running");
            return false;
        }
        ContainerTuning old = tunings.remove(container);
        if (!save()) {
            tunings.put(container, old);
            return false;
        }
        event("Container removed", container, "Tuning deleted");
        return true;
    }

    public String[] getAllContainerNames() throws RemoteException {
        return tunings.keySet().toArray(new String[0]);
    }

    /** The stored tuning itself, for the instances of the container (they only read it). */
    ContainerTuning tuning(String container) {
        return tunings.get(container);
    }

    // Instances

    public ICMSContainer[] getAllContainers() throws RemoteException {
        return stubs(running);
    }

    public ICMSContainer[] getContainers(String container) throws RemoteException {
        return stubs(instances(container));
    }

    public boolean startContainer(String container) throws RemoteException {
        if (!tunings.containsKey(container)) {
            event("Start refused", container, "No such container");
            return false;
        }
        StandInNodeContainer instance = new StandInNodeContainer(this, container, newUid(),
                new File(new File(logDir, "containers"), container), new File(logDir, "components"));
        instance.start();
        running.add(instance);
        event("Container started", container, "Instance " + instance.getUID() + " started with "
                + instance.getTotalInstanceCount() + " component instances");
        return true;
    }

    public boolean shutdownContainer(String container, String instanceUid) throws RemoteException {
        for (StandInNodeContainer instance : instances(container)) {
            if (instance.getUID().equals(instanceUid)) {
                running.remove(instance);
                instance.stop();
                event("Container shut down", container, "Instance " + instanceUid + " stopped at the console's request");
                return true;
            }
        }
        event("Shutdown refused", container, "No running instance " + instanceUid);
        return false;
    }

    private List<StandInNodeContainer> instances(String container) {
        List<StandInNodeContainer> found = new ArrayList<StandInNodeContainer>();
        for (StandInNodeContainer instance : running) {
            if (instance.getName().equals(container)) {
                found.add(instance);
            }
        }
        return found;
    }

    private static ICMSContainer[] stubs(List<StandInNodeContainer> instances) {
        ICMSContainer[] stubs = new ICMSContainer[instances.size()];
        for (int i = 0; i < stubs.length; i++) {
            stubs[i] = instances.get(i).getStub();
        }
        return stubs;
    }

    static String newUid() {
        return UUID.randomUUID().toString().substring(0, 8).toUpperCase();
    }

    // Machine

    public double getFreeCPU() throws RemoteException {
        java.lang.management.OperatingSystemMXBean os = ManagementFactory.getOperatingSystemMXBean();
        double load = 0;
        if (os instanceof com.sun.management.OperatingSystemMXBean) {
            load = Math.max(0, ((com.sun.management.OperatingSystemMXBean) os).getCpuLoad());
        }
        return 100 - load * 100;
    }

    public int getLogDirSize() throws RemoteException {
        try (Stream<Path> paths = Files.walk(dir.toPath())) {
            return (int) (paths.filter(Files::isRegularFile).mapToLong(p -> p.toFile().length()).sum() / 1024);
        } catch (IOException ex) {
            throw new RemoteException("Cannot size " + dir, ex);
        }
    }

    // Logs

    public long getErrorLogFileSize(String container, String uid) throws RemoteException {
        return log(container, uid).getErrorLogFileSize();
    }

    public long getOutLogFileSize(String container, String uid) throws RemoteException {
        return log(container, uid).getOutLogFileSize();
    }

    public InputStream getErrorLogFileStream(String container, String uid) throws RemoteException {
        return log(container, uid).getErrorLogFileStream();
    }

    public InputStream getOutLogFileStream(String container, String uid) throws RemoteException {
        return log(container, uid).getOutLogFileStream();
    }

    /** The running instance's log, or the files an instance that has stopped left behind. */
    private ProcessLog log(String container, String uid) {
        for (StandInNodeContainer instance : instances(container)) {
            if (instance.getUID().equals(uid)) {
                return instance.getLog();
            }
        }
        return new ProcessLog(new File(new File(logDir, "containers"), container), uid, uid);
    }

    public EventLogEntry[] getLogEntries() throws RemoteException {
        return events.toArray(new EventLogEntry[0]);
    }

    /** The last rows records of every instance the component has had, at or above severity, oldest first. */
    public String[] getLogFile(String component, int rows, int severity) throws RemoteException {
        File[] files = new File(new File(logDir, "components"), component).listFiles((d, n) -> n.endsWith(".log"));
        if (files == null) {
            return null;
        }
        List<String> records = new ArrayList<String>();
        for (File file : files) {
            String uid = file.getName().substring(0, file.getName().length() - 4);
            records.addAll(List.of(new ProcessLog(file.getParentFile(), uid, uid).getLogFile(rows, severity)));
        }
        records.sort(Comparator.comparing(record -> record.split("\\|")[7]));
        return records.isEmpty() ? null
                : records.subList(Math.max(0, records.size() - rows), records.size()).toArray(new String[0]);
    }

    void event(String action, String name, String reason) {
        events.add(new EventLogEntry(action, new Date(), name, reason));
    }

    // Manifests

    public String[] getManifestNames() throws RemoteException {
        ServerManifest[] all = manifests.getManifests();
        String[] names = new String[all.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = all[i].getName();
        }
        return names;
    }

    public String getManifestStatus(String name) throws RemoteException {
        return new ServerManifest(manifests, name).getStatus();
    }

    public Date getManifestActivationDate(String name) throws RemoteException {
        return new ServerManifest(manifests, name).getActivationDate();
    }

    public void setManifestStatus(String name, String status) throws RemoteException {
        manifest(name).setStatus(status);
        event("Manifest status", name, "Status set to " + status);
    }

    public void setManifestActivationDate(String name, Date date) throws RemoteException {
        manifest(name).setActivationDate(date);
        event("Manifest activation date", name, "Activation date set to " + date);
    }

    private ServerManifest manifest(String name) throws RemoteException {
        ServerManifest manifest = new ServerManifest(manifests, name);
        if (!manifest.exists()) {
            throw new RemoteException("No manifest " + name + " on this node");
        }
        return manifest;
    }

    /** Unpacks the zip (manifest.properties and files/...) into manifests/name/, replacing a manifest of that name. */
    public void createManifest(String name, byte[] zip) throws RemoteException {
        Path root = new File(new File(dir, "manifests"), name).toPath().toAbsolutePath().normalize();
        try {
            if (Files.exists(root)) {
                try (Stream<Path> old = Files.walk(root)) {
                    old.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
                }
            }
            try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
                for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                    Path target = root.resolve(entry.getName()).normalize();
                    if (!target.startsWith(root)) {
                        throw new IOException("Entry outside the manifest: " + entry.getName());
                    }
                    if (entry.isDirectory()) {
                        Files.createDirectories(target);
                    } else {
                        Files.createDirectories(target.getParent());
                        Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        } catch (IOException ex) {
            event("Manifest refused", name, ex.toString());
            throw new RemoteException("Cannot install manifest " + name, ex);
        }
        ServerManifest manifest = new ServerManifest(manifests, name);
        event("Manifest created", name, manifest.getFileEntries().length + " files, status " + manifest.getStatus()
                + ", activation " + manifest.getActivationDate());
    }

    // Helpers

    private synchronized boolean save() {
        try {
            tuningStore.write(new TreeMap<String, ContainerTuning>(tunings));
            return true;
        } catch (ObjectStoreException ex) {
            event("Save failed", "tunings", ex.getMessage());
            return false;
        }
    }

    /** A deep copy, so that no caller shares a tuning with the node. */
    static ContainerTuning copy(ContainerTuning tuning) throws RemoteException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(tuning);
            }
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
                return (ContainerTuning) in.readObject();
            }
        } catch (IOException | ClassNotFoundException ex) {
            throw new RemoteException("Cannot copy the tuning of " + tuning.getContainerName(), ex);
        }
    }
}
