/*
 * Renders a directory table's phone cell: null or a plain String becomes text with no icon, while
 * an Object[] of number plus two Boolean forward flags also gets a forwarding icon and a localized
 * tooltip. The icon size follows the directory window's text size, with large icons only for the
 * two largest sizes.
 */
package com.cisco.ac.client.directory;

import com.cisco.ac.client.ACDirectoryBrowserWindow;
import com.cisco.ac.client.ACGlobalDefinesIf;
import com.cisco.ac.client.ACMainFrame;

import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Phone column cell renderer for the Directory table.
 * @see JTable
 * @see TableCellRenderer
 */
public class ACDirPhoneColumnRenderer extends DefaultTableCellRenderer 
                                      implements TableCellRenderer, ACGlobalDefinesIf
{
    /**
     * ctor
     * 
     * @param ACMainFrame mainframe - parent frame
     */
    public ACDirPhoneColumnRenderer ( ACMainFrame mainframe )
    {
        _mainframe = mainframe;
    }
    
    /**
     * set the value of this cell
     *
     * @param  value - either a String or an object of type Object[]
     *                 [0] = String (phone number)
     *                 [1] = Boolean (forward all)
     *                 [2] = Boolean (forward all to voicemail)
     *
     * @return void
     */
    public void setValue( Object value )
    {
        // A null value clears text, icon and tooltip so the reused renderer shows nothing left
        // from the previous cell.
        if ( value == null )
        {
            setText( "" );
            setIcon( null );
            setToolTipText( null );
            return;
        }
        
        if ( value instanceof String )
        {
            setText( (String) value );

            setIcon( null );
            setToolTipText( null );
            
            return;
        }

        // Text size is read only for array values, where it picks small or large icons below.
        ACDirectoryBrowserWindow window = ACDirTable.instance().directoryWindow();
        int textSize = window.textSize();
            
        // Array layout is [0] number, [1] forward all, [2] forward all to voicemail; both flags
        // must be non-null because they are unboxed in the test below.
        String displayTN = (String) ((Object[]) value)[0];
        Boolean cfa      = (Boolean) ((Object[]) value)[1];
        Boolean cfaVM    = (Boolean) ((Object[]) value)[2];
        
        // With neither flag set, e.g. {"1234", false, false}, the cell shows only the number.
        if ( (! cfaVM) && (! cfa) )
        {
            setText( displayTN );

            setIcon( null );
            setToolTipText( null );
            
            return;
        }
        
        // else we have an icon
        
        if ( (textSize != ACGlobalDefinesIf.TEXT_SIZE_LARGEST) && (textSize != ACGlobalDefinesIf.TEXT_SIZE_LARGER) )
        {
            // cfaVM is tested first, so {"1234", true, true} gets the voicemail icon and tooltip.
            if ( cfaVM )
            {
                setIcon( ACMainFrame.CFAVM_IMAGE );
                setToolTipText ( _mainframe.getUIString ( "LineState_CFAVM" ) );
            }
            else
            {
                setIcon( ACMainFrame.CFADN_IMAGE );
                setToolTipText ( _mainframe.getUIString ( "LineState_CFADN" ) );
            }
        }
        else
        {
            if ( cfaVM )
            {
                setIcon( ACMainFrame.CFAVM_LARGE_IMAGE );
                setToolTipText ( _mainframe.getUIString ( "LineState_CFAVM" ) );
            }
            else
            {
                setIcon( ACMainFrame.CFADN_LARGE_IMAGE );
                setToolTipText ( _mainframe.getUIString ( "LineState_CFADN" ) );
            }
        }
        
        setText( displayTN );
        // Puts the text left of the icon with a 10-pixel gap; only cells with an icon set these.
        setHorizontalTextPosition( LEFT );
        setIconTextGap ( 10 );
    }
    
    /**
     * Supplies the localized tooltip strings.
     */
    private ACMainFrame _mainframe;
}
