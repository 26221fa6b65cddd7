/*
 * Shows a non-modal, fixed-size error dialog whose text is looked up by key in the messages
 * bundle, with one OK button that ends the whole process. When no parent is given, the constructor
 * builds an off-screen ACDummyFrame as owner and remembers it, so destroyIt can dispose it along
 * with the dialog. ACDialog's constructor maps the "press" action to getPressedAction, which just
 * clicks the OK button.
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

public class ACConnectionErrorDialog extends ACDialog implements ActionListener
{
    public ACConnectionErrorDialog(Frame parent, String message)
    {
	// The ternary is needed because super must be the first statement, so the dummy frame is
	// created inline and fetched back through getOwner below.
	super(parent == null ? new ACDummyFrame() : parent,
	      false, //not modal
	      false); //no resizing

	if(parent == null)
	    _dummyFrame = (Frame)getOwner();
	setTitle(getMessageString("Error_Message_Title"));

	buildDialog(message);
    }


    private void buildDialog(String message)
    {
	Container contentPane = getContentPane();

	//message panel
	JPanel messagePanel = new JPanel();
	messagePanel.setLayout(new BoxLayout(messagePanel, BoxLayout.X_AXIS));

	JTextArea ta = new JTextArea(getMessageString(message));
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


    public void destroyIt()
    {
	if(_dummyFrame != null && getOwner() instanceof ACDummyFrame)
	    getOwner().dispose();
	dispose();
    }


    public void actionPerformed(ActionEvent event)
    {
	// Exits the JVM with status 0 instead of only closing the dialog, so OK, Enter on the default
	// button and the "press" action all end the application.
	System.exit(0);
    }


    public Action getPressedAction() {
	return new AbstractAction(){
	    public boolean isEnabled() {
		return true;
	    }
	    public void actionPerformed(ActionEvent e){
		_okButton.doClick();
	    }
	};
    }


    /*
     * MEMBERS 
     */
    JButton   _okButton;       
    private Frame _dummyFrame = null;
}
