package com.cisco.ac.client;

import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ACRMIConnectionStatus extends ACDialog 
	implements ActionListener {
	public ACRMIConnectionStatus(Frame frame) {
		super (frame == null ? new ACDummyFrame() : frame, false, false);
		// _frame stays null when a real frame is supplied, which keeps destroyIt from disposing
		// the caller's frame.
		if (frame == null)
			_frame = (Frame)getOwner();
		setTitle(getDialogString("Dialog_RMI_Status_Title"));
		buildDialog();
	}

	private void buildDialog() {
		Container contentPane = getContentPane();
		// Build the label showing the wait message
		JLabel statusMsg = new JLabel(getDialogString("Dialog_RMI_Status_Wait"));
		JPanel labelPanel = new JPanel();
		labelPanel.add(Box.createRigidArea(vpad10));
		labelPanel.add(statusMsg);
		labelPanel.add(Box.createRigidArea(hpad100));
		labelPanel.add(Box.createRigidArea(vpad10));
		contentPane.add(labelPanel);
		// pack() runs after the label panel is added, so the dialog is sized to fit the message
		// and padding.
		pack();
	}

	public void actionPerformed(ActionEvent event) {
	}

	public void displayErrorBox() {
		displayError(getMessageString("RMI_Error_Status"));
	}

	/**
	 * The dummy owner is disposed first, then the dialog itself.
	 */
	public void destroyIt() {
		if (_frame != null && 
			getOwner() instanceof ACDummyFrame)
			getOwner().dispose();
		dispose();
	}
	
	public Action getPressedAction() {
       		return new AbstractAction() {
                     public boolean isEnabled() {
                       return false;
                     }
       		     public void actionPerformed(ActionEvent e) {}
		};
	}

	private Frame _frame = null;
 }
