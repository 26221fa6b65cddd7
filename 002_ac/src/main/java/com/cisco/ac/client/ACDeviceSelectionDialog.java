/*
 * A modal, non-resizable dialog that asks the user to pick one device name from a combo box. The
 * list starts with a blank entry, so OK is rejected with an error until a real device is chosen.
 * On success done() becomes true and device() returns the trimmed name; on Cancel or Escape,
 * done() stays false. OK and Cancel both close the dialog through destroyIt, which also disposes
 * the ACDummyFrame created when no owner frame was given. Callers build the dialog, show it, then
 * read done and device.
 */
package com.cisco.ac.client;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class ACDeviceSelectionDialog extends ACDialog implements ActionListener {
	public ACDeviceSelectionDialog(Dialog frame, String[] devices) {
		super(frame, true, false);
		init(devices);
	}

	public ACDeviceSelectionDialog(Frame frame, String[] devices) {
		// A null frame is replaced by a new ACDummyFrame as owner, and _frame is set only in that
		// case, so destroyIt knows to dispose it.
		super(frame == null ? new ACDummyFrame() : frame, true, false);
		if(frame == null)
			_frame = (Frame)getOwner();
		init(devices);
	}

	private void init(String[] devices) {
		setTitle(getDialogString("Dialog_DeviceSelection_Title"));
		// For example, devices {"A", "B"} gives {"           ", "A", "B"}, with the blank entry
		// selected first; an empty array leaves only the blank.
		_devices = new String[devices.length + 1];
		_devices[0] = "           ";
		for(int i = 1; i < _devices.length; i++)
			_devices[i] = devices[i - 1];
		buildDialog();
	}

	private void buildDialog() {
		Container contentPane = getContentPane();

		JPanel outerPanel = new JPanel();
		outerPanel.setLayout(new BoxLayout(outerPanel, BoxLayout.Y_AXIS));

		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

		JTextArea descriptionLabel = new JTextArea(getDialogString("Dialog_DeviceSelection_Description"));
		descriptionLabel.setEditable(false);
		descriptionLabel.setOpaque(false);
		panel.add(descriptionLabel);

		panel.add(Box.createHorizontalGlue());
		outerPanel.add(panel);
		outerPanel.add(createVerticalRigidArea(5));

		_devicesComboBox = new JComboBox(_devices);
		outerPanel.add(_devicesComboBox);

		JPanel actionPanel = new JPanel();
		actionPanel.setLayout(new BoxLayout(actionPanel, BoxLayout.X_AXIS));

		actionPanel.add(Box.createHorizontalGlue());

		_okButton = new JButton(getDialogString("Dialog_DeviceSelection_Ok"));
		_okButton.setDefaultCapable(true);
		_okButton.addActionListener(this);
		actionPanel.add(_okButton);

		actionPanel.add(createHorizontalRigidArea(5));

		_cancelButton = new JButton(getDialogString("Dialog_DeviceSelection_Cancel"));
		_cancelButton.addActionListener(this);
		actionPanel.add(_cancelButton);

		// Enter on the root pane activates OK.
		getRootPane().setDefaultButton(_okButton);

		JPanel onePanel = new JPanel();
		onePanel.setLayout(new BoxLayout(onePanel, BoxLayout.Y_AXIS));
		onePanel.add(outerPanel);
		onePanel.add(createVerticalRigidArea(10));
		onePanel.add(actionPanel);

		contentPane.add(createWrapper(onePanel));
		pack();
	}
	
	public void destroyIt() {
		// _frame is non-null only when the Frame constructor got null, so an owner passed in by a
		// caller is never disposed here.
		if(_frame != null && getOwner() instanceof ACDummyFrame)
			getOwner().dispose();
		dispose();
	}

	public boolean done() {
		return _done;
	}

	public void actionPerformed(ActionEvent event) {
		try {
			if (event.getSource() == _okButton) {
				String device = (String)_devicesComboBox.getSelectedItem();
				// Trimming turns the blank first entry into an empty string; a null selection
				// throws here and is handled by the catch below.
				_device = device.trim();

				if (_device.length() == 0) {
					_devicesComboBox.requestFocus();
					displayError(getMessageString("DeviceSelection_Error_Failed"));
					return;
				}

				// Set only for a non-empty choice; a Cancel click skips this block and reaches
				// destroyIt with done still false.
				_done = true;
			}
		}
		catch (Exception ex) {
			// Any exception shows the error and returns, leaving the dialog open.
			try {
				displayError(getMessageString("DeviceSelection_Error_Failed"));
			}
			catch (Exception e) {
			}

			return;
		}

		// Reached after a valid OK and after a Cancel click.
		destroyIt();
	}

	/**
	 * ACDialog calls this during construction, before buildDialog runs, so the buttons are read
	 * only when the action fires, not when it is created.
	 */
	public Action getPressedAction() {
		return new AbstractAction() {
			public boolean isEnabled() {
				return true;
			}

			public void actionPerformed(ActionEvent e) {
				// Clicks whichever button has focus and falls back to OK.
				if(_okButton.hasFocus()) {
					_okButton.doClick();
				}
				else if(_cancelButton.hasFocus()) {
					_cancelButton.doClick();
				}
				else {
					_okButton.doClick();
				}
			}
		};
	}

	public String device() {
		return _device;
	}

	private boolean _done = false;
	private String _device;
	private String[] _devices;

	private JComboBox _devicesComboBox;
	private Frame _frame;
	private JButton _okButton;
	private JButton _cancelButton;
}
