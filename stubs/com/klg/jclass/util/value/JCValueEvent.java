// Stand-in for KL Group JClass's JCValueEvent (outside code that cannot be had), written from its callers.
package com.klg.jclass.util.value;

import java.util.EventObject;

/** A change of a field's value; the source is the field. */
public class JCValueEvent extends EventObject {

    public JCValueEvent(Object source) {
        super(source);
    }
}
