package com.cisco.ac.client;

import com.cisco.ac.client.i18n.ACMenuKeys;

import java.awt.Component;

import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

/**
 * The main frame's toolbar. A right click on it opens the position popup (left, top, right,
 * bottom: commands 70, 71, 72 and 74), whose items fire through the main frame like its menus.
 */
public class ACToolBar extends JToolBar
{
	public ACToolBar(ACMainFrame mainframe, String title)
	{
		super(title);
		JPopupMenu positionPopup = new JPopupMenu();
		ACMenuBuilder builder = new ACMenuBuilder(mainframe);
		builder.buildSubMenus(mainframe.uiBundle(), positionPopup, ACMenuKeys.toolBarPopupMenu());
		setComponentPopupMenu(positionPopup);
	}

	/**
	 * Removes every button whose command is the given one, for example 43 (park) when the server
	 * does not support park.
	 */
	public void removeCommand(int commandID)
	{
		Component[] buttons = getComponents();
		for (int i = 0; i < buttons.length; i++) {
			if (buttons[i] instanceof ACToolbarButton
					&& ((ACToolbarButton) buttons[i]).commandIndex() == commandID) {
				remove(buttons[i]);
			}
		}
		revalidate();
		repaint();
	}
}
