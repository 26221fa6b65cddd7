package com.cisco.ac.client.util;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * This class provides the renderer for any table header/column
 * which wants to use an icon rather than a string
 */
public class ACTableIconRenderer extends DefaultTableCellRenderer {
    public ACTableIconRenderer() { super(); setHorizontalAlignment(JLabel.CENTER); }

    public void setValue(Object value) {
        if( value instanceof ACImageIcon ) {
            setIcon( (Icon) value );
            String tip = ( (ACImageIcon) value ).name();
            // The name must not be null here. An empty name clears the tooltip.
            if( tip.length() > 0 )
                setToolTipText( tip );
            else
                setToolTipText( null );
        } else {
            // The tooltip is reset because one renderer instance draws many cells. Values that are
            // not icons render with no icon.
            setToolTipText( null );
            setIcon( ( value instanceof Icon ) ? (Icon) value : null );
        }
    }
}
