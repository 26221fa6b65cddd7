package com.cisco.ac.client;

import com.cisco.ac.client.telephony.ACClientLine;
import com.cisco.ac.client.telephony.ACClientParkedCall;
import com.cisco.ac.client.telephony.ACClientQueuedCall;
import com.cisco.ac.common.ACException;
import com.cisco.ac.util.ACLog;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.accessibility.AccessibleContext;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Class that brings up the list of all lines that can be used to unpark a call
 * or to answer a queued call.
 *
 */
public class ACLinelistButtons extends ACDialog
                                     implements ActionListener, FocusListener,
                                                KeyListener
{
    
    public ACLinelistButtons( ACMainFrame mainframe, JInternalFrame callWindow) {

        super (mainframe, true, false); 
   
        _callingWindow = callWindow;

        // The title, the action button and the label all depend on the type of _callingWindow, so
        // it is assigned before the title is chosen and before buildDialog runs. A window of
        // neither type gets no title and no action button.
        if ( _callingWindow instanceof ACParkedCallsWindow) {
            setTitle ( getDialogString("Dialog_Unpark_Title") );
        }
        else if ( _callingWindow instanceof ACQueuedCallsWindow) {
            setTitle ( getDialogString("Dialog_QueuedCall_Title") );
        }

        _mainframe = mainframe;
        _callingWindow = callWindow;

        buildDialog();

        // instance() returns null until the first dialog is built, and each new dialog replaces
        // the previous one.
        ACLinelistButtons._instance = this;

    }

    private void buildDialog(){
        
        Container contentPane = getContentPane();

        // The template will be used when creating the button panel.
        // Only the 7960 layout is used.
        _template = new ACTelecaster7960Template();

        JPanel buttonPanel = new JPanel();


        // get the maximum number of columns for the display
        // from the corresponding template associated with the
        // current connected device's type

        // Radio buttons get added to group, but only one can be active
        // at one time.
        ButtonGroup group = new ButtonGroup();


        // Fill the buttonPanel with column BoxLayouts in order to provide a 
        // scalable and resolution independent panel

        buttonPanel.setLayout( new BoxLayout( buttonPanel, BoxLayout.X_AXIS ) );

        buttonPanel.add( Box.createHorizontalGlue() );


        // Get the list of lines that exists on this phone.  This is the
        // ACSmartLineButton list of button objects, not ACClientLine objects.
        Vector buttonList = ACSmartLineWindow.instance().lineList();

        // Get the number of columns in this layout based on that template's
        // method and the number of lines in this list.
        int totalGridColumns = _template.getMaxColumns( buttonList.size() );


        JPanel[] displayColumnPanel = new JPanel[ totalGridColumns ];

        for( int i = 0; i < displayColumnPanel.length; i++ ) {

            displayColumnPanel[i] = new JPanel();

            displayColumnPanel[i].setLayout(
                new BoxLayout( displayColumnPanel[i], BoxLayout.Y_AXIS ) );

            displayColumnPanel[i].setOpaque( false );

            buttonPanel.add( displayColumnPanel[i] );

        }

        buttonPanel.add( Box.createHorizontalGlue() );


        for( int i = 0; i < buttonList.size(); i++ ) {


            String DN = 
                ((ACSmartLineButton)buttonList.elementAt(i)).getName();

            // New line radiobutton instance, named after the line button.
            JRadioButton radioButton = new JRadioButton( DN );


            radioButton.setText( DN );

      // Save each button in a set so they can all be reached at one time.
            _radioButtons.addElement( radioButton );

            // Positions are requested 1-based (i+1). Only p.y is used, as the column index, so it
            // must stay below totalGridColumns or the array access throws.
            Point p = _template.getDisplayRowCol( i+1 );

            JPanel columnPanel = displayColumnPanel[p.y];

            columnPanel.add( radioButton );

            group.add( radioButton );
            radioButton.addActionListener( this );
            radioButton.addFocusListener( this );
            radioButton.addKeyListener( this );

        }

        for( int i = 0; i < displayColumnPanel.length; i++ ) {

            displayColumnPanel[i].add( Box.createVerticalGlue() );

        }

    // now add the revert or answer button, the cancel button, grab the corresponding labels and mnemonic keys


        JPanel actionPanel = new JPanel();

        actionPanel.setLayout( new BoxLayout( actionPanel, BoxLayout.Y_AXIS ) );

        JPanel buttonRow = new JPanel();


        buttonRow.setLayout( new BoxLayout( buttonRow, BoxLayout.X_AXIS ) );

        buttonRow.add( Box.createHorizontalGlue() );


        String closeMnemonic = _mainframe.uiBundle().getString("Unpark_Mnemonic_Close");
        // charAt(0) throws if the resource string is empty. The char is later compared with
        // KeyEvent key codes, which equal the character only for uppercase letters and digits, so
        // the mnemonic key works only for those characters.
        _closeMnemonic = closeMnemonic.charAt ( 0 );


        if ( _callingWindow instanceof ACParkedCallsWindow) {
            _revertButton = new JButton( getDialogString("Dialog_Unpark_Button_String") );
            
            _revertButton.addActionListener( this );
            _revertButton.addFocusListener( this );
            _revertButton.addKeyListener( this );

            String revertMnemonic = _mainframe.uiBundle().getString ( "Unpark_Mnemonic_Revert" );
            _revertMnemonic = revertMnemonic.charAt ( 0 );

		    Object list[] = { revertMnemonic, 
			                  closeMnemonic};

		    // The accessible name is set on the dialog, not on the button. It announces both
		    // mnemonics.
		    String revertMessage = _mainframe.uiBundle().getFormat ( "Revert_Message", list );

            AccessibleContext accessibleContext =
                getAccessibleContext();

            accessibleContext.setAccessibleName(revertMessage);

            _revertButton.setMnemonic( _revertMnemonic );
        }
        else if ( _callingWindow instanceof ACQueuedCallsWindow ) {

            _answerButton = new JButton( getDialogString("Dialog_QueuedCall_Button_String") );
            
            _answerButton.addActionListener( this );
            _answerButton.addFocusListener( this );
            _answerButton.addKeyListener( this );

            String answerMnemonic = _mainframe.uiBundle().getString ( "QueuedCall_Mnemonic_Answer" );
            _answerMnemonic = answerMnemonic.charAt ( 0 );
			  
            Object list[] = { answerMnemonic, closeMnemonic };
            String answerMessage = _mainframe.uiBundle().getFormat ( "Broadcast_Message", list );

            _answerButton.setMnemonic( _answerMnemonic );

            AccessibleContext accessibleContext =
                getAccessibleContext();

	        accessibleContext.setAccessibleName ( answerMessage );

        }



        _closeButton = new JButton( getDialogString("Dialog_Unpark_Button_String_Cancel") );

        _closeButton.addActionListener( this );
        _closeButton.addFocusListener( this );
        _closeButton.addKeyListener( this );

        _closeButton.setMnemonic( _closeMnemonic );

           if ( _callingWindow instanceof ACParkedCallsWindow) {
			buttonRow.add( _revertButton );
		}
		else if ( _callingWindow instanceof ACQueuedCallsWindow ) {
			buttonRow.add( _answerButton );
		}

		buttonRow.add( createHorizontalRigidArea( 3 ) );
		buttonRow.add( _closeButton );

        actionPanel.add( buttonRow );

        actionPanel.add( createVerticalRigidArea( 3 ) );

        // Enter on the root pane triggers the unpark or answer button, not Close.
        if ( _callingWindow instanceof ACParkedCallsWindow) {
            getRootPane().setDefaultButton(  _revertButton );
        }
        else if ( _callingWindow instanceof ACQueuedCallsWindow) {
            getRootPane().setDefaultButton(  _answerButton );
        }


        // Choose the label based on the window which initiated the dialog,
        // either the Parked Call List or the Queued Call List window.
		JLabel label = null;


        if ( _callingWindow instanceof ACParkedCallsWindow) {
            label = new JLabel ( getDialogString ( "Dialog_Unpark_Label_String" ) );
        }
        else if ( _callingWindow instanceof ACQueuedCallsWindow ) {
            label = new JLabel ( getDialogString ( "Dialog_QueuedCall_Label_String" ) );
        }

        JPanel labelPanel = new JPanel ();
        labelPanel.add( label );

        actionPanel.add( createVerticalRigidArea( 3 ) );

        // Lay out the label above the button panel and
        // action row of buttons using a simple BorderLayout

        JPanel onePanel = new JPanel();

        onePanel.setLayout( new BorderLayout() );

        onePanel.add( labelPanel, BorderLayout.NORTH );
        onePanel.add( buttonPanel, BorderLayout.CENTER );
        onePanel.add( actionPanel, BorderLayout.SOUTH );

        // wrap onePanel for the dialog's look and feel
        contentPane.add(createWrapper(onePanel));

        // Just set size to eliminate the need to call setSize (xx, xx)
        pack();

        // The dialog is built hidden; showing it is left to the caller.
        setVisible ( false );

    }

    public void actionPerformed(ActionEvent event) {

        /**
        * Loop thru all lines which can respond to the event and
        * set the source as selected.
        */
        for( int i = 0; i < _radioButtons.size(); i++ ) {

            // A click on a line only selects it and returns without closing the dialog. Any source
            // not matched here or below falls through to the dispose at the end, which is the path
            // the Close button takes.
            if(event.getSource() ==
                        (JRadioButton)_radioButtons.elementAt( i )) {

                ((JRadioButton)
                _radioButtons.elementAt( i )).setSelected(true);

                return;

            }
        }

        if(event.getSource() == _revertButton) {

          try {

			// With no lines, getSelectedDN throws. The outer catch then logs it, shows an error
			// and returns, leaving the dialog open.
			String number = getSelectedDN();

            int buttonIndex = getSelectedButtonIndex();

            ACSmartLineButton slb = (ACSmartLineButton) 
                                    ACSmartLineWindow.instance().lineList().elementAt( buttonIndex );
            ACClientLine line = slb.getACClientLine();

			if ( number.equals( "" ) ) {
										
                        String errorMessage = getMessageString( "Failed_Unpark" );

						displayError( errorMessage );

						dispose();

						return;
 			}

            ACClientParkedCall call = 	ACParkedCallsList.instance().getSelectedCall();

            try {

                if ( call != null ) {
                    call.unpark( line );
                }
                
				// setSelected runs before dispose, so a failure here skips dispose and the outer
				// catch leaves the dialog open.
				ACSmartLineWindow.instance().setSelected( true );

                dispose();

                return;

			}
            catch ( Exception ex ) {

				ACLog.error ( "ACLinelistButtons.actionPerformed(): Unpark failed: " + "call =  [" + call + "]. " + ex);

				String errorMessage = getMessageString ( (String)ex.getMessage() );

				displayError ( errorMessage );

				// This call has its own catch so that a second failure still lets the dialog close
				// after the error is shown.
				try {
    				ACSmartLineWindow.instance().setSelected( true );
				}
               	catch (Exception excp) {
                   
				}
						dispose();

						return;
			}

          }
          catch (Exception ex) {

              ACLog.error ( "ACLinelistButtons.actionPerformed(): Unpark failed: " + ex );

              displayError ( getMessageString( "Failed_Unpark" ) );

              return;

          }

        }
        else if(event.getSource() == _answerButton) {

          try {

			String number = getSelectedDN();

            int buttonIndex = getSelectedButtonIndex();

            ACSmartLineButton slb = (ACSmartLineButton) 
                                    ACSmartLineWindow.instance().lineList().elementAt( buttonIndex );
            ACClientLine line = slb.getACClientLine();

			if ( number.equals( "" ) ) {
										
                        String errorMessage = getMessageString( "Failed_Answer" );

						displayError( errorMessage );

						dispose();

						return;
 			}

            ACClientQueuedCall call = 	ACQueuedCallsList.instance().getSelectedCall();

            try {
				// When no queued call is selected, this returns without closing the dialog.
				if ( call != null ) {
					ACLog.info ( "ACLinelistButtons.actionPerformed(): Pickup Succeeded: " + "Call = [" + call + "]" );

					call.answer( line );
					dispose();
				}

				return;

			}
            catch ( ACException ex ) {

				ACLog.error ( "ACLinelistButtons.actionPerformed(): Pickup failed: " + "call =  [" + call + "]. " + ex);

				String errorMessage = getMessageString ( (String)ex.getMessage() );

				displayError ( errorMessage );


				dispose();

				return;
			}

          }
          catch (Exception ex) {

              ACLog.error ( "ACLinelistButtons.actionPerformed(): Pickup failed: " + ex );

              displayError ( getMessageString( "Failed_Answer" ) );

              return;

          }

        }

        dispose();

    }

    /**
     * Selects a radio button when it gains the focus.
     */
    public void focusGained(FocusEvent e) {

        for( int i = 0; i < _radioButtons.size(); i++ ) {

            if(e.getSource() == (JRadioButton)_radioButtons.elementAt(i)) {

                ((JRadioButton)_radioButtons.elementAt(i)).setSelected(true);

                return;

            }
        }

    } // end of focusGained

    /**
     * @method -  focusLost Event when the focus is lost.
     */
    public void focusLost(FocusEvent e) {

    } // end of focusLost

    /**
     * Returns the text of the selected radio button, or of the first one
     * if none is selected.
     */
    protected String getSelectedDN() {

	// The first button's text is the fallback when nothing is selected, which matches index 0 from
	// getSelectedButtonIndex. With no buttons, elementAt(0) throws.
	String DN = ( (JRadioButton)_radioButtons.elementAt( 0 ) ).getText();

	for( int i = 0; i < _radioButtons.size(); i++ ) {

	    if( ( (JRadioButton)_radioButtons.elementAt( i ) ).isSelected() ) {

		DN = ( (JRadioButton)_radioButtons.elementAt( i ) ).getText();

		return DN;

	    }
	}

	return DN;

    } // end of getSelectedDN

    /**
     * Returns the index of the selected radio button, or 0 if none is selected.
     */
    protected int getSelectedButtonIndex() {

       int i = 0;

	   for( i = 0; i < _radioButtons.size(); i++ ) {

	    	if( ( (JRadioButton)_radioButtons.elementAt( i ) ).isSelected() ) {

			   return i;
		}

	   } // end for

	   return 0;
    }

    public Action getPressedAction( ) {

        // The action clicks Close only while Close has focus; otherwise it does nothing. isEnabled
        // is always true.
        Action pressedAction = new AbstractAction( ) {
                                                          public boolean isEnabled() { return true; }
                                                          public void actionPerformed( ActionEvent e ) { 
                                                              if ( _closeButton.hasFocus() ) {
                                                                  _closeButton.doClick();
                                                              }
                                                          }
        };

    	return pressedAction;

    }
    public static ACLinelistButtons instance() {
           return _instance;

    }

    /**
     * Handles the mnemonic and Enter keys for the dialog's buttons.
     */
    public void keyPressed(KeyEvent e) {

        int code = e.getKeyCode( );

		// Close is checked first, so it wins when its mnemonic equals the revert or answer
		// mnemonic. Focus and key listeners are on every button, so a mnemonic works whichever
		// button has focus.
		if ( code == _closeMnemonic || ( code == KeyEvent.VK_ENTER && _closeButton.hasFocus() ) ) {
			dispose( );
            return;
                }

		if ( _callingWindow instanceof ACParkedCallsWindow) {
            // Unlike the button path, this path does not check for an empty DN. A null call is
            // skipped, and the dialog then closes without doing anything.
            if ( ( code == KeyEvent.VK_ENTER && _revertButton.hasFocus() ) || ( code == _revertMnemonic ) ) {

      // Get selected button 
                  int buttonIndex = getSelectedButtonIndex();

				  ACSmartLineButton slb = (ACSmartLineButton) 
										ACSmartLineWindow.instance().lineList().elementAt( buttonIndex );
				  ACClientLine line = slb.getACClientLine();
                  
                  ACClientParkedCall call = 	ACParkedCallsList.instance().getSelectedCall();
                  try {

					 if ( call != null ) {

						 call.unpark( line );

						 ACSmartLineWindow.instance().setSelected( true );
					 }
				  }
				  catch ( Exception ex ) {

					  ACLog.error ( "ACLinelistButtons.actionPerformed(): Unpark failed: " + "call =  [" + call + "]. " + ex);

					  String errorMessage = getMessageString ( (String)ex.getMessage() );

					  displayError ( errorMessage );

					  try {
       					   // This call has its own catch so that a failure still lets the dispose
       					   // below run.
       					   ACSmartLineWindow.instance().setSelected( true );
					   }
				       catch (Exception excp) {
                   
					   }
						dispose();

						return;
				  }

				  dispose();
			}
		}
		else if ( _callingWindow instanceof ACQueuedCallsWindow ) {
             if ( ( code == KeyEvent.VK_ENTER && _answerButton.hasFocus() ) || ( code == _answerMnemonic ) ) {

      // Get selected button 
                  int buttonIndex = getSelectedButtonIndex();

				  ACSmartLineButton slb = (ACSmartLineButton) 
										ACSmartLineWindow.instance().lineList().elementAt( buttonIndex );
				  ACClientLine line = slb.getACClientLine();
                  
                  ACClientQueuedCall call = 	ACQueuedCallsList.instance().getSelectedCall();
                  // Only ACException is caught here. Any other exception leaves keyPressed with
                  // the dialog still open.
                  try {
					 if ( call != null ) {
						 ACLog.info ( "ACLinelistButtons.actionPerformed(): Pickup Succeeded: " + "Call = [" + call + "]" );

						 call.answer( line );
					 }

				  }
				  catch ( ACException ex ) {

					  ACLog.error ( "ACLinelistButtons.actionPerformed(): Pickup failed: " + "call =  [" + call + "]. " + ex);

					  String errorMessage = getMessageString ( (String)ex.getMessage() );

					  displayError ( errorMessage );


						dispose();

						return;
				  }

				  dispose();
            }

			       
		}

    }

    /**
     * Event when the key is released.
     */
    public void keyReleased(KeyEvent e) {

    }

    /**
     * Event when the key is typed.
     */
    public void keyTyped(KeyEvent e) {

    }

    /*
    //  Private variables needed for class
    */

    /**
     * @member Set of Radio Buttons for the lines.
     */
    private Vector _radioButtons = new Vector( 1 );

    /**
     * @member Unpark button for the dialog.
     */
    protected JButton _revertButton;

    /**
     * @member Answer button for the dialog.
     */
    protected JButton _answerButton;

    /**
     * @member Cancel button for the dialog.
     */
    protected JButton _closeButton;

    /**
     * @member - Main frame that owns the dialog.
     */
    protected ACMainFrame		_mainframe;

    /**
     * @member - Mnemonic key for the 'Cancel' button.
     */
    private int			_closeMnemonic = 0;

    /**
     * @member - Mnemonic key for the 'Revert' button.
     */
    private int			_revertMnemonic = 0;
  
    /**
     * @member - Mnemonic key for the 'Answer' button.
     */
    private int			_answerMnemonic = 0;

    /**
     * @member - JInternalFrame object of the window calling the dialog.
     */
    private JInternalFrame 	_callingWindow = null;

    /**
     * @member - Most recently created ACLinelistButtons dialog.
     */
    protected static ACLinelistButtons		_instance = null;

    private ACPhoneTemplateIf _template;

} // end of ACLinelistButtons class
