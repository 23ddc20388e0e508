// Stand-in for KL Group JClass Chart's JCPickListener (outside code that cannot be had), written from its callers.
package com.klg.jclass.chart;

import java.util.EventListener;

public interface JCPickListener extends EventListener {

    void pick(JCPickEvent event);
}
