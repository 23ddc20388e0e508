// Stand-in for KL Group JClass's JCTimeValidator (outside code that cannot be had), written from its callers.
package com.klg.jclass.field.validate;

/** A time of day: h:mm:ss a. */
public class JCTimeValidator extends JCDateTimeValidator {

    public JCTimeValidator() {
        super("h:mm:ss a");
    }
}
