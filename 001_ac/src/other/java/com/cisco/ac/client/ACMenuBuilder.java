/*
 * Builds the main window's JMenuBar from menu definitions inherited from ACMenuKeys, looking up
 * labels, mnemonics and accelerators in the default-locale UI bundle. Each menu definition is a
 * name key, a mnemonic key and an array of item rows. buildSubMenus walks those rows recursively
 * and produces submenus, ACMenuItem or ACCheckBoxMenuItem objects, separators, or prebuilt
 * ACMenuItems. Each ACMenuItem it places is registered with ACGUIUpdateManager and wired to the
 * stored listener. A failure in one menu or item is logged, and only that entry is skipped.
 */
package com.cisco.ac.client;

import com.cisco.ac.client.i18n.ACMenuKeys;
import com.cisco.ac.client.i18n.ACResourceBundle;
import com.cisco.ac.client.i18n.ACUIBundles;
import com.cisco.ac.util.ACLog;
import com.cisco.ac.util.ACStringUtils;

import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

/**
 *  ACMenuBuilder builds the menu bar and sub-menus of the main Assistant window.<br>
 *
 *  <p>&nbsp;&nbsp;&nbsp;&nbsp;<em>Private API</em><br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;
 *    Public methods should be used in controlled environments.</p>
 *
 *
 */


public class ACMenuBuilder extends ACMenuKeys
{
	/**
	 * Attached to every ACMenuItem that buildSubMenus places, including items in nested submenus.
	 */
	private ActionListener				_listener;

/**
 *  Constructor. Stores the action listener for the menu items and initializes the menu definitions.<br>
 */
	public ACMenuBuilder(ActionListener actionListener)
	{
		_listener = actionListener;
		// Fills the definitions that getMenuCount and getMenu read, so it must run before
		// buildMenus.
		init();
	}

/**
 *  buildMenus.<br>
 *
 *  <p>Generic build operation to create the menu bar and sub-menus described by the fields during the init().<br>
 *
 *  @return JMenuBar A JMenuBar object
 */
	
	public JMenuBar buildMenus()
	{
		JMenuBar menuBar = new JMenuBar();
		int numMenus = getMenuCount();

		// The bundle is looked up once and passed down through every recursive buildSubMenus call.
		ACResourceBundle uiBundle = ACUIBundles.instance().globalUIBundle(Locale.getDefault());

		for(int i = 0; i < numMenus; i++)
		{
			Object keys = getMenu(i);

			if(keys == null)
			{
				// A null definition ends the loop, so menus listed after it are never built.
				break;
			}

			Object[] menuKeys = (Object[])keys;

			try
			{
				// Definition layout: element 0 is the name key, 1 is the mnemonic key, and 2 holds
				// the item rows.
				String menuName = uiBundle.getString((String)menuKeys[0]);
				String menuMnemonic = null;

				// A missing mnemonic key only logs a warning; the menu is still built, just
				// without a mnemonic.
				try
				{
					menuMnemonic = uiBundle.getString((String)menuKeys[1]);
				}
				catch (Exception ex)
				{
					ACLog.warnStackTrace(ex);
				}

				JMenu menu = new JMenu(menuName);
			 	if (menuMnemonic != null && menuMnemonic.length() > 0)
					menu.setMnemonic(menuMnemonic.charAt(0));
				Object[][] menuItemKeys = (Object[][])menuKeys[2];
				
				buildSubMenus(uiBundle, menu, menuItemKeys);
				menuBar.add(menu);
			}
			catch(Exception ex)
			{
				// A missing name key or a bad cast drops the whole menu, while the remaining menus
				// are still built.
				ACLog.errorStackTrace(ex);
			}
		}

		return menuBar;
	}

/**
 *  buildSubMenus.<br>
 *
 *  <p>Generic build operation to add items from the menu definition arrays to an already built JMenu or JPopupMenu component.<br>
 */
	
	public void buildSubMenus(ACResourceBundle uiBundle, JComponent menu, Object[][] menuItemKeys)
	{
		// Row layout: 0 is a name key or a prebuilt ACMenuItem (null means separator), 1 the
		// mnemonic key, 2 nested rows, 3 the Integer command index, 4 the Integer[] state
		// commands, 5 the accelerator key, and 6 an optional Boolean check-box flag.
		for(int i = 0; i < menuItemKeys.length; i++) {

			if(menuItemKeys[i][0] != null) {

				String menuItemName = null;
				String menuItemMnemonic = null;
				String[] menuItemNames = null;
				String[] menuItemMnemonics = null;

				try {

					JMenuItem menuItem = null;

					if(menuItemKeys[i][0] instanceof String) {

						menuItemName = uiBundle.getString((String)menuItemKeys[i][0]);
						// Labels are comma-separated, one per state; for example "Show,Hide"
						// yields two labels, and the item's state picks which one shows.
						menuItemNames = ACStringUtils.getTokensFromString(menuItemName, ',');
						
						if (menuItemKeys[i][1] != null) {
							try {
								menuItemMnemonic = uiBundle.getString((String)menuItemKeys[i][1]);
								menuItemMnemonics = ACStringUtils.getTokensFromString(menuItemMnemonic, ',');

							} catch (Exception ex) {
								ACLog.warnStackTrace(ex);
							}
						}
							
						// Nested rows produce a submenu filled by recursion; a JMenu is not an
						// ACMenuItem, so it is neither registered nor given the listener.
						if (menuItemKeys[i][2] != null) {
							menuItem = new JMenu(menuItemNames[0]);

							if (menuItemMnemonic != null && menuItemMnemonics.length > 0) 
								menuItem.setMnemonic(menuItemMnemonics[0].charAt(0));

							buildSubMenus(uiBundle, (JMenu)menuItem, (Object[][])menuItemKeys[i][2]);
							
						} else {

							// The command index also serves as the initial state index passed to
							// the item.
							int commandIndex = (Integer)menuItemKeys[i][3];
							Integer[] commandIndices = (Integer[])menuItemKeys[i][4];
							
							boolean isCheckBox = false;
							
							// If element 6 is absent or not a Boolean, a plain item is built.
							if (menuItemKeys[i][6] instanceof Boolean)
								isCheckBox = ((Boolean)menuItemKeys[i][6]).booleanValue();
							
							if (isCheckBox)
								menuItem = new ACCheckBoxMenuItem(menuItemNames, menuItemMnemonics, commandIndices, commandIndex, commandIndex);
							else
								menuItem = new ACMenuItem(menuItemNames, menuItemMnemonics, commandIndices, commandIndex, commandIndex);

							// A shortcut registered with ACShortcutKeys takes precedence over the
							// bundle accelerator, and an accelerator key of "NONE" suppresses
							// both.
							ACShortcutItem scitem = ACShortcutKeys.instance().shortcut(commandIndex);
							String aKey = (String)menuItemKeys[i][5];

							if(scitem == null) {

								if(aKey != null && !aKey.trim().equals("NONE")) {

									try
									{
										String menuItemAccelerator = uiBundle.getString(aKey);

										if(menuItemAccelerator.length() > 0)
										{
											// KeyStroke.getKeyStroke returns null for text it
											// cannot parse, which leaves the item without an
											// accelerator.
											menuItem.setAccelerator(KeyStroke.getKeyStroke(menuItemAccelerator));
										}
									}
									catch (Exception ex)
									{
										ACLog.warnStackTrace(ex);
									}
								}

							} else if(aKey == null || !aKey.trim().equals("NONE")) {

								// The shortcut entry takes the item's current label as its display
								// name.
								menuItem.setAccelerator(scitem.shortcut());
								scitem.setDisplayName(menuItem.getText());
							}
						}

					} else if(menuItemKeys[i][0] instanceof ACMenuItem) {

						// A prebuilt item keeps its own labels and mnemonics; it receives only a
						// registered shortcut.
						menuItem = (ACMenuItem)menuItemKeys[i][0];
						ACShortcutItem scitem = ACShortcutKeys.instance().shortcut(((ACMenuItem)menuItem).commandIndex());

						if(scitem != null)
						{
							menuItem.setAccelerator(scitem.shortcut());
							scitem.setDisplayName(menuItem.getText());
						}
					}

					if(menuItem != null) {

						if(menuItem instanceof ACMenuItem)
						{
							ACGUIUpdateManager.instance().addComponent((ACMenuItem)menuItem);
							menuItem.addActionListener(_listener);
						}

						if (menu instanceof JMenu)
							((JMenu)menu).add(menuItem);
						else if (menu instanceof JPopupMenu)
							((JPopupMenu)menu).add(menuItem);
					}
				} catch(Exception ex) {
					// Only this row is lost; the following rows are still processed.
					ACLog.errorStackTrace(ex);
				}
			} else {
				// A null first element adds a separator; a container that is neither a JMenu nor a
				// JPopupMenu gets nothing.
				if(menu instanceof JMenu)
					((JMenu)menu).add(new JSeparator());
				else if(menu instanceof JPopupMenu)
					((JPopupMenu)menu).add(new JSeparator());
			}

		}
	}
}
