package com.zentelio.mc;

import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

class MainFrameClosure extends InternalFrameAdapter {

	private final MainFrame frame;
	
	MainFrameClosure(MainFrame frame) {
		this.frame = frame;
	}

	public void internalFrameActivated(InternalFrameEvent e) {
		frame.currentFrame = e.getInternalFrame();
		frame.updateMenus();
		frame.setTitleSubString(e.getInternalFrame().getTitle());
	}

	public void internalFrameClosed(InternalFrameEvent e) {
		if (frame.currentFrame == e.getInternalFrame()) {
			frame.currentFrame = new JInternalFrame();
			frame.updateMenus();
			frame.setTitleSubString(null);
		}
	}
}
