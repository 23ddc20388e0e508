/*
 * File chooser filter that shows directories and files ending in ".xls" or ".xl".
 */
package com.zentelio.mc.server;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class ExcelFileFilter extends FileFilter {

	private final AppServerInternalFrame frame;
	
	ExcelFileFilter(AppServerInternalFrame frame) {
		this.frame = frame;
	}

	public boolean accept(File file) {
		String extension = "";
		if (file.getName().lastIndexOf('.') > 0) {
			// Extension is taken after the last dot and lower-cased, so "Report.XLS" yields "xls"
			// and is accepted.
			extension = file.getName().substring(file.getName().lastIndexOf('.') + 1).toLowerCase();
		}
		if (extension != "" && !file.isDirectory()) {
			return (extension.equals("xls") | extension.equals("xl"));
		}
		else {
			// Directories are always accepted so the user can navigate.
			return file.isDirectory();
		}
	}

	public String getDescription() {
		return "MS-Excel (*.xl;*.xls)";
	}
}
