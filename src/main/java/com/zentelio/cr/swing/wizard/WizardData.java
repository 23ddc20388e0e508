package com.zentelio.cr.swing.wizard;

import java.util.Hashtable;

/**
 * The values gathered by a wizard's steps. The WizardDlg owns one and hands it
 * to every step's start, stop and finish.
 */
public class WizardData extends Hashtable<Object, Object> {
}
