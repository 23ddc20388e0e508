/*
 * Pushes an edited activation date from the spin field to the node monitor for the manifest in the
 * selected table row.
 */
package com.zentelio.mc.server;

import com.zentelio.cr.download.update.ServerManifest;
import com.klg.jclass.util.value.JCValueEvent;
import com.klg.jclass.util.value.JCValueListener;

import java.util.Calendar;

import javax.swing.JOptionPane;

class ActivationDateListener implements JCValueListener {

	private final AppServerInternalFrame.ActivationDateEditor editor;
	
	ActivationDateListener(AppServerInternalFrame.ActivationDateEditor editor) {
		this.editor = editor;
	}

	public void valueChanged(JCValueEvent event) {
		try {
			Calendar cal = (Calendar) editor.spinField.getValue();
			// The manifest name comes from the ServerManifest in column 0 of the currently
			// selected row.
			editor.frame.theNodeMonitor.setManifestActivationDate(((ServerManifest) editor.frame.modelManifests
					.getValueAt(editor.frame.tblManifests.getSelectedRow(), 0)).getName(), cal.getTime());
		}
		catch (Exception ex) {
			// Any failure, including one from the remote call, is reported in an error dialog
			// instead of propagating.
			JOptionPane.showMessageDialog(editor.frame, "Exception: " + ex, "Manifest Date",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Intermediate changes are ignored; only valueChanged sends a date.
	 */
	public void valueChanging(JCValueEvent event) {
	}
}
