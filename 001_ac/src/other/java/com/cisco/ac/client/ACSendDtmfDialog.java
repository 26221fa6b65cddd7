/*
 * Shows a modal phone-style keypad that collects DTMF digits for an existing call and sends them
 * to the server in the background. Keypad buttons and typed keys append characters to the number
 * field through setDigit. Pressing Dial trims the field and, if anything is left, passes it to
 * sendDigit. sendDigit filters the text to digits, '*' and '#', captures the call's global ID and
 * queues a task on the shared ACServerDispatcher, whose scheduler later builds and sends a
 * CallSendDTMFRequest. The field is cleared after each send so the dialog can send more digits,
 * and Close disposes it.
 */
package com.cisco.ac.client;

import com.cisco.ac.client.communication.ServerConnect;
import com.cisco.ac.util.ACLog;
import com.cisco.ac.util.scheduler.ACWorkerTaskIf;
import com.cisco.ma.service.client.protocol.CallSendDTMFRequest;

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

public class ACSendDtmfDialog extends ACDialog implements ActionListener, KeyListener {

    private static final int TEXTFIELD_WIDTH = 6;
    /**
     * One shared Insets instance is returned by every KeyPadButton's getMargin, so all keypad
     * buttons get the same 2-pixel margin on each side.
     */
    private static final Insets KEYPAD_BUTTON_MARGIN = new Insets(2, 2, 2, 2);
    protected JTextField _numberField;
    private JButton _1Button, _2Button, _3Button;
    private JButton _4Button, _5Button, _6Button;
    private JButton _7Button, _8Button, _9Button;
    private JButton _starButton, _0Button, _poundButton;
    protected JButton _closeButton;
    protected JButton _dialButton;
    private boolean _editMode = false;
    private ACCall _call = null;
    private String _number = new String();
    private boolean _done = false;

    public ACSendDtmfDialog (Frame frame, ACCall call) {
        super(frame, true, false);
        _call = call;
        setTitle(getUIString("Menu_String_CallControl_SendDtmf"));
        buildDialog();
    }

    private void buildDialog() {
        Container contentPane = getContentPane();

        _numberField = new JTextField(TEXTFIELD_WIDTH);
        addCancelOnEscape(_numberField);
        // _number is set to an empty string in its initializer, which runs before the constructor
        // calls buildDialog, so the field starts blank.
        if (_number != null) {
            _numberField.setText(_number);
        }

        // ImageIcon with a String argument loads from a file path relative to the process's
        // working directory, not from the classpath, and it does not throw if the file is missing.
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

        // Initialize digit buttons.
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

        // Attach action listeners for digits.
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

        // Set up digit pad.
        // convenience panel
        JPanel bigPanel = new JPanel();
        // The four rows are stacked vertically between two 10-pixel spacers.
        bigPanel.setLayout(new BoxLayout(bigPanel, BoxLayout.Y_AXIS));

        // keys
        JPanel keypadPanel = new JPanel();

        // rows
        JPanel row1 = new JPanel();
        JPanel row2 = new JPanel();
        JPanel row3 = new JPanel();
        JPanel row4 = new JPanel();

        row1.setLayout(new BoxLayout(row1, BoxLayout.X_AXIS));
        row2.setLayout(new BoxLayout(row2, BoxLayout.X_AXIS));
        row3.setLayout(new BoxLayout(row3, BoxLayout.X_AXIS));
        row4.setLayout(new BoxLayout(row4, BoxLayout.X_AXIS));

        // 4 rows by 3 columns
        GridLayout layout = new GridLayout(4, 3);
        layout.setHgap(0);
        layout.setVgap(0);

        keypadPanel.setLayout(layout);

        // actually add buttons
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

        bigPanel.add(createVerticalRigidArea(10));
        bigPanel.add(row1);
        bigPanel.add(row2);
        bigPanel.add(row3);
        bigPanel.add(row4);
        bigPanel.add(createVerticalRigidArea(10));

        // action buttons
        JPanel actionPanel = new JPanel();
        actionPanel.setLayout(new BoxLayout(actionPanel, BoxLayout.X_AXIS));
        _closeButton = new JButton(getUIString("AC_OK"));
        _closeButton.addActionListener(this);
        _closeButton.setAlignmentX(0.5f);
        _dialButton = new JButton(getUIString("Toolbar_Tooltip_Dial"));
        _dialButton.addActionListener(this);
        _dialButton.setAlignmentX(0.5f);
        actionPanel.add(_dialButton);
        actionPanel.add(_closeButton);
        actionPanel.add(createVerticalRigidArea(3));

        // add buttons to panels and assemble dialog

        _dialButton.setDefaultCapable(true);
        getRootPane().setDefaultButton(_dialButton);

        JPanel onePanel = new JPanel();
        onePanel.setLayout(new BorderLayout());
        onePanel.add(_numberField, BorderLayout.NORTH);
        onePanel.add(bigPanel, BorderLayout.CENTER);
        onePanel.add(actionPanel, BorderLayout.SOUTH);

        contentPane.add(createWrapper(onePanel));

        pack();
    }

    /**
     * All twelve keypad buttons are built through this one factory so they share the same
     * borderless look and margin.
     */
    private JButton createKeypadButton(Icon icon) {
        return new KeyPadButton(this, icon);
    }

    static class KeyPadButton extends JButton {
        private final ACSendDtmfDialog dialog;

        public KeyPadButton(ACSendDtmfDialog dialog, Icon icon) {
            super(icon);
            this.dialog = dialog;
            setBorderPainted(false); // don't draw button border when pressed/released
        }

        /**
         * Overriding getMargin makes the button report the fixed margin regardless of any
         * setMargin call.
         */
        public Insets getMargin() {
            return KEYPAD_BUTTON_MARGIN;
        }
    }

    /**
     * Each keypad button is matched by object identity and appends its character. Dial and Close
     * are handled last. For example, if the field holds " 12#5 ", pressing Dial dispatches "12#5"
     * and clears the field. A field holding only spaces is logged and nothing is sent.
     */
    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == _1Button) {
            setDigit('1');
        }

        if (event.getSource() == _2Button) {
            setDigit('2');
        }

        if (event.getSource() == _3Button) {
            setDigit('3');
        }

        if (event.getSource() == _4Button) {
            setDigit('4');
        }

        if (event.getSource() == _5Button) {
            setDigit('5');
        }

        if (event.getSource() == _6Button) {
            setDigit('6');
        }

        if (event.getSource() == _7Button) {
            setDigit('7');
        }

        if (event.getSource() == _8Button) {
            setDigit('8');
        }

        if (event.getSource() == _9Button) {
            setDigit('9');
        }

        if (event.getSource() == _starButton) {
            setDigit('*');
        }

        if (event.getSource() == _0Button) {
            setDigit('0');
        }

        if (event.getSource() == _poundButton) {
            setDigit('#');
        }

        if (event.getSource() == _dialButton) {
            if (_numberField != null) {
                // Trimming first means text made only of whitespace counts as empty and is not
                // sent.
                if (!_numberField.getText().trim().equals("")) {
                    ACLog.debug("Pressed Dial button :  " + _numberField.getText().trim());
                    sendDigit(_numberField.getText().trim());
                    // The field is cleared as soon as the task is queued, before the task runs.
                    // The task keeps its own copy of the digits, so clearing does not affect what
                    // is sent.
                    _numberField.setText("");
                } else {
                    ACLog.debug(" Pressed Dial button : Invalid Digits " + _numberField.getText().trim());
                }
            }
        } else if (event.getSource() == _closeButton) {
            ACLog.debug(" Disposing DTMF Dialog...");
            dispose();
        }
    }

    /**
     * The filtered digits and the call ID are captured in final locals when Dial is pressed, so
     * the queued task uses those values even if the field changes before the scheduler runs it.
     * The sequence number is fetched only inside apply, at the moment the request is built.
     */
    private void sendDigit(String number) {
        final String fnumber = cleanupNumber(number);
        final String callID = _call.getGlobalCallID();
        ACServerDispatcher.instance().dispatch(new ACWorkerTaskIf() {
            public void apply() {
                ACLog.debug("Sending DTMF digits: " + fnumber + " for callID: " + callID);
                CallSendDTMFRequest callSendDTMFRequest = new CallSendDTMFRequest(ServerConnect.instance().getSequenceNumber(),
                    callID, fnumber);
                ServerConnect.instance().sendRequest(
                    callSendDTMFRequest, true, com.cisco.ma.service.client.protocol.CallSendDTMFResponse.class, null);
            }
        });
    }

    /**
     * Keeps only characters for which Character.isDigit is true, plus '*' and '#', in their
     * original order. For example, "1-2 3#a" becomes "123#". A null argument yields an empty
     * string. Character.isDigit also accepts non-ASCII Unicode digits, so this filter is wider
     * than isValidKey.
     */
    private String cleanupNumber(String tn) {
        if (tn == null) {
            return new String("");
        }

        int len = tn.length();
        StringBuffer sb = new StringBuffer(len + 1);

        for (int ix = 0; ix < len; ++ix) {
            char c = tn.charAt(ix);

            if ((Character.isDigit(c)) || (c == '*') || (c == '#')) {
                sb.append(c);
            }
        }

        return new String(sb);
    }

    /**
     * The character is always appended to the end of the current field text, whatever the caret
     * position or selection.
     */
    private void setDigit(char c) {
        StringBuffer sb = new StringBuffer(_numberField.getText());
        sb.append(c);
        _numberField.setText(sb.toString());
    }

    public boolean done() {
        return _done;
    }

    public String callingNumber() {
        return _number;
    }

    public void keyPressed(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
    }

    /**
     * Valid characters are appended through setDigit. Any other character is logged and consumed,
     * which marks the event as handled, and the method returns without appending.
     */
    public void keyTyped(KeyEvent e) {
        char c = e.getKeyChar();

        if (isValidKey(c)) {
            ACLog.info("Key Typed:" + "ValidDigit =  [" + c + "]. ");
        } else {
            ACLog.info("Key Typed:" + "InvalidDigit =  [" + c + "]. ");
            e.consume();
            return;
        }

        setDigit(c);
    }

    /**
     * Accepts only the twelve keypad characters: ASCII '0' through '9', '*' and '#'.
     */
    public boolean isValidKey(char keyChar) {
        switch (keyChar) {
        case '0':
        case '1':
        case '2':
        case '3':
        case '4':
        case '5':
        case '6':
        case '7':
        case '8':
        case '9':
        case '*':
        case '#':
            return true;

        default:
            return false;
        }
    }

    /**
     * The returned action is always enabled. It clicks Close only when Close has focus, and clicks
     * Dial in every other case, including when neither button has focus.
     */
    public Action getPressedAction() {
        return new AbstractAction() {
            public boolean isEnabled() {
                return true;
            }

            public void actionPerformed(ActionEvent e) {
                if (_dialButton.hasFocus()) {
                    _dialButton.doClick();
                } else if (_closeButton.hasFocus()) {
                    _closeButton.doClick();
                } else {
                    _dialButton.doClick();
                }
            }
        };
    }
}
