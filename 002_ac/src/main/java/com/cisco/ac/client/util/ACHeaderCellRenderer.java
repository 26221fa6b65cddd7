package com.cisco.ac.client.util;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * Renders a table column header: an ACHeaderImageText shows its text with its icon (for example
 * the sort arrow) and its tooltip; any other value shows as text.
 */
public class ACHeaderCellRenderer extends DefaultTableCellRenderer
{
	public ACHeaderCellRenderer()
	{
		super();
		setHorizontalAlignment(CENTER);
		setHorizontalTextPosition(LEADING);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column)
	{
		if (table != null) {
			JTableHeader header = table.getTableHeader();
			if (header != null) {
				setForeground(header.getForeground());
				setBackground(header.getBackground());
				setFont(header.getFont());
			}
		}
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));

		if (value instanceof ACHeaderImageText) {
			ACHeaderImageText header = (ACHeaderImageText)value;
			setIcon(header.image());
			setText(header.text());
			setToolTipText(header.tooltip());
		}
		else {
			setIcon(null);
			setText((value == null) ? "" : value.toString());
			setToolTipText(null);
		}
		return this;
	}
}
