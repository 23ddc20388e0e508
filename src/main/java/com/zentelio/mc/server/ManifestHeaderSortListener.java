/*
 * Sorts the manifest table by a column when its header is double-clicked.
 */
package com.zentelio.mc.server;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ManifestHeaderSortListener extends MouseAdapter {

	private final AppServerInternalFrame frame;
	
	ManifestHeaderSortListener(AppServerInternalFrame frame) {
		this.frame = frame;
	}

	public void mouseClicked(MouseEvent me) {
		if (me.getClickCount() == 2) {
			// Maps the click position to a column and uses that column's display name as the sort
			// key.
			String name = frame.tblManifests.getColumnName(frame.tblManifests.getTableHeader()
					.columnAtPoint(me.getPoint()));
			frame.modelManifests.sort(name);
			// Header is repainted so any sort indicator drawn from the model's state is refreshed.
			frame.tblManifests.getTableHeader().repaint();
		}
	}
}
