/*
 * Builds a dialog where the user enters a calling number by typing or by pressing a twelve-key
 * phone keypad of icon buttons. One actionPerformed handles every button. A keypad key appends its
 * character to the field. OK strips the text to digits, '*' and '#', then either shows an error
 * and keeps the dialog open or marks it done and closes it. Any other source closes it without
 * marking it done. After it closes, callers read done(), callingNumber() and unstrippedNumber(),
 * which reflect the last OK press.
 */
package com.cisco.ac.client;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ACCallingNumberDialog extends ACDialog implements ActionListener 
{
    public ACCallingNumberDialog(Frame frame)  {
		this( frame, null );
    }
	
	/**
	 * The optional number pre-fills the field, and callingNumber() returns it unchanged until an
	 * OK press replaces it.
	 */
	public ACCallingNumberDialog(Frame frame, String number) {
		super(frame, true, false);

		_number = number;
    
		setTitle( getDialogString( "Dialog_CallingNumber_Title" ));
    
		buildDialog();
    
	}


    private void buildDialog() {
		Container contentPane = getContentPane();
      
	// The width is a preferred column count for layout only and does not limit how many characters
	// can be typed.
	_numberField = new JTextField(TEXTFIELD_WIDTH);
	addCancelOnEscape( _numberField );
	if ( _number != null ) {
		_numberField.setText( _number );
	}

	// Relative paths resolve against the working directory; a missing file does not throw but
	// leaves its key without an image.
	ImageIcon _0Icon = new ImageIcon( "images/0.gif" );
	ImageIcon _1Icon = new ImageIcon( "images/1.gif" );
	ImageIcon _2Icon = new ImageIcon( "images/2.gif" );
	ImageIcon _3Icon = new ImageIcon( "images/3.gif" );
	ImageIcon _4Icon = new ImageIcon( "images/4.gif" );
	ImageIcon _5Icon = new ImageIcon( "images/5.gif" );
	ImageIcon _6Icon = new ImageIcon( "images/6.gif" );
	ImageIcon _7Icon = new ImageIcon( "images/7.gif" );
	ImageIcon _8Icon = new ImageIcon( "images/8.gif" );
	ImageIcon _9Icon = new ImageIcon( "images/9.gif" );
	ImageIcon _starIcon = new ImageIcon( "images/star.gif" );
	ImageIcon _poundIcon = new ImageIcon( "images/pound.gif" );

	_1Button = createKeypadButton( _1Icon );
	_2Button = createKeypadButton( _2Icon );
	_3Button = createKeypadButton( _3Icon );
	_4Button = createKeypadButton( _4Icon );
	_5Button = createKeypadButton( _5Icon );
	_6Button = createKeypadButton( _6Icon );
	_7Button = createKeypadButton( _7Icon );
	_8Button = createKeypadButton( _8Icon );
	_9Button = createKeypadButton( _9Icon );
	_starButton = createKeypadButton( _starIcon );
	_0Button = createKeypadButton( _0Icon );
	_poundButton = createKeypadButton( _poundIcon );

	_1Button.addActionListener(this);
	_2Button.addActionListener(this);
	_3Button.addActionListener(this);
	_4Button.addActionListener(this);
	_5Button.addActionListener(this);
	_6Button.addActionListener(this);
	_7Button.addActionListener(this);
	_8Button.addActionListener(this);
	_9Button.addActionListener(this);
	_0Button.addActionListener(this);
	_starButton.addActionListener(this);
	_poundButton.addActionListener(this);

	JPanel bigPanel = new JPanel();
	bigPanel.setLayout(new BoxLayout( bigPanel, BoxLayout.Y_AXIS ));
	JPanel keypadPanel = new JPanel();
	
	// Each row is a horizontal box of three keys, stacked in bigPanel between two 10-pixel spacers
	// to give the 1-2-3, 4-5-6, 7-8-9, *-0-# phone layout.
	JPanel row1 = new JPanel();
	JPanel row2 = new JPanel();
	JPanel row3 = new JPanel();
	JPanel row4 = new JPanel();
	row1.setLayout( new BoxLayout( row1, BoxLayout.X_AXIS ));
	row2.setLayout( new BoxLayout( row2, BoxLayout.X_AXIS ));
	row3.setLayout( new BoxLayout( row3, BoxLayout.X_AXIS ));
	row4.setLayout( new BoxLayout( row4, BoxLayout.X_AXIS ));

	GridLayout layout = new GridLayout(4,3);
	layout.setHgap(0);
	layout.setVgap(0);
	keypadPanel.setLayout(layout);
	
	row1.add(_1Button);
	row1.add(_2Button);
	row1.add(_3Button);

	row2.add(_4Button);
	row2.add(_5Button);
	row2.add(_6Button);

	row3.add(_7Button);
	row3.add(_8Button);
	row3.add(_9Button);

	row4.add(_starButton);
	row4.add(_0Button);
	row4.add(_poundButton);

	bigPanel.add( ACDialog.createVerticalRigidArea( 10 ));
	bigPanel.add(row1);
	bigPanel.add(row2);
	bigPanel.add(row3);
	bigPanel.add(row4);
	bigPanel.add( ACDialog.createVerticalRigidArea( 10 ));
	  
	JPanel actionPanel = new JPanel();
	actionPanel.setLayout(new BoxLayout(actionPanel, BoxLayout.X_AXIS));
	actionPanel.add(Box.createHorizontalGlue());
	_okButton = new JButton(getDialogString( "Dialog_CallingNumber_Button_String_Ok" ));
	_okButton.addActionListener( this );
	_cancelButton = new JButton(getDialogString( "Dialog_CallingNumber_Button_String_Cancel" ));
	_cancelButton.addActionListener( this );
	actionPanel.add(_okButton);
	actionPanel.add( ACDialog.createHorizontalRigidArea( 5 ) );
	actionPanel.add(_cancelButton);
	// Makes OK the root pane's default button, so Enter can trigger it just like a click.
	getRootPane().setDefaultButton( _okButton );
	
	JPanel onePanel = new JPanel();
	onePanel.setLayout(new BorderLayout());

	onePanel.add(_numberField, BorderLayout.NORTH);
	onePanel.add(bigPanel, BorderLayout.CENTER);
	onePanel.add(actionPanel, BorderLayout.SOUTH);
	contentPane.add( ACDialog.createWrapper(onePanel) );
	pack();
      }
    
    /**
     * Icon-only key with no painted border; getMargin is overridden, so the 2-pixel margin on each
     * side holds whatever setMargin or the look and feel asks for.
     */
    static class KeyPadButton extends JButton {
        private final ACCallingNumberDialog dialog;

        public KeyPadButton(final ACCallingNumberDialog dialog, final Icon icon) {
            super(icon);
            this.dialog = dialog;
            setBorderPainted( false );
        }
        
        public Insets getMargin() {
            return KEYPAD_BUTTON_MARGIN;
        }
    }

      
    /**
     * Creates a keypad button for this dialog
     */
    private JButton createKeypadButton( Icon icon )
      {
	return new KeyPadButton( this, icon );
      }
    
    public void actionPerformed(ActionEvent event)
      {
	// Each keypad branch returns right after appending, so keys never reach the dispose call at
	// the end.
	if (event.getSource() == _1Button)
	  {
		setDigit('1');
		return;
	}

	if (event.getSource() == _2Button)
	  {
	    setDigit('2');
		return;
	}

	if (event.getSource() == _3Button)
	  {
	    setDigit('3');
		return;
	}

	if (event.getSource() == _4Button)
	  {
	    setDigit('4');
		return;
	}

	if (event.getSource() == _5Button)
	  {
	    setDigit('5');
		return;
	}

	if (event.getSource() == _6Button)
	  {
	    setDigit('6');
		return;
	}

	if (event.getSource() == _7Button)
	  {
	    setDigit('7');
		return;
	}

	if (event.getSource() == _8Button)
	  {
	    setDigit('8');
		return;
	}

	if (event.getSource() == _9Button)
	  {
	    setDigit('9');
		return;
	}
		    
	if (event.getSource() == _starButton)
	  {
	    setDigit('*');
		return;
	}

	if (event.getSource() == _0Button)
	  {
	    setDigit('0');
		return;
	}

	if (event.getSource() == _poundButton)
	  {
	    setDigit('#');
		return;
	}
		    
		// The raw text is kept for unstrippedNumber, and the stripped text replaces _number even
		// when it is empty. For example, "12-34*5#x" becomes "1234*5#": it sets _done and falls
		// through to dispose. "abc" becomes "", so the dialog shows an error and stays open.
		if (event.getSource()==_okButton)
	{
	      	try {
		String number = _numberField.getText();
		_unstrippedNumber = number;
		_number = cleanupNumber(number);
		if(_number.equals("")) {
			String errorMessage = this.getMessageString("SpeedDial_Error_Bad_Number");
			this.displayError( errorMessage );
			return;
		}
		_done = true;
		}
		catch( Exception ex )
	{
		// Any exception while reading or stripping leaves the dialog open and _done unchanged.
		return;
	}
	}
	// Reached by a valid OK and by Cancel; Cancel leaves _done false.
	dispose();
}


/**
 * Always appends at the end of the text, ignoring the caret position and any selection.
 */
private void setDigit( char c ) {
	StringBuffer sb = new StringBuffer( _numberField.getText() );
	sb.append( c );
	_numberField.setText( sb.toString() );
}

public boolean done()
{
	return( _done );
}

public String callingNumber()
{
	return( _number );
}

    public String unstrippedNumber()
    {
        return( _unstrippedNumber );
    }

/**
 * Always-enabled action that clicks OK or Cancel, whichever has focus, and OK when neither does,
 * so Cancel wins only when it is focused.
 */
public Action getPressedAction()
{
	return new AbstractAction()
		{
			public boolean isEnabled()
			{
				return true;
			}
			public void actionPerformed(ActionEvent e)
			{
				if ( _okButton.hasFocus() )
					_okButton.doClick();
				else if (_cancelButton.hasFocus() )
					_cancelButton.doClick();
				else
					_okButton.doClick();
			}
		};
}

/**
 * Keeps, in order, characters for which Character.isDigit is true plus '*' and '#', and null gives
 * an empty string. isDigit also accepts non-ASCII decimal digits, which pass through unchanged.
 * Example: "(12) 34-5#" gives "12345#".
 */
public String cleanupNumber(String tn)
{
	if (tn == null)
		return new String("");
	int len = tn.length();
	StringBuffer sb = new StringBuffer(len + 1);
	char c = ' ';
	for(int ix = 0; ix < len; ix ++) {
		c = tn.charAt(ix);
		if(Character.isDigit(c) || (c == '*') || (c == '#'))
			sb.append(c);
	}
	return new String(sb);
}

    private static final Insets KEYPAD_BUTTON_MARGIN = new Insets( 2, 2, 2, 2 );
    private static final int TEXTFIELD_WIDTH = 6;

    private boolean _editMode = false;

private JTextField _numberField;

private JButton _1Button;
private JButton _2Button;
private JButton _3Button;
private JButton _4Button;
private JButton _5Button;
private JButton _6Button;
private JButton _7Button;
private JButton _8Button;
private JButton _9Button;
private JButton _starButton;
private JButton _0Button;
private JButton _poundButton;
	
JButton _okButton;
JButton _cancelButton;


/**
 * Holds the pre-filled number until an OK press, then that press's stripped text, which is empty
 * when validation failed.
 */
private String _number = null;
/**
 * Set only by an OK press whose stripped number is non-empty, and never reset.
 */
private boolean _done = false;
    /**
     * Raw field text from the most recent OK press, or null if OK was never pressed.
     */
    private String _unstrippedNumber = null;
}
