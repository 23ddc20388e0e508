package com.zentelio.cr.node;

import java.io.Serializable;
import java.util.Date;

/**
 * One sample of one container instance.
 */
public class ContainerVitals implements Serializable {
    private static final long serialVersionUID = 1L;

    private final Date createDate;
    private final String containerName;
    private final String uid;
    private final long freeHeapMemory;
    private final long totalHeapMemory;
    private final long actualMemory;
    private final long millisUp;
    private final double cpuPercent;
    private final double memoryPercent;
    private final int componentInstanceCount;
    private final long totalTxns;
    private final boolean exceptionOccured;

    /**
     * @param freeHeapMemory  bytes
     * @param totalHeapMemory bytes
     * @param actualMemory    KB
     * @param millisUp        uptime in ms
     * @param cpuPercent      0 to 100
     * @param memoryPercent   0 to 100
     * @param totalTxns       cumulative transaction count
     * @param exceptionOccured true while the error log has content
     */
    public ContainerVitals(Date createDate, String containerName, String uid, long freeHeapMemory, long totalHeapMemory,
                           long actualMemory, long millisUp, double cpuPercent, double memoryPercent,
                           int componentInstanceCount, long totalTxns, boolean exceptionOccured) {
        this.createDate = createDate != null ? createDate : new Date();
        this.containerName = containerName;
        this.uid = uid;
        this.freeHeapMemory = freeHeapMemory;
        this.totalHeapMemory = totalHeapMemory;
        this.actualMemory = actualMemory;
        this.millisUp = millisUp;
        this.cpuPercent = cpuPercent;
        this.memoryPercent = memoryPercent;
        this.componentInstanceCount = componentInstanceCount;
        this.totalTxns = totalTxns;
        this.exceptionOccured = exceptionOccured;
    }

    /** The sample time. */
    public Date getCreateDate() {
        return createDate;
    }

    public String getContainerName() {
        return containerName;
    }

    /** The container instance. */
    public String getUID() {
        return uid;
    }

    /** In bytes. */
    public long getFreeHeapMemory() {
        return freeHeapMemory;
    }

    /** In bytes. */
    public long getTotalHeapMemory() {
        return totalHeapMemory;
    }

    /** In KB. */
    public long getActualMemory() {
        return actualMemory;
    }

    /** Uptime in ms. */
    public long getMillisUp() {
        return millisUp;
    }

    public double getCpuPercent() {
        return cpuPercent;
    }

    public double getMemoryPercent() {
        return memoryPercent;
    }

    public int getComponentInstanceCount() {
        return componentInstanceCount;
    }

    /** Cumulative transaction count. */
    public long getTotalTxns() {
        return totalTxns;
    }

    /** True while the error log has content. */
    public boolean hasExceptionOccured() {
        return exceptionOccured;
    }
}
