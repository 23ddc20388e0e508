// Part of the stand-in hosts: samples a container instance's vitals from this JVM (heap, memory, CPU, uptime).
package standin;

import com.zentelio.cr.node.ContainerVitals;

import java.lang.management.ManagementFactory;
import java.util.Date;

public class VitalsSampler {

    /** A sample of this JVM now, for an instance started at startMillis, with the caller's own counters. */
    public static ContainerVitals sample(String container, String uid, long startMillis, int componentCount,
                                         long totalTxns, boolean exception) {
        Runtime rt = Runtime.getRuntime();
        long free = rt.freeMemory();
        long total = rt.totalMemory();
        double cpu = 0;
        java.lang.management.OperatingSystemMXBean os = ManagementFactory.getOperatingSystemMXBean();
        if (os instanceof com.sun.management.OperatingSystemMXBean) {
            cpu = Math.max(0, ((com.sun.management.OperatingSystemMXBean) os).getProcessCpuLoad() * 100);
        }
        return new ContainerVitals(new Date(), container, uid, free, total, (total - free) / 1024,
                System.currentTimeMillis() - startMillis, cpu, 100.0 * (total - free) / rt.maxMemory(),
                componentCount, totalTxns, exception);
    }
}
