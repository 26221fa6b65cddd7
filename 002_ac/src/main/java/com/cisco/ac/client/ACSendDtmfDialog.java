/*
 * A modal keypad dialog that sends DTMF digits to a call as the user presses them, one digit at a
 * time. Each keypad button press appends its character to the text field and sends it at once.
 * Keys typed into the field are filtered by isValidKey: valid ones are sent, and the rest are
 * consumed so they never reach the field. Every digit goes to the call currently selected in
 * ACCallsList. If the dialog was built with an ACCall, digits go to that call instead, as a
 * CallSendDTMFRequest queued on ACServerDispatcher.
 */
package com.cisco.ac.client;

import com.cisco.ac.client.communication.ServerConnect;
import com.cisco.ac.client.telephony.ACClientCall;
import com.cisco.ac.common.ACException;
import com.cisco.ac.util.ACLog;
import com.cisco.ac.util.scheduler.ACWorkerTaskIf;
import com.cisco.ma.service.client.protocol.CallSendDTMFRequest;
import com.cisco.ma.service.client.protocol.CallSendDTMFResponse;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ACSendDtmfDialog extends ACDialog implements ActionListener, KeyListener  {

	// Const
	private static final int		TEXTFIELD_WIDTH	= 6;

// Construction
	/**
	* Construct a dialog box sending DTMF digits to the selected call.
	*/
	public ACSendDtmfDialog(Frame frame) {

		// Dialog is modal and is NOT resizable

		super(frame, true, false);

		setTitle(getDialogString("Dialog_SendDtmf_Title"));

		buildDialog();
	}

	/**
	* Construct a dialog box sending DTMF digits to a call of the 001 line's assistant window.
	*/
	public ACSendDtmfDialog(Frame frame, ACCall call) {
		// buildDialog runs inside this call before the field below is set. That is fine because
		// _assistantCall is only read later, when a digit is sent.
		this(frame);
		_assistantCall = call;
	}

	private void buildDialog() {

		// Create a Panel for the keypad of 3 columns and 4 rows
		// Create a Panel for the _closeButtons
		Container contentPane = getContentPane();

		// Holds the digits sent so far. Keypad presses add to it through setDigit, and typed keys
		// are inserted by the field itself.
		_numberField = new JTextField(TEXTFIELD_WIDTH);
		addCancelOnEscape(_numberField);

		if (_number != null) {
			_numberField.setText(_number);
		}
		// Registering the dialog as key listener lets keyTyped send typed digits and block any
		// other characters.
		_numberField.addKeyListener(this);
		//Create Icons
		ImageIcon _0Icon = new ImageIcon("images/0.gif");
		ImageIcon _1Icon = new ImageIcon("images/1.gif");
		ImageIcon _2Icon = new ImageIcon("images/2.gif");
		ImageIcon _3Icon = new ImageIcon("images/3.gif");
		ImageIcon _4Icon = new ImageIcon("images/4.gif");
		ImageIcon _5Icon = new ImageIcon("images/5.gif");
		ImageIcon _6Icon = new ImageIcon("images/6.gif");
		ImageIcon _7Icon = new ImageIcon("images/7.gif");
		ImageIcon _8Icon = new ImageIcon("images/8.gif");
		ImageIcon _9Icon = new ImageIcon("images/9.gif");
		ImageIcon _starIcon = new ImageIcon("images/star.gif");
		ImageIcon _poundIcon = new ImageIcon("images/pound.gif");
		//Create Buttons with icons
		_1Button = createKeypadButton(_1Icon);
		_2Button = createKeypadButton(_2Icon);
		_3Button = createKeypadButton(_3Icon);
		_4Button = createKeypadButton(_4Icon);
		_5Button = createKeypadButton(_5Icon);
		_6Button = createKeypadButton(_6Icon);
		_7Button = createKeypadButton(_7Icon);
		_8Button = createKeypadButton(_8Icon);
		_9Button = createKeypadButton(_9Icon);
		_starButton = createKeypadButton(_starIcon);
		_0Button = createKeypadButton(_0Icon);
		_poundButton = createKeypadButton(_poundIcon);
		//Listen to the buttons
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
		//Keypad Panel
		JPanel bigPanel = new JPanel();
		bigPanel.setLayout(new BoxLayout(bigPanel, BoxLayout.Y_AXIS));
		//Four Rows
		JPanel keypadPanel = new JPanel();
		JPanel row1 = new JPanel();
		JPanel row2 = new JPanel();
		JPanel row3 = new JPanel();
		JPanel row4 = new JPanel();
		row1.setLayout(new BoxLayout(row1, BoxLayout.X_AXIS));
		row2.setLayout(new BoxLayout(row2, BoxLayout.X_AXIS));
		row3.setLayout(new BoxLayout(row3, BoxLayout.X_AXIS));
		row4.setLayout(new BoxLayout(row4, BoxLayout.X_AXIS));

		// Keypad grid layout

		GridLayout layout = new GridLayout(4, 3);
		layout.setHgap(0);
		layout.setVgap(0);
		keypadPanel.setLayout(layout);

		// Row1
		row1.add(_1Button);
		row1.add(_2Button);
		row1.add(_3Button);

		//Row2
		row2.add(_4Button);
		row2.add(_5Button);
		row2.add(_6Button);
		//Row3
		row3.add(_7Button);
		row3.add(_8Button);
		row3.add(_9Button);
		//Row4
		row4.add(_starButton);
		row4.add(_0Button);
		row4.add(_poundButton);
		//Join Everything
		bigPanel.add(createVerticalRigidArea(10));
		bigPanel.add(row1);
		bigPanel.add(row2);
		bigPanel.add(row3);
		bigPanel.add(row4);
		bigPanel.add(createVerticalRigidArea(10));


		// Action _closeButtons

		JPanel actionPanel = new JPanel();
		actionPanel.setLayout(new BoxLayout(actionPanel, BoxLayout.Y_AXIS));
		_closeButton = new JButton(getDialogString("Dialog_SendDtmf_Button_String_Close"));
		// Listen to the _closeButton pushes

		_closeButton.addActionListener(this);
		_closeButton.setAlignmentX(0.5f);

		// Add the _closeButtons some vertical space

		actionPanel.add(_closeButton);		
		actionPanel.add(createVerticalRigidArea(3));

		// Pressing Enter in the dialog triggers Close through Swing's default-button handling.
		getRootPane().setDefaultButton(_closeButton);

		JPanel onePanel = new JPanel();
		onePanel.setLayout(new BorderLayout());
		onePanel.add(_numberField, BorderLayout.NORTH);
		onePanel.add(bigPanel, BorderLayout.CENTER);
		onePanel.add(actionPanel, BorderLayout.SOUTH);

		contentPane.add(createWrapper(onePanel));

		pack();
	}

	/**
	 * One shared Insets instance that every KeyPadButton returns from getMargin, giving each icon
	 * a fixed 2-pixel margin on every side.
	 */
	private static final Insets KEYPAD_BUTTON_MARGIN	= new Insets(2, 2, 2, 2);

	/**
	 * Borderless icon button. Overriding getMargin makes the margin constant whatever setMargin is
	 * given.
	 */
	class KeyPadButton extends JButton {
		public KeyPadButton(Icon icon) {
			super(icon);
			setBorderPainted(false);
		}

		public Insets getMargin() {
			return KEYPAD_BUTTON_MARGIN;
		}
	}

// Swing GUI components Declarations
	protected JTextField		_numberField;

	//Row 1
	private JButton				_1Button;
	private JButton				_2Button;
	private JButton				_3Button;

	//Row 2
	private JButton				_4Button;
	private JButton				_5Button;
	private JButton				_6Button;

	//Row 3
	private JButton				_7Button;
	private JButton				_8Button;
	private JButton				_9Button;
	//Row 4
	private JButton				_starButton;
	private JButton				_0Button;
	private JButton				_poundButton;

	protected JButton			_closeButton;

	/////////
	// Swing helpers
	/////////

	private JButton createKeypadButton(Icon icon) {
		return new KeyPadButton(icon);
	}

	/**
	* Handle user action
	*/
	public void actionPerformed(ActionEvent event) {

		// The checks are separate ifs, but a source equals at most one button, so only one branch
		// runs. For example, pressing 5 appends '5' to the field, then sends "5" to the call.
		if (event.getSource() == _1Button) {
			setDigit('1');
			sendDigit('1');
		}
		if (event.getSource() == _2Button) {
			setDigit('2');
			sendDigit('2');
		}
		if (event.getSource() == _3Button) {
			setDigit('3');
			sendDigit('3');
		}
		if (event.getSource() == _4Button) {
			setDigit('4');
			sendDigit('4');
		}
		if (event.getSource() == _5Button) {
			setDigit('5');
			sendDigit('5');
		}
		if (event.getSource() == _6Button) {
			setDigit('6');
			sendDigit('6');
		}
		if (event.getSource() == _7Button) {
			setDigit('7');
			sendDigit('7');
		}
		if (event.getSource() == _8Button) {
			setDigit('8');
			sendDigit('8');
		}
		if (event.getSource() == _9Button) {
			setDigit('9');
			sendDigit('9');
		}
		if (event.getSource() == _starButton) {
			setDigit('*');
			sendDigit('*');
		}
		if (event.getSource() == _0Button) {
			setDigit('0');
			sendDigit('0');
		}
		if (event.getSource() == _poundButton) {
			setDigit('#');
			sendDigit('#');
		}
		if (event.getSource() == _closeButton) {
			dispose();
		}

	}
	/**
	 * Send Dtmf Tones in realtime to the selected call
	 */
	private void sendDigit(char c) {
		try {
			Character c1 = new Character(c);
			// When the dialog was built for an assistant call, the digit goes only through the
			// dispatcher path, and the selected call is not touched.
			if (_assistantCall != null) {
				sendAssistantDigits(c1.toString());
				return;
			}
			// The selected call is looked up again for every digit. If the selection changes while
			// the dialog is open, later digits go to the newly selected call.
			_call = ACCallsList.instance().getSelectedCall();
			_call.sendDTMF(c1.toString());
			ACLog.info("Sending Dtmf Digit =  [" + c1 + "]. ");

		} catch (ACException ex) {
			// A failed send is only logged. The digit stays in the text field and the dialog
			// remains open.
			ACLog.error("ACSendDtmfDialog.actionPerformed(): Send Dtmf Digit failed: _call =  [" + _call + "]. " + ex);
		}
	}

	/**
	 * Sends the digits for the 001 line's call through the assistant service, in a task run by
	 * the shared dispatcher.
	 */
	private void sendAssistantDigits(String digits) {
		// The digits and call ID are copied into final locals so the anonymous task can capture
		// them. The call ID is read now, on the calling thread, not when the task runs.
		final String fdigits = digits;
		final String callID = _assistantCall.getGlobalCallID();
		// The request is built and sent inside the dispatched task, so any server round trip
		// happens off the event thread.
		ACServerDispatcher.instance().dispatch(new ACWorkerTaskIf() {
			public void apply() {
				ACLog.debug("Sending DTMF digits: " + fdigits + " for callID: " + callID);
				// Each request takes a fresh sequence number from ServerConnect at the moment the
				// task runs.
				CallSendDTMFRequest callSendDTMFRequest = new CallSendDTMFRequest(ServerConnect.instance().getSequenceNumber(),
					callID, fdigits);
				ServerConnect.instance().sendRequest(callSendDTMFRequest, true, CallSendDTMFResponse.class, null);
			}
		});
	}

	private void setDigit(char c) {
		// Rebuilds the field text with the new character appended at the end. For example, "12"
		// becomes "123" when 3 is pressed, whatever the caret position.
		StringBuffer sb = new StringBuffer(_numberField.getText());
		sb.append(c);

		_numberField.setText(sb.toString());
	}

// Public method Declarations

	public boolean done() {
		return _done;
	}

	public String callingNumber() {
		return _number;
	}

// Private data Declarations

	private boolean				_editMode	= false;
	private ACClientCall		_call		= null;
	private ACCall				_assistantCall	= null;	// 001 line
	private String				_number		= null;

	private boolean				_done		= false;
	
	public void keyPressed(KeyEvent e){}
	
	public void keyReleased(KeyEvent e){}
	
	/**
	 * A valid character is not consumed, so the text field inserts it itself while sendDigit
	 * transmits it. Consuming an invalid character stops the field from showing it.
	 */
	public void keyTyped(KeyEvent e){
		char c = e.getKeyChar();
		if(isValidKey(c)){
			ACLog.info("Key Typed:ValidDigit =  [" + c + "]. ");
			sendDigit(c);
		}
		else{
			ACLog.info("Key Typed:InvalidDigit =  [" + c + "]. ");
			 e.consume();
		}
	}
	/**
	 * Accepts exactly the digits 0 to 9 plus '+', '*' and '#'. Every other character, '/'
	 * included, returns false.
	 */
	public boolean isValidKey(char keyChar){
		switch (keyChar) {
			case '0' :
					return true;				
			case '1' :
					return true;				
			case '2' :
					return true;				
			case '3' :
					return true;				
			case '4' :
					return true;					
			case '5' :
					return true;					
			case '6' :
					return true;					
			case '7' :
					return true;					
			case '8' :
					return true;					
			case '9' :
					return true;					
			case '+' :
					return true;					
			case '*' :
					return true;					
			case '#' :
					return true;					
			case '/' :
					return false;				
		}
		
		
		return false;
		
	}
	/**
	 * This action is fired if the user presses the "Close" button.
	 */

	public Action getPressedAction() {
		// Clicks Close only when Close holds the focus. Otherwise the action does nothing, even
		// though it always reports itself as enabled.
		return new AbstractAction() {
			public boolean isEnabled() {
				return true;
			}

			public void actionPerformed(ActionEvent e) {
				if (_closeButton.hasFocus()) {
					_closeButton.doClick();
				}

			}
		};
	}

}
