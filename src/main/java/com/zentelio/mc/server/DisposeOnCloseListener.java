/*
 * Disposes the application server frame as soon as the user closes it.
 */
package com.zentelio.mc.server;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

class DisposeOnCloseListener extends InternalFrameAdapter {

	private final AppServerInternalFrame frame;
	
	DisposeOnCloseListener(AppServerInternalFrame frame) {
		this.frame = frame;
	}

	public void internalFrameClosing(InternalFrameEvent e) {
		frame.dispose();
	}
}
