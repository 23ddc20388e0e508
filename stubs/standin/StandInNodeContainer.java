// Part of the stand-in hosts (stand-in for a Zentelio container process, which cannot be had): one running
// container instance of the stand-in node, running its component instances in this JVM.
package standin;

import com.zentelio.cr.node.ComponentTuning;
import com.zentelio.cr.node.ComponentVitals;
import com.zentelio.cr.node.ContainerTuning;
import com.zentelio.cr.node.ContainerVitals;
import com.zentelio.cr.node.ContainerVitalsHolder;
import com.zentelio.cr.node.EventLogEntry;
import com.zentelio.cr.node.ICMSComponent;
import com.zentelio.cr.node.ICMSContainer;

import java.io.File;
import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class StandInNodeContainer implements ICMSContainer {
    private static final String CLASS = StandInNodeContainer.class.getName();

    private final StandInNode node;
    private final String name;
    private final String uid;
    private final File componentLogDir;
    private final ProcessLog log;
    private final long startMillis = System.currentTimeMillis();
    private final int historyLimit;
    private final ContainerVitalsHolder vitals;
    private final Map<String, List<StandInNodeComponent>> components = new LinkedHashMap<String, List<StandInNodeComponent>>();
    private final List<EventLogEntry> events = Collections.synchronizedList(new ArrayList<EventLogEntry>());
    private final AtomicLong totalTxns = new AtomicLong();
    private ICMSContainer stub;

    /** Instance uid of container, logging to uid.* in logDir; its components log under componentLogDir. */
    StandInNodeContainer(StandInNode node, String name, String uid, File logDir, File componentLogDir) {
        this.node = node;
        this.name = name;
        this.uid = uid;
        this.componentLogDir = componentLogDir;
        log = new ProcessLog(logDir, uid, uid);
        ContainerTuning tuning = node.tuning(name);
        int hours = Math.max(1, tuning != null ? tuning.getHoursOfHistory() : 1);
        historyLimit = (int) (hours * 3600 / StandInNode.SAMPLE_SECONDS);
        vitals = new ContainerVitalsHolder(name, uid, historyLimit);
    }

    /** Exports the instance, starts each component's minimum count and takes a first vitals sample. */
    synchronized void start() throws RemoteException {
        stub = (ICMSContainer) UnicastRemoteObject.exportObject(this, 0);
        log.info(CLASS, "start", "Container " + name + " instance " + uid + " started");
        event("Started", name, "Instance " + uid + " started");
        applyTuning();
        sample();
    }

    /** Stops every component instance and the container instance. */
    synchronized void stop() {
        for (List<StandInNodeComponent> list : components.values()) {
            for (StandInNodeComponent component : list) {
                component.stop();
            }
        }
        components.clear();
        log.info(CLASS, "stop", "Container " + name + " instance " + uid + " shut down");
        event("Shut down", name, "Instance " + uid + " stopped");
        try {
            UnicastRemoteObject.unexportObject(this, true);
        } catch (NoSuchObjectException ex) {
            // already unexported
        }
    }

    /** Brings the running components in line with the tuning: removed ones stop, counts go into min..max. */
    synchronized void applyTuning() {
        ContainerTuning tuning = node.tuning(name);
        List<String> configured = Arrays.asList(tuning == null ? new String[0] : tuning.getComponentNames());
        for (String component : new ArrayList<String>(components.keySet())) {
            if (!configured.contains(component)) {
                for (StandInNodeComponent instance : components.remove(component)) {
                    instance.stop();
                }
                log.info(CLASS, "applyTuning", "Component " + component + " removed from the configuration: stopped");
                event("Component removed", component, "No longer configured");
            }
        }
        for (String component : configured) {
            ComponentTuning ct = tuning.getComponentTuning(component);
            List<StandInNodeComponent> list = running(component);
            while (list.size() > ct.getDefaultMaxCount()) {
                StandInNodeComponent instance = list.remove(list.size() - 1);
                instance.stop();
                event("Component shut down", component, "Instance " + instance.getUID() + " above the maximum count");
            }
            for (int i = list.size(); i < ct.getDefaultMinCount(); i++) {
                if (startInstance(ct) == null) {
                    break;
                }
            }
        }
        log.info(CLASS, "applyTuning", "Configuration applied: " + getTotalInstanceCount() + " component instances");
    }

    /** Takes one vitals sample of the instance and of each component instance. */
    synchronized void sample() {
        ContainerVitals sample = VitalsSampler.sample(name, uid, startMillis, getTotalInstanceCount(), totalTxns.get(),
                hasException());
        vitals.addContainerVitals(sample);
        for (List<StandInNodeComponent> list : components.values()) {
            for (StandInNodeComponent component : list) {
                vitals.addComponentVitals(component.sample());
            }
        }
    }

    /** A refused or failed request: to the error log (the instance now has an exception) and the event log. */
    void refuse(String method, String message) {
        log.error(CLASS, method, message, null);
        event("Refused", name, message);
    }

    void event(String action, String subject, String reason) {
        events.add(new EventLogEntry(action, new Date(), subject, reason));
    }

    void countTxn() {
        totalTxns.incrementAndGet();
    }

    boolean hasException() {
        return log.hasException();
    }

    String getName() {
        return name;
    }

    ProcessLog getLog() {
        return log;
    }

    ICMSContainer getStub() {
        return stub;
    }

    public String getUID() {
        return uid;
    }

    public synchronized String[] getComponents() {
        return componentNames();
    }

    public synchronized ICMSComponent[] getCMSComponents(String component) {
        List<StandInNodeComponent> list = running(component);
        ICMSComponent[] stubs = new ICMSComponent[list.size()];
        for (int i = 0; i < stubs.length; i++) {
            stubs[i] = list.get(i).getStub();
        }
        return stubs;
    }

    public synchronized int getTotalInstanceCount() {
        int count = 0;
        for (List<StandInNodeComponent> list : components.values()) {
            count += list.size();
        }
        return count;
    }

    public int getMaxComponentCount(Date when) {
        int count = 0;
        for (ComponentTuning ct : componentTunings()) {
            count += ct.getDefaultMaxCount();
        }
        return count;
    }

    public int getMinComponentCount(Date when) {
        int count = 0;
        for (ComponentTuning ct : componentTunings()) {
            count += ct.getDefaultMinCount();
        }
        return count;
    }

    /** A copy of the history, taken under the lock the sampler writes it with. */
    public synchronized ContainerVitalsHolder getContainerVitalsHolder() {
        ContainerVitalsHolder copy = new ContainerVitalsHolder(name, uid, historyLimit);
        for (ContainerVitals sample : vitals.getContainerVitals()) {
            copy.addContainerVitals(sample);
        }
        for (String key : vitals.getComponentKeys()) {
            for (ComponentVitals sample : vitals.getComponentVitals(key)) {
                copy.addComponentVitals(sample);
            }
        }
        return copy;
    }

    /** The state of each running instance of the component now. */
    public synchronized ComponentVitals[] getComponentVitals(String component) {
        List<StandInNodeComponent> list = running(component);
        ComponentVitals[] result = new ComponentVitals[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = list.get(i).vitals();
        }
        return result;
    }

    public synchronized void requestComponentShutdown(String component, String componentUid) {
        List<StandInNodeComponent> list = running(component);
        for (StandInNodeComponent instance : list) {
            if (instance.getUID().equals(componentUid)) {
                list.remove(instance);
                instance.stop();
                log.info(CLASS, "requestComponentShutdown", "Component " + component + " instance " + componentUid + " shut down");
                event("Component shut down", component, "Instance " + componentUid + " stopped at the console's request");
                return;
            }
        }
        refuse("requestComponentShutdown", "Shutdown of component " + component + " instance " + componentUid
                + " refused: no such running instance");
    }

    public synchronized boolean startComponent(String component) {
        ContainerTuning tuning = node.tuning(name);
        ComponentTuning ct = tuning == null ? null : tuning.getComponentTuning(component);
        if (ct == null) {
            refuse("startComponent", "Start of component " + component + " refused: not configured in " + name);
            return false;
        }
        int count = running(component).size();
        if (count >= ct.getDefaultMaxCount()) {
            refuse("startComponent", "Start of component " + component + " refused: " + count
                    + " instances already run, the maximum is " + ct.getDefaultMaxCount());
            return false;
        }
        return startInstance(ct) != null;
    }

    public EventLogEntry[] getLogEntries() {
        return events.toArray(new EventLogEntry[0]);
    }

    public void clearErrorLog() {
        log.clearErrorLog();
        log.info(CLASS, "clearErrorLog", "Error log cleared");
        event("Error log cleared", name, "Instance " + uid + " cleared at the console's request");
    }

    /** Starts one instance of the component; a failure goes to the error log and gives null. */
    private StandInNodeComponent startInstance(ComponentTuning ct) {
        StandInNodeComponent instance = new StandInNodeComponent(this, ct.getName(), ct.getComponentClassName(),
                StandInNode.newUid(), new File(componentLogDir, ct.getName()));
        try {
            instance.start();
        } catch (Exception ex) {
            log.error(CLASS, "startComponent", "Component " + ct.getName() + " failed to start", ex);
            event("Refused", ct.getName(), "Start failed: " + ex);
            return null;
        }
        components.computeIfAbsent(ct.getName(), k -> new ArrayList<StandInNodeComponent>()).add(instance);
        log.info(CLASS, "startComponent", "Component " + ct.getName() + " instance " + instance.getUID() + " started");
        event("Component started", ct.getName(), "Instance " + instance.getUID() + " of " + ct.getComponentClassName());
        return instance;
    }

    /** The running instances of the component (a list of none when it has none). */
    private List<StandInNodeComponent> running(String component) {
        List<StandInNodeComponent> list = components.get(component);
        return list != null ? list : new ArrayList<StandInNodeComponent>();
    }

    private String[] componentNames() {
        ContainerTuning tuning = node.tuning(name);
        return tuning == null ? new String[0] : tuning.getComponentNames();
    }

    private List<ComponentTuning> componentTunings() {
        List<ComponentTuning> list = new ArrayList<ComponentTuning>();
        ContainerTuning tuning = node.tuning(name);
        if (tuning != null) {
            for (String component : tuning.getComponentNames()) {
                list.add(tuning.getComponentTuning(component));
            }
        }
        return list;
    }
}
