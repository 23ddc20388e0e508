// Stand-in for KL Group JClass's JCDateValidator (outside code that cannot be had), written from its callers.
package com.klg.jclass.field.validate;

/** A date: M/dd/yyyy. */
public class JCDateValidator extends JCDateTimeValidator {

    public JCDateValidator() {
        super("M/dd/yyyy");
    }
}
