/*
 * Renders a cell whose value is itself a JTable by placing that table inside this panel, with its
 * background matched to the host table's selection state.
 */
package com.cisco.ac.client;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

  /**
   * Table Cell Renderer that displays a JTable cell value
   */
   class ACManagerCallTableRenderer extends JPanel implements TableCellRenderer
  {
      JTable _table = new JTable();

      public ACManagerCallTableRenderer()
      {
        setLayout(new BorderLayout());
        add(_table);
        setBackground(Color.white);

      }

    public Component getTableCellRendererComponent(JTable table, Object valueToBeDisplayed,
                boolean isSelected, boolean hasFocus, int row, int col)
    {
        // removeAll drops the previous cell's table, including the initial empty one; the value
        // must be a JTable, or the cast throws ClassCastException.
        removeAll();

        if (isSelected)
            ((JTable)valueToBeDisplayed).setBackground(table.getSelectionBackground());
        else
            ((JTable)valueToBeDisplayed).setBackground(table.getBackground());

        add((JTable)valueToBeDisplayed);
        return this;
     }
  }
