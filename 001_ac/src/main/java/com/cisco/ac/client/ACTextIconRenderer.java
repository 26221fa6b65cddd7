/*
 * Renders a table cell whose value is an ACHeaderImageText, showing its text and image in the
 * table's font, with the selection or normal background. For an ACManagerTable it also colors the
 * text by login state: it takes the manager at the same row index from the shared ACManagersList
 * and uses gray when logged out and black when logged in. The one renderer instance is returned
 * for every cell, so each call sets the properties it depends on.
 */
package com.cisco.ac.client;

import com.cisco.ac.client.util.ACHeaderImageText;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Title:        AC
 * Description:  Rendering for text/icon in table
 */
public class ACTextIconRenderer  extends DefaultTableCellRenderer
{

    //--------------------------------------------------------------------------------------------
    public ACTextIconRenderer()
    //--------------------------------------------------------------------------------------------
    {
    }

    //--------------------------------------------------------------------------------------------
    public Component getTableCellRendererComponent(JTable table, Object value,
                         boolean isSelected,boolean hasFocus,
                         int row, int column)
    //--------------------------------------------------------------------------------------------
    {
        // The value must be an ACHeaderImageText: any other type throws ClassCastException here,
        // and a null value throws NullPointerException on the next line.
        ACHeaderImageText val = (ACHeaderImageText)value;

        setText(val.text());
        setIcon(val.image());

        // Set the font
        setFont(table.getFont());

        if (isSelected) {
            setBackground(table.getSelectionBackground());
        } else {
            setBackground(table.getBackground());
        }

        // Set the font color to gray if the manager is currently logged out.
        if ( table instanceof ACManagerTable )
        {
            // The row index is used directly as the list index, so table row 2 reads the manager
            // at position 2 of ACManagersList.
            ACManager manager = ACManagersList.instance().getManagerAtIndex(row);

            // With no manager at that index, or for other tables, the foreground is not set and
            // keeps whatever color the previous cell left on this shared component.
            if(manager != null)
            {
                if(!manager.getLoggedIn())
                {
                    setForeground(Color.gray);
                }
                else
                {
                    setForeground(Color.black);
                }
            }
        }
        // The same component is returned for every cell and only repainted, so it must not be
        // stored per cell.
        return this;
    }

}
