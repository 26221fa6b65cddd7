/*
 * Builds the status bar: a message label fills the center, and a right-hand row holds the dial
 * string, a pop-to-top toggle button, and the link, online and connection status labels. The
 * constructor creates the labels first, then createStatusComponents gives them borders and lays
 * them out, so that order must stay. Callers then update the labels through the set methods. The
 * toggle both follows the main frame's pop-to-top setting through setPopToTop and drives it
 * through actionPerformed, and its tooltip shows only while it is not selected.
 */
package com.cisco.ac.client;

import com.cisco.ac.client.i18n.ACResourceBundle;
import com.cisco.ac.client.i18n.ACUIBundles;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Title:        AC
 * Description:  The status bar used in AC
 */
public final class ACStatusBar extends JPanel implements ActionListener
{
    //--------------------------------------------------------------------------------------------
    public ACStatusBar()
    //--------------------------------------------------------------------------------------------
    {
        // BorderLayout lets the message label stretch across the center while the status group
        // keeps its preferred width on the east side.
        this.setLayout(new BorderLayout());
        // Space-filled text gives each label a starting width before any real status text arrives.
        _messagePanel = new JLabel("                ");
        _onlineStatusPanel = new JLabel("               ");
        _connectionStatusPanel = new JLabel("                             ");
        _linkStatusPanel = new JLabel("                             ");

        _dialStringPanel = new JLabel("  ");

        // Must run after the labels above exist, because it sets borders on them and adds them.
        createStatusComponents();
    }

    /**
     * Toggle button that never takes keyboard focus, never paints a focus ring, and always reports
     * the fixed POPPER_INSETS margin, so its icon sits tightly inside the status row.
     */
    static class JPopperButton extends JToggleButton
    {
        private final ACStatusBar statusBar;

        public JPopperButton(ACStatusBar statusBar, Icon icon)
        {
            super(icon);
            this.statusBar = statusBar;
        }

        public boolean isFocusTraversable()
        {
            return false;
        }
    
        public boolean isFocusPainted() 
        { 
           return false; 
        }

        /**
         * Returning the shared constant means a later setMargin call has no visible effect on this
         * button.
         */
        public Insets getMargin()
        {
            return POPPER_INSETS;
        }
    }

    //--------------------------------------------------------------------------------------------
    public void createStatusComponents()
    //--------------------------------------------------------------------------------------------
    {
        // Get the resource bundle for the status bar tip ..
        ACResourceBundle uiBundle = ACUIBundles.instance().globalUIBundle(Locale.getDefault());
        
        // The popper button (toggles pop-to-top)
        _popper = new JPopperButton(this, new ImageIcon(ACGlobalDefinesIf.IMAGE_PATH + "pop_to_top.gif"));
        // The localized tip is kept in a field so that setPopToTop and actionPerformed can restore
        // it after clearing it; an empty string leaves the button with no initial tooltip.
        _popperTip = uiBundle.getString("AC_StatusBar_PopToTop");
        if(_popperTip.length() > 0)
        {
            _popper.setToolTipText(_popperTip);
        }

        // Add the components...
        _messagePanel.setBorder(BorderFactory.createLoweredBevelBorder());
        _connectionStatusPanel.setBorder(BorderFactory.createLoweredBevelBorder());
        _onlineStatusPanel.setBorder(BorderFactory.createLoweredBevelBorder());
        _linkStatusPanel.setBorder(BorderFactory.createLoweredBevelBorder());
        _dialStringPanel.setBorder(BorderFactory.createLoweredBevelBorder());

        // Pads the dial string label to its minimum width right away, so the row does not shift
        // when the first real dial string arrives.
        setDialString(" ");

        this.add(_messagePanel,BorderLayout.CENTER);

        // BoxLayout on the X axis places the status pieces left to right in the order they are
        // added below.
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

        panel.add(_dialStringPanel);
        panel.add(_popper);
        // Clicks on the toggle come back to this status bar's actionPerformed, which forwards the
        // new state to the main frame.
        _popper.addActionListener(this);
        panel.add(_linkStatusPanel);

        // Only show the "Online Status" panel if we're not using shared lines;
        if(!ACAssistant.instance().getUsesSharedLines())
        {
            // setOnlineStatus checks the same shared-lines flag, so the online label is only
            // updated when it is actually shown.
            panel.add(_onlineStatusPanel);
        }
        panel.add(_connectionStatusPanel);

        this.add(panel,BorderLayout.EAST);

        // Applies the text colors only after every label exists.
        colorSchemeChanged();
    }

    //--------------------------------------------------------------------------------------------
    public void colorSchemeChanged()
    //--------------------------------------------------------------------------------------------
    {
            // Gives all five labels the current Metal look-and-feel black as their text color;
            // calling it again picks up a changed scheme.
            _onlineStatusPanel.setForeground(MetalLookAndFeel.getBlack());
            _linkStatusPanel.setForeground(MetalLookAndFeel.getBlack());
            _messagePanel.setForeground(MetalLookAndFeel.getBlack());
            _connectionStatusPanel.setForeground(MetalLookAndFeel.getBlack());
            _dialStringPanel.setForeground(MetalLookAndFeel.getBlack());
    }

   // Constants for online status
   public static final int STATE_NOT_CONNECTED = 1;
   /**
    * These state codes are compared in setOnlineStatus: ONLINE and OFFLINE pick an icon, and any
    * other value clears it.
    */
   public static final int STATE_OFFLINE       = 2;
   public static final int STATE_ONLINE = 3;

   // States for the line appearance
   public static final int CALL_CONTROL_UP    = 4; // Call control up
   /**
    * Values 4 and 5 do not overlap the online status codes 1 to 3.
    */
   public static final int CALL_CONTROL_DOWN  = 5; // Call control Down
    //--------------------------------------------------------------------------------------------
    public void setOnlineStatus( String status, int state )
    //--------------------------------------------------------------------------------------------
    {
        // Don't assign online status if we're using shared lines ...
        if(!ACAssistant.instance().getUsesSharedLines())
        {
            // Add one space between icon and the text
            _onlineStatusPanel.setText(" " + status + " " );
            // Display the icon
            if ( state == STATE_ONLINE )
            {
                // A new ImageIcon is loaded from IMAGE_PATH on every call instead of being cached.
                _onlineStatusPanel.setIcon( new ImageIcon( ACGlobalDefinesIf.IMAGE_PATH
                    + "go_online_16.gif" ) );
            }
            else if ( state == STATE_OFFLINE )
            {
               _onlineStatusPanel.setIcon( new ImageIcon( ACGlobalDefinesIf.IMAGE_PATH
                    + "go_offline_16.gif" ) );
            }
            else {
                // STATE_NOT_CONNECTED, or any unknown value, leaves only the text with no icon.
                _onlineStatusPanel.setIcon(null);
            }
        }

    }

    //--------------------------------------------------------------------------------------------
    public void setConnectionStatus( String status )
    //--------------------------------------------------------------------------------------------
    {
        // One space on each side keeps the text off the lowered bevel border, as with the other
        // status labels.
        _connectionStatusPanel.setText(" "+ status + " ");
    }

    //--------------------------------------------------------------------------------------------
    public void setMessage( String message )
    //--------------------------------------------------------------------------------------------
    {
        // The message is shown exactly as given, with no padding.
        _messagePanel.setText(message);
    }

    //--------------------------------------------------------------------------------------------
     public void setLinkStatus( String status, int state )
    //--------------------------------------------------------------------------------------------
    {
    	_linkStatusPanel.setText(" " + status + " ");
    }

    //--------------------------------------------------------------------------------------------
    public void setDialString( String dialString )
    //--------------------------------------------------------------------------------------------
    {
        // Wraps the dial string in one space on each side, then pads it with trailing spaces so
        // the label never gets narrower than the minimum.
        StringBuffer sbuf = new StringBuffer(32);

        sbuf.append(' ');
        sbuf.append(dialString);
        sbuf.append(' ');

        // Because the test uses <=, the result is padded to MIN_DIAL_STRING_LENGTH + 1 characters.
        // For example, "123" becomes " 123 " (length 5), and the loop runs for i = 5 through 10,
        // adding 6 spaces for 11 characters. A 12-digit string gives 14 characters and gets no
        // padding.
        for(int i=sbuf.length();i <= MIN_DIAL_STRING_LENGTH;i++)
        {
            sbuf.append(' ');
        }
        _dialStringPanel.setText(sbuf.toString());
    }

    //--------------------------------------------------------------------------------------------
    public void setPreferredSizes()
    //--------------------------------------------------------------------------------------------
    {
    }

    //--------------------------------------------------------------------------------------------
    public void setPopToTop(boolean popToTop)
    //--------------------------------------------------------------------------------------------
    {
        // Calling setSelected from code does not fire an ActionEvent, so this only updates the
        // button and does not call back into the main frame.
        _popper.setSelected(popToTop);
        if(popToTop)
        {
            // The tooltip is hidden while pop-to-top is on and restored when it is off, the same
            // rule actionPerformed applies.
            _popper.setToolTipText(null);
        }
        else
        {
            _popper.setToolTipText(_popperTip);
	    }
    }

    //--------------------------------------------------------------------------------------------
    public void actionPerformed(java.awt.event.ActionEvent e)
    //--------------------------------------------------------------------------------------------
    {
        // Only events from the pop-to-top button are handled; events from other sources are
        // ignored.
        if(e.getSource() == _popper)
        {
            if(_popper.isSelected())
            {
                // The click has already flipped the button's selection, so the new state is sent
                // to the main frame as it stands.
                ACMain.instance().mainFrame().setPopToTop(true);
                _popper.setToolTipText(null);
            }
            else
            {
                ACMain.instance().mainFrame().setPopToTop(false);
                _popper.setToolTipText(_popperTip);
            }
        }
    }

    //--------------------------------------------------------------------------------------------
    //
    // Private data.
    //
    //--------------------------------------------------------------------------------------------

    private JLabel _messagePanel;
    /**
     * Each status label is created in the constructor and laid out in createStatusComponents, in
     * that order.
     */
    private JLabel _onlineStatusPanel;
    private JLabel _connectionStatusPanel;
    private JLabel _linkStatusPanel;
    private JLabel _dialStringPanel;

    // Minimum length the dial string is padded to
    private static final int MIN_DIAL_STRING_LENGTH = 10;

    // Pop-to-top button state
    private static final Insets POPPER_INSETS = new Insets(1, 1, 1, 1);
    /**
     * Created in createStatusComponents, so setPopToTop and actionPerformed must not run before
     * that call.
     */
    private JPopperButton _popper;
    /**
     * Localized tooltip text from the bundle, restored whenever pop-to-top is switched off.
     */
    private String _popperTip;
}
