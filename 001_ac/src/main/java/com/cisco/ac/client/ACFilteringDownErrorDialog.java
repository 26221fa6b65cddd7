/*
 * Shows a non-modal, fixed-size error dialog whose text is looked up by key in the global UI
 * bundle, with a single OK button that closes it. If no parent frame is passed, an off-screen
 * ACDummyFrame becomes the owner and is remembered, so destroyIt disposes it together with the
 * dialog. OK, Enter on the default button and the "press" action from getPressedAction all lead to
 * destroyIt.
 */
package com.cisco.ac.client;

import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class ACFilteringDownErrorDialog extends ACDialog implements ActionListener {

    public ACFilteringDownErrorDialog(Frame parent, String message) {
        super(parent == null ? new ACDummyFrame() : parent,
                false, //not modal
                false); //no resizing

        if (parent == null) {
            _dummyFrame = (Frame) getOwner();
        }
        setTitle(getMessageString("Error_Message_Title"));

        buildDialog(message);
    }

    private void buildDialog(String message) {
        Container contentPane = getContentPane();

        //message panel
        JPanel messagePanel = new JPanel();
        messagePanel.setLayout(new BoxLayout(messagePanel, BoxLayout.X_AXIS));

        // The message argument is a key into the UI bundle, not literal text.
        JTextArea ta = new JTextArea(getUIString(message));
        ta.setFont(ta.getFont().deriveFont(java.awt.Font.BOLD));
        ta.setOpaque(false);
        ta.setEditable(false);
        messagePanel.add(ta);
        messagePanel.add(Box.createHorizontalGlue());

        //action panel
        JPanel actionPanel = new JPanel();
        _okButton = new JButton(getUIString("AC_OK"));
        _okButton.setDefaultCapable(true);
        _okButton.addActionListener(this);
        actionPanel.add(_okButton);
        getRootPane().setDefaultButton(_okButton);

        //self layout
        JPanel onePanel = new JPanel();
        onePanel.setLayout(new BoxLayout(onePanel, BoxLayout.Y_AXIS));
        onePanel.add(messagePanel);
        onePanel.add(createVerticalRigidArea(10));
        onePanel.add(actionPanel);

        //add content
        contentPane.add(createWrapper(onePanel));

        pack();
    }

    public void destroyIt() {
        // The owner is disposed only when this dialog created the dummy frame itself; a parent
        // supplied by the caller is left alone.
        if (_dummyFrame != null && getOwner() instanceof ACDummyFrame) {
            getOwner().dispose();
        }
        dispose();
    }

    public void actionPerformed(ActionEvent event) {
        destroyIt();
    }

    public Action getPressedAction() {
        return new AbstractAction() {

            public boolean isEnabled() {
                return true;
            }

            public void actionPerformed(ActionEvent e) {
                // Clicking the button routes through actionPerformed, so the press behaves the
                // same as a mouse click on OK.
                _okButton.doClick();
            }
        };
    }
    /*
     * MEMBERS 
     */
    JButton _okButton;
    private Frame _dummyFrame = null;
}
