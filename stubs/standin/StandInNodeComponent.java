// Part of the stand-in hosts (stand-in for a Zentelio component instance, which cannot be had): one running
// instance of a component class in a stand-in container; every remote call to it counts as a transaction and is timed.
package standin;

import com.zentelio.cr.node.CMSComponent;
import com.zentelio.cr.node.ComponentVitals;
import com.zentelio.cr.node.ICMSComponent;
import com.zentelio.cr.node.PerformanceVital;

import java.io.File;
import java.rmi.NoSuchObjectException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

public class StandInNodeComponent implements ICMSComponent {
    private static final String CLASS = StandInNodeComponent.class.getName();

    private final StandInNodeContainer container;
    private final String name;
    private final String className;
    private final String uid;
    private final ProcessLog log;
    private final long startMillis = System.currentTimeMillis();
    private final Map<String, long[]> timings = new TreeMap<String, long[]>(); // method -> calls, total, min, max ms
    private CMSComponent component;
    private ICMSComponent stub;
    private boolean available = true;
    private int currentConnections;
    private int maxConnections;
    private Date maxConnectionTime;
    private long txns;
    private long txnsAtLastSample;
    private long txnsInLastPeriod;

    /** Instance uid of component name (class className), logging to uid.* in logDir. */
    StandInNodeComponent(StandInNodeContainer container, String name, String className, String uid, File logDir) {
        this.container = container;
        this.name = name;
        this.className = className;
        this.uid = uid;
        log = new ProcessLog(logDir, uid, uid);
    }

    /** Creates the component object from its class and exports the instance. */
    void start() throws Exception {
        try {
            component = Class.forName(className).asSubclass(CMSComponent.class).getDeclaredConstructor().newInstance();
            stub = (ICMSComponent) UnicastRemoteObject.exportObject(this, 0);
        } catch (Exception ex) {
            log.error(CLASS, "start", "Component " + name + " instance " + uid + " failed to start", ex);
            throw ex;
        }
        log.info(CLASS, "start", "Component " + name + " instance " + uid + " started: " + component.getClass().getName());
    }

    void stop() {
        try {
            UnicastRemoteObject.unexportObject(this, true);
        } catch (NoSuchObjectException ex) {
            // never exported or already stopped
        }
        log.info(CLASS, "stop", "Component " + name + " instance " + uid + " shut down after " + txns + " transactions");
    }

    String getUID() {
        return uid;
    }

    ICMSComponent getStub() {
        return stub;
    }

    public boolean isAvailable() {
        long begin = begin();
        try {
            synchronized (this) {
                return available;
            }
        } finally {
            end("isAvailable", begin);
        }
    }

    public void setAvailable(boolean available) {
        long begin = begin();
        try {
            synchronized (this) {
                if (this.available != available) {
                    this.available = available;
                    String state = available ? "in service" : "out of service";
                    log.info(CLASS, "setAvailable", "Component " + name + " instance " + uid + " " + state);
                    container.event(available ? "Available" : "Unavailable", name, "Instance " + uid + " " + state);
                }
            }
        } finally {
            end("setAvailable", begin);
        }
    }

    /** The state now; the transactions per period are those of the last sampling period. */
    synchronized ComponentVitals vitals() {
        PerformanceVital[] performance = new PerformanceVital[timings.size()];
        int i = 0;
        for (Map.Entry<String, long[]> entry : timings.entrySet()) {
            long[] t = entry.getValue();
            performance[i++] = new PerformanceVital(entry.getKey(), t[3], t[2], t[1] / t[0]);
        }
        return new ComponentVitals(name, uid, new Date(), available, currentConnections, maxConnections,
                maxConnectionTime, txns, System.currentTimeMillis() - startMillis, txnsInLastPeriod, performance);
    }

    /** Ends a sampling period and gives the state at its end. */
    synchronized ComponentVitals sample() {
        txnsInLastPeriod = txns - txnsAtLastSample;
        txnsAtLastSample = txns;
        return vitals();
    }

    /** A call comes in: one more connection. */
    private synchronized long begin() {
        currentConnections++;
        if (currentConnections > maxConnections) {
            maxConnections = currentConnections;
            maxConnectionTime = new Date();
        }
        return System.nanoTime();
    }

    /** The call is done: one more transaction, timed in ms. */
    private synchronized void end(String method, long begin) {
        long millis = (System.nanoTime() - begin) / 1000000;
        currentConnections--;
        txns++;
        container.countTxn();
        long[] t = timings.computeIfAbsent(method, k -> new long[]{0, 0, Long.MAX_VALUE, 0});
        t[0]++;
        t[1] += millis;
        t[2] = Math.min(t[2], millis);
        t[3] = Math.max(t[3], millis);
    }
}
