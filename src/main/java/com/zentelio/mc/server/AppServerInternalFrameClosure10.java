package com.zentelio.mc.server;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

class AppServerInternalFrameClosure10 extends InternalFrameAdapter {

	private final AppServerInternalFrame frame;
	
	AppServerInternalFrameClosure10(AppServerInternalFrame frame) {
		this.frame = frame;
	}

	public void internalFrameClosing(InternalFrameEvent e) {
		frame.dispose();
	}
}
