/*
 * Shows a dialog for toggling two preferences, pop-to-top and auto-start, and on Save copies the
 * choices to the main frame. The constructor stores the starting values, builds the layout from
 * them, and makes the dialog come to the front each time it is shown. actionPerformed handles the
 * three buttons: Save and Cancel close the dialog through destroyIt, while Help leaves it open.
 * getPressedAction lets a key press click whichever button has focus, with Save as the fallback.
 */
package com.cisco.ac.client;

import com.cisco.ac.client.util.ACClientUtils;
import com.cisco.ac.util.ACLog;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class ACPreferencesDialog extends ACDialog
      implements ActionListener
{

	public ACPreferencesDialog(Frame frame, boolean popToTop, boolean autoStart)
	{
            // create a dummy frame if necessary

		super(frame == null ? new ACDummyFrame() : frame,
			    false,false);

		if (frame == null) {
			// The placeholder can only be read back through getOwner after super returns; keeping
			// it in _dummyFrame marks that this dialog created the owner.
			_dummyFrame = (Frame) getOwner();
		}

		_popToTop = popToTop;
		_autoStart = autoStart;

		// buildDialog reads _popToTop and _autoStart to preset the check boxes, so both fields
		// must be assigned before this call.
		buildDialog();

		addComponentListener(new ComponentAdapter() {
				// Bring the dialog to the front when it is shown.
			public void        componentShown(ComponentEvent e) {
				toFront();
			}
		});
	}






	/**
	 * Stacks two check-box rows above a Help/Save/Cancel row, wraps them through createWrapper,
	 * and packs the dialog to its preferred size.
	 */
	private void buildDialog()
	{
		setTitle(getUIString("Menu_String_Edit_Preferences"));

		_popToTopCheckBox =  new JCheckBox(getDialogString("Dialog_Settings_Label_Pop_To_Top"));
		_popToTopCheckBox.setSelected(_popToTop);

		JPanel		popToTopPanel = new JPanel();
		popToTopPanel.setLayout(new BoxLayout(popToTopPanel, BoxLayout.X_AXIS));
		popToTopPanel.add(_popToTopCheckBox);
		// The trailing glue takes up the spare width, which keeps the check box at the left edge
		// of its row.
		popToTopPanel.add(Box.createHorizontalGlue());


		_autoStartCheckBox =  new JCheckBox(getDialogString("Dialog_Preferences_Label_Auto_Start"));
		_autoStartCheckBox.setSelected(_autoStart);

		JPanel		autoStartPanel = new JPanel();
		autoStartPanel.setLayout(new BoxLayout(autoStartPanel, BoxLayout.X_AXIS));
		autoStartPanel.add(_autoStartCheckBox);
		autoStartPanel.add(Box.createHorizontalGlue());


		// Action Panel
		JPanel	actionPanel = new JPanel();
	  actionPanel.setLayout(new BoxLayout(actionPanel, BoxLayout.X_AXIS));

		_helpButton = new JButton(HELP_ICON);
		_helpButton.setMargin(new Insets(0,0,0,0));
		_helpButton.addActionListener(this);
		_helpButton.setCursor(new Cursor( Cursor.HAND_CURSOR ));
		actionPanel.add(_helpButton);

		// The 120 rigid area and the glue keep Help on the left and push Save and Cancel to the
		// right edge.
		actionPanel.add(createHorizontalRigidArea(120));
		actionPanel.add(Box.createHorizontalGlue());

		_saveButton = new JButton(getDialogString("Dialog_SpeedDial_Button_String_Save"));
		_saveButton.setDefaultCapable(true);
		_saveButton.addActionListener(this);
		actionPanel.add(_saveButton);

		actionPanel.add(createHorizontalRigidArea(5));

		_cancelButton = new JButton(getDialogString("Dialog_Settings_Button_String_Cancel"));
		_cancelButton.addActionListener(this);
		actionPanel.add(_cancelButton);


		// Makes Enter trigger Save when no other button handles it.
		getRootPane().setDefaultButton(_saveButton);


		JPanel  onePanel = new JPanel();
		onePanel.setLayout(new BoxLayout(onePanel, BoxLayout.Y_AXIS));
    	onePanel.add(popToTopPanel);
    	onePanel.add(createVerticalRigidArea(5));
    	onePanel.add(autoStartPanel);
    	onePanel.add(createVerticalRigidArea(10));
		onePanel.add(actionPanel);


		Container	 contentPane = getContentPane();
		contentPane.add(createWrapper(onePanel));

		// pack must run after every panel is added, or the dialog is sized without them.
		pack();
	}



	/**
	 * Disposes the owner only when this dialog created it and it is still an ACDummyFrame. A frame
	 * passed in by the caller is left open. The dialog itself is always disposed.
	 */
	public void destroyIt()
	{
		if (_dummyFrame != null &&
			 getOwner() instanceof ACDummyFrame)
		{
			getOwner().dispose();
		}
		dispose();
	}



	/**
	 * Save copies both check-box states to the main frame and then falls through to destroyIt. If
	 * the main frame is null, the dialog closes without storing anything. If storing throws, the
	 * error is logged and the dialog stays open. Help opens the "preferences" help topic and
	 * returns. Any other source, such as Cancel, skips both branches and closes the dialog without
	 * saving.
	 */
	public void actionPerformed(ActionEvent e)
	{
		try {
			if (e.getSource() == _saveButton) {

			try {

					ACMainFrame mainFrame = ACMain.instance().mainFrame();
					if(mainFrame != null){
						mainFrame.setPopToTop(_popToTopCheckBox.isSelected());
						mainFrame.setAutoStart(_autoStartCheckBox.isSelected());
					}
				}
				catch (Exception ex) {
					ACLog.error("Unable to save preferences");
					return;
				}

			}
			else if (e.getSource() == _helpButton) {

	      try {
					ACClientUtils.launchHelp("preferences");
					return;
				}
				catch (Exception ex) {
					ACLog.error("Unable to launch help");
					return;
				}
			}
		}
		catch (Exception ee) {
						// An unexpected error shows a message and keeps the dialog open; a failure
						// while showing that message is ignored.
						try {
                		displayError(getMessageString("Settings_Error_Unknown"));
						} catch (Exception ex) {}
            return;
		}

		// destroy the window
		destroyIt();
	}

	 public boolean			done()
	 {
		return(_done);
	 }



	 /**
	  * Returns an action that is always enabled and clicks the focused button, or Save when none
	  * of the three has focus. Clicking through doClick sends the press down the same
	  * actionPerformed path as a mouse click.
	  */
	 public Action getPressedAction()
	 {
	 	return(new AbstractAction() {
				public boolean			isEnabled()					{return(true);}

				public void         actionPerformed(ActionEvent e)
				{
					if (_saveButton.hasFocus())
					{
						_saveButton.doClick();
					}
					else if (_cancelButton.hasFocus())
					{
						_cancelButton.doClick();
					}
					else if (_helpButton.hasFocus())
					{
						_helpButton.doClick();
					}
					else
					{
						_saveButton.doClick();
					}
				}
			});
	 }


	 private boolean         _done = false;

	 /**
	  * actionPerformed tells the buttons apart by comparing the event source against these
	  * references.
	  */
	 JButton		_helpButton;
	 JButton		_saveButton;
   JButton		_cancelButton;

	 private boolean                  _popToTop;
   private JCheckBox                _popToTopCheckBox;

	 private boolean                  _autoStart=false;
   private JCheckBox                _autoStartCheckBox;

   private Frame                    _dummyFrame = null;

	 /**
	  * The help icon is loaded once, when the class is initialized, from the shared image path.
	  */
	 private static final ImageIcon	HELP_ICON = new ImageIcon( ACGlobalDefinesIf.IMAGE_PATH + "helpblack.gif");
}
