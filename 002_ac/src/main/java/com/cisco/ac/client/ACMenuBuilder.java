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
 * The ACMenuBuilder class defines methods to create the menus.
 * 
 */

public class ACMenuBuilder extends ACMenuKeys {
	/**
	 * Class constructor
	 * 
	 * @param listener the listener object for the menu items
	 */
	public ACMenuBuilder(ActionListener listener) {
		_listener = listener;
		init();
	}

	/**
	 * Build the menu bar with all the menus and menu items.
	 * Menu objects are constructed using JMenu and ACMenuItem objects.
	 * 
	 * @return the JMenuBar built from the array of keys in ACMenuKeys
	 */
	public JMenuBar buildMenus() {
		JMenuBar menuBar = new JMenuBar();
		int numMenus = getMenuCount();
		// Uses the JVM default Locale, so the menus follow the locale set by the login dialog.
		ACResourceBundle uiBundle = ACUIBundles.instance().globalUIBundle(Locale.getDefault());
		String menuName;
		String menuMnemonic;
		for (int i = 0; i < numMenus; i++) {
			Object[] menuKeys;
			// Each menu entry holds a name key, a mnemonic key and an item table. A null entry
			// ends the loop, and any later menus are not built.
			Object[] keys = (Object[]) getMenu(i);
			if (keys == null)
				break;
			menuKeys = keys;
			try {
				menuName = uiBundle.getString((String) menuKeys[MENU_COLUMN_LABEL]);
				menuMnemonic = null;
				try {
					menuMnemonic = uiBundle.getString((String) menuKeys[MENU_COLUMN_MNEMONIC]);
				} catch (Exception mnemonicException) {
					ACLog.warnStackTrace(mnemonicException);
				}

				JMenu menu = new JMenu(menuName);
				if (menuMnemonic != null && menuMnemonic.length() > 0)
					menu.setMnemonic(menuMnemonic.charAt(0));

				Object[][] menuItemKeys = (Object[][]) menuKeys[MENU_COLUMN_SUBMENU];
				buildSubMenus(uiBundle, menu, menuItemKeys);
				menuBar.add(menu);
			} catch (Exception ex) {
				// A failing menu is logged and left out; the other menus are still built.
				ACLog.errorStackTrace(ex);
			}
		}
		return menuBar;
	}

	/**
	 * Build a sub-menu and add it to the main menus.
	 * 
	 * @param uiBundle the bundle holding the menu strings
	 * @param menu the menu to which the sub-menu is added
	 * @param menuItemKeys An array of keys and values for the menu item
	 */
	public void buildSubMenus(ACResourceBundle uiBundle, JComponent menu,
			Object[][] menuItemKeys) {
		// Row layout: [0] a name key, a prebuilt ACMenuItem, or null for a separator. [1] a
		// mnemonic key. [2] a nested table that makes a submenu. Otherwise [3] an Integer command
		// index, [4] Integer command indices, and [5] an accelerator key or "NONE".
		for (int i = 0; i < menuItemKeys.length; i++) {
			if (menuItemKeys[i][MENU_COLUMN_LABEL] != null) {
				String menuItemMnemonic = null;
				String[] menuItemMnemonics = null;
				try {
					JMenuItem menuItem = null;
					if (menuItemKeys[i][MENU_COLUMN_LABEL] instanceof String) {
						String menuItemName = uiBundle
								.getString((String) menuItemKeys[i][MENU_COLUMN_LABEL]);
						String[] menuItemNames = ACStringUtils
								.getTokensFromString(menuItemName, ',');
						if (menuItemKeys[i][MENU_COLUMN_MNEMONIC] != null) {
							try {
								menuItemMnemonic = uiBundle
										.getString((String) menuItemKeys[i][MENU_COLUMN_MNEMONIC]);
								menuItemMnemonics = ACStringUtils
										.getTokensFromString(menuItemMnemonic,
												',');
							} catch (Exception mnemonicException) {
								ACLog.warnStackTrace(mnemonicException);
							}
						}
						if (menuItemKeys[i][MENU_COLUMN_SUBMENU] != null) {
							// A submenu uses only the first comma-separated name and mnemonic
							// token.
							menuItem = new JMenu(menuItemNames[0]);
							if (menuItemMnemonic != null
									&& menuItemMnemonics.length > 0)
								((JMenu) menuItem)
										.setMnemonic(menuItemMnemonics[0]
												.charAt(0));
							buildSubMenus(uiBundle, (JMenu) menuItem,
									(Object[][]) menuItemKeys[i][MENU_COLUMN_SUBMENU]);
						} else {
							int commandIndex = ((Integer) menuItemKeys[i][MENU_COLUMN_COMMAND_INDEX])
									.intValue();
							Integer[] commandIndices = (Integer[]) menuItemKeys[i][MENU_COLUMN_COMMAND_INDICES];
							menuItem = new ACMenuItem(menuItemNames,
									menuItemMnemonics, commandIndices,
									commandIndex, commandIndex);
							
							// check if a shortcut key is defined for this command
							ACShortcutItem scitem = ACShortcutKeys.instance().shortcut(commandIndex);
							String aKey = (String) menuItemKeys[i][MENU_COLUMN_ACCELERATOR];
							// A user shortcut from ACShortcutKeys takes precedence; "NONE" in
							// column 5 suppresses both it and the bundle accelerator.
							if (scitem == null) {
								if (aKey != null && !aKey.trim().equals("NONE")) {
									try {
										String menuItemAccelerator = uiBundle
												.getString(aKey);
										
										// An unparsable accelerator string gives a null KeyStroke,
										// which leaves the item without an accelerator.
										if (menuItemAccelerator.length() > 0)
											menuItem.setAccelerator(KeyStroke
													.getKeyStroke(menuItemAccelerator));
									} catch (Exception acceleratorException) {
										ACLog.warnStackTrace(acceleratorException);
									}
								}
							}
							else {
								if (aKey != null && aKey.trim().equals("NONE")) {
									// The user specifically does not want the shortcut key
								}
								else {
									// use the defined shortcut key
									menuItem.setAccelerator(scitem.shortcut());
									// The shortcut entry takes the localized menu text as its
									// display name.
									scitem.setDisplayName(menuItem.getText());
 								}
							}
						}
					} else if (menuItemKeys[i][MENU_COLUMN_LABEL] instanceof ACMenuItem) {
						menuItem = (ACMenuItem) menuItemKeys[i][MENU_COLUMN_LABEL];
						// check if a shortcut key is also defined for this command
						ACShortcutItem scitem = ACShortcutKeys.instance().shortcut(((ACMenuItem) menuItem).commandIndex());
						// For prebuilt items a user shortcut is always applied; "NONE" is not
						// checked here.
						if (scitem != null) {
							menuItem.setAccelerator(scitem.shortcut());
							scitem.setDisplayName(menuItem.getText());			
						}
					}
					if (menuItem != null) {
						// Only ACMenuItems are registered for updates and get the listener;
						// submenus do not.
						if (menuItem instanceof ACMenuItem) {
							ACGUIUpdateManager.instance().addComponent(
									(ACMenuItem) menuItem);
							menuItem.addActionListener(_listener);
						}
						// Items are added only to a JMenu or JPopupMenu; any other container gets
						// nothing.
						if (menu instanceof JMenu)
							((JMenu) menu).add(menuItem);
						else if (menu instanceof JPopupMenu)
							((JPopupMenu) menu).add(menuItem);
					}
				} catch (Exception ex) {
					// A failing row is logged and skipped; the rest of the table is still built.
					ACLog.errorStackTrace(ex);
				}
			} else if (menu instanceof JMenu)
				((JMenu) menu).add(new JSeparator());
			else if (menu instanceof JPopupMenu)
				((JPopupMenu) menu).add(new JSeparator());
		}
	}

	private ActionListener _listener;
}
