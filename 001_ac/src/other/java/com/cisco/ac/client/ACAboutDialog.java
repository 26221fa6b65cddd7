package com.cisco.ac.client;

import com.cisco.ac.client.util.ACGuiUtils;
import com.cisco.ac.common.ACVersion;

import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * This dialog displays the product description, the server version and the
 * copyright information.
 * 
 */
public class ACAboutDialog extends ACDialog implements ActionListener {
	private static final int TEXTFIELD_WIDTH = 24;

	public ACAboutDialog(Frame frame) {
		super(frame, false, false);
		setTitle(getDialogString("Dialog_About_Title")); //$NON-NLS-1$
		buildDialog();
	}

	/**
	 * A non-editable, non-opaque JTextArea shows the text on the dialog background while still
	 * breaking lines at newline characters; the trailing glue pushes it to the left edge of its
	 * row.
	 */
	private JPanel compactPanel(String label) {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

		JTextArea ta = new JTextArea(label);
		ta.setOpaque(false);
		ta.setEditable(false);

		panel.add(ta);
		panel.add(Box.createHorizontalGlue());
		return panel;
	}

	private void buildDialog() {
		Container contentPane;
		contentPane = getContentPane();
		final int space = 10;

		JPanel aboutPanel = new JPanel();
		aboutPanel.setLayout(new BoxLayout(aboutPanel, BoxLayout.Y_AXIS));

		JPanel descriptionPanel = new JPanel();
		descriptionPanel
				.setLayout(new BoxLayout(descriptionPanel, BoxLayout.X_AXIS));
		descriptionPanel.add(createVerticalRigidArea(space));
		JLabel iconLabel;
		descriptionPanel.add(iconLabel = new JLabel(" ")); //$NON-NLS-1$
		iconLabel
				.setIcon(new ImageIcon(ACGlobalDefinesIf.IMAGE_PATH + "ipma32x32.gif")); //$NON-NLS-1$

		JPanel labelPanel = new JPanel();
		labelPanel.setLayout(new BoxLayout(labelPanel, BoxLayout.Y_AXIS));
		labelPanel
				.add(compactPanel(getDialogString("Dialog_About_Label_String_Description"))); //$NON-NLS-1$
		// Rows are separated by gaps of 5, the larger sections by space (10).
		labelPanel.add(createVerticalRigidArea(5));

		// Read each time the dialog is built and appended after the label with one space between
		// them.
		String serverVersion = ACVersion.version();

		labelPanel
				.add(compactPanel(getDialogString("Dialog_About_Label_String_Server_Version") + " " + serverVersion)); //$NON-NLS-1$ //$NON-NLS-2$
		labelPanel.add(createVerticalRigidArea(5));

		labelPanel
				.add(compactPanel(getDialogString("Dialog_About_Label_String_Copyright"))); //$NON-NLS-1$
		labelPanel.add(createVerticalRigidArea(5));
		labelPanel
				.add(compactPanel(getDialogString("Dialog_About_Label_String_Rights"))); //$NON-NLS-1$
		descriptionPanel.add(labelPanel);
		aboutPanel.add(descriptionPanel);
		aboutPanel.add(createVerticalRigidArea(space));

		JPanel actionPanel = new JPanel();
		actionPanel.setLayout(new BoxLayout(actionPanel, BoxLayout.X_AXIS));
		actionPanel.add(Box.createHorizontalGlue());
		// The button must exist before it becomes the root pane's default, which makes Enter in
		// the dialog click it.
		_okButton = new JButton(getDialogString("Dialog_About_Label_String_OK")); //$NON-NLS-1$
		_okButton.setDefaultCapable(true);
		_okButton.addActionListener(this);
		actionPanel.add(_okButton);

		getRootPane().setDefaultButton(_okButton);

		JPanel onePanel = new JPanel();
		onePanel.setLayout(new BoxLayout(onePanel, BoxLayout.Y_AXIS));
		onePanel.add(aboutPanel);
		onePanel.add(createVerticalRigidArea(space));
		onePanel.add(actionPanel);
		contentPane.add(createWrapper(onePanel));
		// pack runs only after every panel is added, so the window is sized to its full content.
		pack();
	}

	public void destroyIt() {
		dispose();
	}

	/**
	 * Any source other than _upgradeButton, including OK, simply closes the dialog.
	 */
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == _upgradeButton) {
			ACGuiUtils.showConfirmDialog(this, getDialogString("Dialog_About_Confirm")); //$NON-NLS-1$
			destroyIt();
		} else {
			destroyIt();
		}
	}

	/**
	 * The returned action is always enabled and clicks OK, so it follows the same path as a mouse
	 * click on the button.
	 */
	public Action getPressedAction() {
		return new AbstractAction() {
			public boolean isEnabled() {
				return true;
			}

			public void actionPerformed(ActionEvent e) {
				_okButton.doClick();
			}
		};
	}

	private JButton _upgradeButton = null;

	JButton _okButton;
}
