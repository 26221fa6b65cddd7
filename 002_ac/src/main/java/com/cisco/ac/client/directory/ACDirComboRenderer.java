package com.cisco.ac.client.directory;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renders the entries of the narrow department combo of the directory window; each entry also
 * shows its whole text as a tooltip, since long department names are cut off.
 */
public class ACDirComboRenderer extends DefaultListCellRenderer
{
	public Component getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus)
	{
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		setToolTipText((value == null) ? null : value.toString());
		return this;
	}
}
