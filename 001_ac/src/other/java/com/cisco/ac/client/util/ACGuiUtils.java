package com.cisco.ac.client.util;

import com.cisco.ac.client.ACMenuItem;
import com.cisco.ac.client.i18n.ACResourceBundle;
import com.cisco.ac.client.i18n.ACUIBundles;

import java.awt.Component;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

/**
 * Dialog button labels come from the GlobalUI bundle for the default locale, so a missing key
 * shows an empty button label.
 */
public class ACGuiUtils {


    /**
     * Enables the specified menu item with the given command.
     * This method will search even the sub-menus.
     *
     * @param commandIndex The index of the command to enable
     */
    public static void enableMenuItem(JPopupMenu menuObject, int commandIndex, boolean enable ) {

        // Every matching item is changed, not just the first, including items inside nested
        // JMenus. Components that are neither ACMenuItem nor JMenu are skipped.
        for( int i = 0; i < menuObject.getComponentCount(); i++ ) {
            Component comp = menuObject.getComponent(i );
            if( comp instanceof ACMenuItem ) {
                if( ( (ACMenuItem) comp ).commandIndex() == commandIndex ) {
                    comp.setEnabled(  enable );
                }
            } else if( comp instanceof JMenu ) {
                enableMenuItem( (JMenu) comp, commandIndex, enable );
            }
        }
    }

    /**
     * Enables the specified menu item with the given command.
     * This method will search even the sub-menus.
     *
     * @param commandIndex The index of the command to enable
     */
    public static void enableMenuItem(JMenu menuObject, int commandIndex, boolean enable ) {

        // JMenu children are read with getMenuComponent, which lists the items of its popup.
        // getComponentCount on the JMenu itself would not list them.
        for( int i = 0; i < menuObject.getMenuComponentCount(); i++ ) {
            Component comp = menuObject.getMenuComponent( i );
            if( comp instanceof ACMenuItem ) {
                if( ( (ACMenuItem) comp ).commandIndex() == commandIndex ) {
                    comp.setEnabled( enable );
                }
            } else if( comp instanceof JMenu ) {
                enableMenuItem( (JMenu) comp, commandIndex, enable );
            }
        }
    }


    /**
     * Removes the specified menu item.
     *
     * @param commandIndex The index of the command to remove
     */
    public static boolean removeMenuItem(JMenu menuObject, int commandIndex ) {
        // Returning right after a removal avoids continuing the loop with shifted indices.
        for( int i = 0; i < menuObject.getMenuComponentCount(); i++ ) {
            Component comp = menuObject.getMenuComponent(i );
            if( comp instanceof ACMenuItem ) {
                if( ( (ACMenuItem) comp ).commandIndex() == commandIndex ) {
                    menuObject.remove( (ACMenuItem) comp );
                    return true;
                }
            } else if( comp instanceof JMenu ) {
                if( removeMenuItem( (JMenu) comp, commandIndex ) ) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Removes the specified menu item.
     *
     * @param commandIndex The index of the command to remove
     */
    public static void removeMenuItem(JPopupMenu menuObject, int commandIndex ) {
        for( int i = 0; i < menuObject.getComponentCount(); i++ ) {
            Component comp = menuObject.getComponent(i );
            if( comp instanceof ACMenuItem ) {
                if( ( (ACMenuItem) comp ).commandIndex() == commandIndex ) {
                    // Returning right after a removal avoids continuing the loop with shifted
                    // indices.
                    menuObject.remove( (ACMenuItem) comp );
                    return;
                }
            } else if( comp instanceof JMenu ) {
                if( removeMenuItem( (JMenu) comp, commandIndex ) ) {
                    return;
                }
            }
        }
    }




    /**
     * Displays a Yes/No confirm dialog box with the specified message.
     *
     * @param parent  The parent of this dialog box
     * @param message The message of this dialog box
     */
    public static int showConfirmDialog( Component parent, String message ) {
        ACResourceBundle uiBundle = ACUIBundles.instance().globalUIBundle( Locale.getDefault() );
        Object[] options = { uiBundle.getString( "AC_Yes" ), uiBundle.getString( "AC_No" ) };
        // The default button is options[1], so Enter selects No.
        int ret = JOptionPane.showOptionDialog( parent, message, "",
                                                JOptionPane.DEFAULT_OPTION,
                                                JOptionPane.QUESTION_MESSAGE,
                                                null,
                                                options,
                                                options[ 1 ] );
        // 0 means Yes. Anything else, including closing the window (CLOSED_OPTION), maps to 1.
        if( ret == 0 )
            return 0;
        else
            return 1;
    }



    /**
    * Displays an OK/Cancel dialog box with the specified message.
    *
    * @param parent  The parent of this dialog box
    * @param message The message of this dialog box
    */
    public static int showOKDialog( Component parent, String message ) {
        ACResourceBundle uiBundle = ACUIBundles.instance().globalUIBundle( Locale.getDefault() );
        Object[] options = { uiBundle.getString( "AC_OK" ), uiBundle.getString( "AC_Cancel" ) };
        // OK is the default button. Cancel or closing the window returns 2.
        int ret = JOptionPane.showOptionDialog( parent, message, "", JOptionPane.DEFAULT_OPTION,
                                                JOptionPane.PLAIN_MESSAGE, null, options, options[ 0 ]);
        if( ret == 0 )
            return 0;
        else
            return 2;
    }


    /**
     * Displays a message dialog box with the specified message and title.
     *
     * @param parent  The parent of this dialog box
     * @param message The message of this dialog box
     */
    public static void showMessageDialog( Component parent, String message, String title, int messageType  ) {
        ACResourceBundle uiBundle = ACUIBundles.instance().globalUIBundle( Locale.getDefault() );
    	Object[] options = { uiBundle.getString( "AC_OK" ) };
        // A single OK button is shown, and the chosen option is not used.
        JOptionPane.showOptionDialog( parent, message, title, JOptionPane.DEFAULT_OPTION,
                                     messageType, null, options, options[ 0 ]);
    }

    /**
     * Displays a message dialog box with the specified message, title and icon.
     *
     * @param parent  The parent of this dialog box
     * @param message The message of this dialog box
     */
    public static void showMessageDialog( Component parent, String message, String title, int messageType, ImageIcon icon  ) {
    	ACResourceBundle uiBundle = ACUIBundles.instance().globalUIBundle( Locale.getDefault() );
    	Object[] options = { uiBundle.getString( "AC_OK" ) };
    	// A null icon makes JOptionPane fall back to the default icon for messageType.
    	JOptionPane.showOptionDialog( parent, message, title, JOptionPane.DEFAULT_OPTION,
    			messageType, icon, options, options[ 0 ]);
    }
}
