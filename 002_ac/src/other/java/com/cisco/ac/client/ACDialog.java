/*
 * Base for the client's dialogs: it loads the dialogs and messages resource bundles for the
 * default locale, binds Escape to dispose the dialog and registers the subclass's getPressedAction
 * under "press" in the root pane action map. Subclasses build their content with createWrapper and
 * the rigid-area helpers and look up text by key. They call showIt, which centers the dialog,
 * applies the resizable flag given to the constructor and makes it visible, blocking the caller
 * when modal.
 */
package com.cisco.ac.client;

import com.cisco.ac.client.i18n.ACResourceBundle;
import com.cisco.ac.client.i18n.ACUIBundles;
import com.cisco.ac.client.util.ACGuiUtils;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

public abstract class ACDialog extends JDialog {
	public ACDialog(Dialog parent, boolean modal, boolean resizable) {
		super(parent, modal);
		_resizable = resizable;
		// initMembers runs inside this constructor, so a subclass's getPressedAction is called
		// before the subclass's own fields and constructor body are set up.
		initMembers();
	}

	public ACDialog(Frame parent, boolean modal, boolean resizable) {
		super(parent, modal);
		_resizable = resizable;
		initMembers();
	}

	private void initMembers() {
		// The locale is read once, so a later change of the default locale does not affect a
		// dialog that already exists.
		_dialogsBundle = ACUIBundles.instance().dialogsBundle(Locale.getDefault());
		_messagesBundle = ACUIBundles.instance().messagesBundle(Locale.getDefault());
		
		// The ancestor condition makes Escape work while any child component has focus, not only
		// the root pane.
		getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke((char)KeyEvent.VK_ESCAPE), CANCEL_COMMAND);
		getRootPane().getActionMap().put(CANCEL_COMMAND, new CancelAction());
		// "press" is put only in the action map; no key is bound to it in this class.
		getRootPane().getActionMap().put("press", getPressedAction());
	}
	
	public abstract Action getPressedAction();

	/**
	 * Uses the component's focused input map, so Escape closes the dialog while this component has
	 * focus.
	 */
	protected void addCancelOnEscape(JComponent component) {
		component.getInputMap().put(KeyStroke.getKeyStroke((char)KeyEvent.VK_ESCAPE), CANCEL_COMMAND);
		component.getActionMap().put(CANCEL_COMMAND, new CancelAction());
	}
	
	protected void addEnterAction(JComponent component) {
	}

	class CancelAction extends AbstractAction {
		public void actionPerformed(ActionEvent event) {
			// Disposes without recording any result, so subclass result flags keep their initial
			// values.
			dispose();
		}
	}

	public Component createHorizontalRigidArea(int width) {
		return Box.createRigidArea(new Dimension(width, 1));
	}

	public Component createVerticalRigidArea(int height) {
		return Box.createRigidArea(new Dimension(1, height));
	}

	void centerDialog() {
		int screenWidth = getToolkit().getScreenSize().width;
		int screenHeight = getToolkit().getScreenSize().height;
		Dimension mySize = getSize();

		// For example, a 1920x1080 screen and a 400x300 dialog give (760, 390); a dialog larger
		// than the screen is clamped to 0 so its top-left corner stays visible.
		int x = (screenWidth - mySize.width) / 2;
		int y = (screenHeight - mySize.height) / 2;

		if (x < 0) {
			x = 0;
		}

		if (y < 0) {
			y = 0;
		}

		setLocation(x, y);
	}

	public void showIt() {
		centerDialog();
		// Resizability is applied at show time, not at construction.
		setResizable(_resizable);
		setVisible(true);
	}

	public JPanel createWrapper(JComponent component) {
		JPanel wrapper = new JPanel();
		EmptyBorder border = new EmptyBorder(3, 3, 3, 3);
		wrapper.setBorder(border);
		wrapper.add(component);
		return wrapper;
	}

	protected void displayError(String error) {
		try {
			// Any failure while showing the message, including a missing title key, is swallowed
			// and nothing is shown.
			ACGuiUtils.showMessageDialog(this, error, getMessageString("Error_Message_Title"), JOptionPane.ERROR_MESSAGE);
		}
		catch (Exception ex) {
		}
	}

	public String getMessageString(String key) {
		return _messagesBundle.getString(key);
	}

	public String getDialogString(String key) {
		return _dialogsBundle.getString(key);
	}

	public static final Dimension hpad5 = new Dimension(5, 1);
	public static final Dimension hpad10 = new Dimension(10, 1);
	public static final Dimension hpad100 = new Dimension(100, 1);

	public static final Dimension vpad5 = new Dimension(1, 5);
	public static final Dimension vpad10 = new Dimension(1, 10);
	public static final Dimension vpad100 = new Dimension(1, 100);

	protected boolean _resizable = false;
	protected ACResourceBundle _dialogsBundle;
	protected ACResourceBundle _messagesBundle;
	
	private final static String CANCEL_COMMAND = "cancel";
}
