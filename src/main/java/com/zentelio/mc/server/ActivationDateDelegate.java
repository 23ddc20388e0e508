/*
 * Converts between the Date held in a table cell and the Calendar used by the editor's spin field.
 */
package com.zentelio.mc.server;

import java.util.Calendar;
import java.util.Date;

class ActivationDateDelegate extends AppServerInternalFrame.ActivationDateEditor.Delegate {

	private final AppServerInternalFrame.ActivationDateEditor editor;
	
	ActivationDateDelegate(AppServerInternalFrame.ActivationDateEditor editor) {
		// Qualified superclass constructor call, binding the inner Delegate class to this editor
		// as its enclosing instance.
		editor.super();
		this.editor = editor;
	}

	public void setValue(Object value) {
		// A null cell value leaves the spin field showing its previous date.
		if (value != null) {
			Calendar cal = Calendar.getInstance();
			cal.setTime((Date) value);
			editor.spinField.setValue(cal);
		}
	}

	public Object getCellEditorValue() {
		return ((Calendar) editor.spinField.getValue()).getTime();

	}
}
