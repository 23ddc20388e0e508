package com.zentelio.mc;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MainFrameClosure3 extends WindowAdapter {

	private final MainFrame frame;
	
	MainFrameClosure3(MainFrame frame) {
		this.frame = frame;
	}

	public void windowClosing(WindowEvent e) {
		frame.exit();
	}
}
