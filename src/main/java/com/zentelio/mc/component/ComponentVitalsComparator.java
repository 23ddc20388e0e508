package com.zentelio.mc.component;

import com.zentelio.cr.node.ComponentVitals;

import java.util.Comparator;

/**
 * <p>Title: ComponentVitalsComparator</p>
 * <p>Description: Orders component vitals by component name and UID</p>
 */
class ComponentVitalsComparator implements Comparator  {

    /**
     * Compares name and UID joined as one string. The UID therefore sorts as text: "Cache10" comes
     * before "Cache9".
     */
    public int compare(Object o1, Object o2)  {
        ComponentVitals c1 = (ComponentVitals)o1;
        ComponentVitals c2 = (ComponentVitals)o2;
        String key1 = c1.getComponentName() + c1.getUID();
        String key2 = c2.getComponentName() + c2.getUID();
        return(key1.compareTo(key2));
    }


}
