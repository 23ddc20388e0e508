/*
 * Jumps to the tab for a row double-clicked in the summary table and scrolls the tab strip so that
 * tab sits near the middle of the frame.
 */
package com.zentelio.mc.server;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class ContainerDoubleClickListener extends MouseAdapter {

	private final AppServerInternalFrame frame;
	
	ContainerDoubleClickListener(AppServerInternalFrame frame) {
		this.frame = frame;
	}

	public void mouseClicked(MouseEvent me) {
		if (me.getClickCount() == 2) {
			// Row r maps to tab r+1; with no selection the row is -1, giving tab 0.
			int index = frame.tblAll.getSelectedRow() + 1;
			if (index >= frame.tabMain.getTabCount()) {
				return;
			}
			frame.tabMain.setSelectedIndex(index);
			frame.theFrame.updateMenus();
			// Set the scroller to the tab which was clicked
			int i, value = 0;
			for (i = 0; i < index; i++) {
				// Estimates the tab's offset as the sum of preceding titles' pixel widths plus 10
				// each, e.g. titles 50 and 60 wide give 120.
				value += SwingUtilities
						.computeStringWidth(frame.tabMain.getFontMetrics(frame.tabMain.getFont()),
								frame.tabMain.getTitleAt(i))
						+ 10;
			}
			// Subtracting half the frame width centres the tab; with width 400 the offset 120
			// becomes -80.
			value -= frame.getWidth() / 2;
			frame.hbar.setValue(value);
		}
	}
}
