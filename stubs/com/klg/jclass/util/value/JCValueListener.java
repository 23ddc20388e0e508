// Stand-in for KL Group JClass's JCValueListener (outside code that cannot be had), written from its callers.
package com.klg.jclass.util.value;

import java.util.EventListener;

/** Told before (valueChanging) and after (valueChanged) each committed change of a field's value. */
public interface JCValueListener extends EventListener {

    void valueChanging(JCValueEvent event);

    void valueChanged(JCValueEvent event);
}
