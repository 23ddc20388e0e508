package com.zentelio.cr.node;

import java.io.Serializable;
import java.util.Date;

/**
 * One sample of one component instance.
 */
public class ComponentVitals implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String componentName;
    private final String uid;
    private final Date createDate;
    private final boolean available;
    private final int currentConnection;
    private final int maxConnection;
    private final Date maxConnectionTime;
    private final long totalTxnCount;
    private final long millisUp;
    private final double txnPerPeriod;
    private final PerformanceVital[] performanceVitals;

    /** A placeholder for an instance not yet sampled: created now, everything else empty. */
    public ComponentVitals(String componentName, String uid) {
        this(componentName, uid, new Date(), false, 0, 0, null, 0, 0, 0, null);
    }

    /**
     * @param currentConnection current connections
     * @param maxConnection     peak connections
     * @param maxConnectionTime when the peak was; may be null
     * @param totalTxnCount     cumulative transaction count
     * @param millisUp          uptime in ms
     * @param txnPerPeriod      transactions in the last period
     */
    public ComponentVitals(String componentName, String uid, Date createDate, boolean available, int currentConnection,
                           int maxConnection, Date maxConnectionTime, long totalTxnCount, long millisUp,
                           double txnPerPeriod, PerformanceVital[] performanceVitals) {
        this.componentName = componentName;
        this.uid = uid;
        this.createDate = createDate != null ? createDate : new Date();
        this.available = available;
        this.currentConnection = currentConnection;
        this.maxConnection = maxConnection;
        this.maxConnectionTime = maxConnectionTime;
        this.totalTxnCount = totalTxnCount;
        this.millisUp = millisUp;
        this.txnPerPeriod = txnPerPeriod;
        this.performanceVitals = performanceVitals != null ? performanceVitals : new PerformanceVital[0];
    }

    public Date getCreateDate() {
        return createDate;
    }

    public String getComponentName() {
        return componentName;
    }

    /** The component instance. */
    public String getUID() {
        return uid;
    }

    public boolean isAvailable() {
        return available;
    }

    public int getCurrentConnection() {
        return currentConnection;
    }

    public int getMaxConnection() {
        return maxConnection;
    }

    /** When the peak was; may be null. */
    public Date getMaxConnectionTime() {
        return maxConnectionTime;
    }

    public long getTotalTxnCount() {
        return totalTxnCount;
    }

    public long getMillisUp() {
        return millisUp;
    }

    public double getTxnPerPeriod() {
        return txnPerPeriod;
    }

    /** Never null. */
    public PerformanceVital[] getPerformanceVitals() {
        return performanceVitals;
    }
}
