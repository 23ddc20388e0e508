package com.zentelio.mc;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class MainFrameClosure2 extends FileFilter {

	private final MainFrame frame;
	
	MainFrameClosure2(MainFrame frame) {
		this.frame = frame;
	}

	public boolean accept(File file) {
		String name = file.getName().toLowerCase();
		return file.isDirectory() || name.endsWith(".ser") || name.endsWith(".xml");
	}

	public String getDescription() {
		return "Container Vitals (*.ser;*.xml)";
	}
}
