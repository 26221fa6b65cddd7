package com.cisco.ac.client.util;

import com.cisco.ac.client.ACMenuItem;
import com.cisco.ac.client.i18n.ACResourceBundle;
import com.cisco.ac.client.i18n.ACUIBundles;

import java.awt.Component;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

public class ACGuiUtils
{
	// data members
	protected static JDialog _terminalInServiceDialog = null;

	// enableMenuItem -enable or disable the given menu item
	public static void enableMenuItem(JPopupMenu menu, int commandID, boolean enable)
	{
		for(int i=0; i<menu.getComponentCount(); i++)
		{
			Component c = menu.getComponent(i);
			if(c instanceof ACMenuItem)
			{
				if(((ACMenuItem)c).commandIndex() == commandID)
				{
					c.setEnabled(enable);
				}
			}
			else if(c instanceof JMenu)
			{
				enableMenuItem((JMenu)c, commandID, enable);
			}
		}
	}

	// enableMenuItem -enable or disable the given menu item
	public static void enableMenuItem(JMenu menu, int commandID, boolean enable)
	{
		for(int i=0; i<menu.getMenuComponentCount(); i++)
		{
			Component c = menu.getMenuComponent(i);
			if(c instanceof ACMenuItem)
			{
				if(((ACMenuItem)c).commandIndex() == commandID)
				{
					c.setEnabled(enable);
				}
			}
			else if(c instanceof JMenu)
			{
				enableMenuItem((JMenu)c, commandID, enable);
			}
		}
	}

	// removeMenuItem -remove the given menu item
	public static boolean removeMenuItem(JMenu menu, int commandID)
	{
		for(int i=0; i<menu.getMenuComponentCount(); i++)
		{
			Component c = menu.getMenuComponent(i);
			if(c instanceof ACMenuItem)
			{
				if(((ACMenuItem)c).commandIndex() == commandID)
				{
					menu.remove((ACMenuItem)c);
					return true;
				}
			}
			else if(c instanceof JMenu)
			{
				if(removeMenuItem((JMenu)c, commandID))
				{
					return true;
				}
			}
		}

		return false;
	}

	// removeMenuItem -remove the given menu item
	public static void removeMenuItem(JPopupMenu menu, int commandID)
	{
		for(int i=0; i<menu.getComponentCount(); i++)
		{
			Component c = menu.getComponent(i);
			if(c instanceof ACMenuItem)
			{
				if(((ACMenuItem)c).commandIndex() == commandID)
				{
					menu.remove((ACMenuItem)c);
					return;
				}
			}
			else if(c instanceof JMenu)
			{
				if(removeMenuItem((JMenu)c, commandID))
				{
					return;
				}
			}
		}
	}

	// showConfirmDialog -wrapper for this utility
	public static int showConfirmDialog(Component parent, String message)
	{
		// Instead of using JOptionPane directly and localizing the JOptionPane.YES_NO_OPTION option,
		// create our own option dialog & localize the options.
		ACResourceBundle uiBundle = ACUIBundles.instance().globalUIBundle(Locale.getDefault());
		Object[] options = { uiBundle.getString("AC_Yes"), uiBundle.getString("AC_No") };

		int result = JOptionPane.showOptionDialog(
					parent,
					message,
					"",
					JOptionPane.DEFAULT_OPTION,
					JOptionPane.QUESTION_MESSAGE,
				 	null,
					options,
					options[1]);

		if (result == JOptionPane.YES_OPTION)
		{
			return JOptionPane.YES_OPTION;
		}
		else
		{
			return JOptionPane.NO_OPTION;
		}
	}

	// showMessageDialog -wrapper for this utility
	// The only difference between JOptionPane.showMessageDialog & ACGuiUtils.showMessageDialog
	// is that we localize the buttons on the dialog here.
	public static void showMessageDialog(Component parent, String message, String title, int messageType)
	{
		// Instead of using JOptionPane directly, create our own option dialog & localize the options.
		ACResourceBundle uiBundle = ACUIBundles.instance().globalUIBundle(Locale.getDefault());
		Object[] options = { uiBundle.getString("AC_OK") };

		JOptionPane.showOptionDialog(
			parent,
			message,
			title,
			JOptionPane.DEFAULT_OPTION,
			messageType,
			null,
			options,
			options[0]);
	}

	// the same with an icon of its own (001 line); a null icon gives the default icon of messageType
	public static void showMessageDialog(Component parent, String message, String title, int messageType, ImageIcon icon)
	{
		ACResourceBundle uiBundle = ACUIBundles.instance().globalUIBundle(Locale.getDefault());
		Object[] options = { uiBundle.getString("AC_OK") };

		JOptionPane.showOptionDialog(parent, message, title, JOptionPane.DEFAULT_OPTION, messageType, icon, options, options[0]);
	}

	// a dialog with OK and Cancel (001 line): 0 for OK, 2 for Cancel or a closed window
	public static int showOKDialog(Component parent, String message)
	{
		ACResourceBundle uiBundle = ACUIBundles.instance().globalUIBundle(Locale.getDefault());
		Object[] options = { uiBundle.getString("AC_OK"), uiBundle.getString("AC_Cancel") };

		int ret = JOptionPane.showOptionDialog(parent, message, "", JOptionPane.DEFAULT_OPTION,
					JOptionPane.PLAIN_MESSAGE, null, options, options[0]);
		if (ret == 0)
			return 0;
		else
			return 2;
	}

	// sets the dialog used to show the terminal service state; it starts hidden
	public static void setTermDialog(JDialog dialog)
	{
		_terminalInServiceDialog = dialog;
		_terminalInServiceDialog.setVisible(false);
	}

	// to show or hide terminal in service dialog
	public static void showTermDialog(boolean flag)
	{
		_terminalInServiceDialog.setVisible(flag);
	}
}
