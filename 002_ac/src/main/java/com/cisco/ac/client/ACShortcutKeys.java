/*
 * Builds and keeps a flat list of ACShortcutItem entries, one for each leaf menu command, by
 * walking the menu definitions inherited from ACMenuKeys. createKeys fills the list from
 * resource-bundle names and accelerator strings. read then copies saved items onto listed ones
 * with the same command index, and shortcutsToXML writes the list back out. Lookups go by list
 * position, by command index, or by key code plus modifiers. The static installShortcuts methods
 * walk live Swing menus and have each ACMenuItem install its own shortcut.
 */
package com.cisco.ac.client;

import com.cisco.ac.client.i18n.ACMenuKeys;
import com.cisco.ac.client.i18n.ACResourceBundle;
import com.cisco.ac.client.i18n.ACUIBundles;
import com.cisco.ac.util.ACStringUtils;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ACShortcutKeys extends ACMenuKeys {

	/**
	 * Menus are read in order until getMenu returns null, so a null slot ends the walk even if
	 * later menus exist. Items are appended to _shortcutKeys without clearing it, so a second call
	 * adds the same commands again unless clear() runs first.
	 */
	public void createKeys() { // walk through my menus, and their sub-menus, finding *all* shortcut keys...

		int		   numMenus		= getMenuCount();
		ACResourceBundle uiBundle	 = ACUIBundles.instance().globalUIBundle(Locale.getDefault());
		Object[][]	   menuItemKeys = null;

		for (int i = 0; i < numMenus; i++) { // get sub-items...
			Object keys = getMenu(i);
			if (keys == null) {
				break;
			}
			Object[] menuKeys = (Object[])keys;
			// Slot 2 of a menu definition holds its item rows, and shortcutKeysFromSubmenus reads
			// each row by position.
			menuItemKeys = (Object[][])menuKeys[2];
			shortcutKeysFromSubmenus(uiBundle, menuItemKeys);
		}
	}

	/**
	 * A row holds either a resource key at slot 0 with a submenu at slot 2, a command index at
	 * slot 3 and an accelerator key at slot 5, or an ACMenuItem at slot 0. Any exception on a row,
	 * such as a missing resource or a slot of the wrong type, skips only that row.
	 */
	public void shortcutKeysFromSubmenus(ACResourceBundle uiBundle, Object[][] menuItemKeys) {
		for (int j = 0; j < menuItemKeys.length; j++) { // find shortcut keys for each sub-menu
			if (menuItemKeys[j][0] == null) {
				continue;
			}
			try {
				ACShortcutItem shortcutItem = null;
				if (menuItemKeys[j][0] instanceof String) {
					String   menuItemName = uiBundle.getString((String)menuItemKeys[j][0]);
					// Only the first comma-separated token of the localized string becomes the
					// shortcut's name.
					String[] menuItemNames = ACStringUtils.getTokensFromString(menuItemName, ',');
					// A row with a submenu adds no item of its own, so only leaf commands produce
					// shortcuts.
					if (menuItemKeys[j][2] != null) { // submenu of submenu..
						shortcutKeysFromSubmenus(uiBundle, (Object[][])menuItemKeys[j][2]);
					}
					else { // get the accelerator as well as shortcut keys...
						String aKey = (String)menuItemKeys[j][5];
						KeyStroke shortcut = null;
						if (aKey != null) {
							try {
								String menuItemAccelerator = uiBundle.getString(aKey);
								// An empty or unreadable accelerator leaves shortcut null, so the
								// item is still listed but has no key.
								if (menuItemAccelerator.length() > 0) {
									shortcut = KeyStroke.getKeyStroke(menuItemAccelerator);
								}
							}
							catch (Exception acceleratorException) {
								// ignore it here...
							}
						}
						shortcutItem = new ACShortcutItem(menuItemNames[0], ((Integer)menuItemKeys[j][3]).intValue(), shortcut);
					}
				}
				else if (menuItemKeys[j][0] instanceof ACMenuItem) {
					ACMenuItem item = (ACMenuItem)menuItemKeys[j][0];
					shortcutItem = new ACShortcutItem(item.getText(), item.commandIndex(), item.getAccelerator());
				}
				if (shortcutItem != null) {
					_shortcutKeys.add(shortcutItem);
				}
			}
			catch (Exception e) {
				continue;
			}
		}
	}

	/**
	 * Copies a saved item onto the first listed item with the same command index. A saved item
	 * whose command is not in the list is dropped.
	 */
	private void findAndReplace(ACShortcutItem item) {
		for (int i = 0; i < _shortcutKeys.size(); i++) {
			ACShortcutItem sitem = (ACShortcutItem)_shortcutKeys.get(i);
			if (sitem.commandIndex() == item.commandIndex()) {
				sitem.replace(item);
				return;
			}
		}
	}

	public int numShortcuts() {
		return _shortcutKeys.size();
	}

	public ACShortcutItem shortcutAt(int i) {
		return (i < 0 || i >= numShortcuts()) ? null : (ACShortcutItem)_shortcutKeys.get(i);
	}

	public ACShortcutItem shortcut(int commandIndex) {
		for (int i = 0; i < _shortcutKeys.size(); i++) {
			ACShortcutItem item = (ACShortcutItem)_shortcutKeys.get(i);
			if (item.commandIndex() == commandIndex) {
				return item;
			}
		}
		return null;
	}

	public String shortcutsToXML() {
		final StringBuffer buffer = new StringBuffer(256);
		buffer.append("<").append(SHORTCUT_KEYS_TAG).append(">");
		for (int i = 0; i < _shortcutKeys.size(); i++) {
			buffer.append(((ACShortcutItem)_shortcutKeys.get(i)).toXML());
		}
		buffer.append("</").append(SHORTCUT_KEYS_TAG).append(">");
		return buffer.toString();
	}

	/**
	 * Only updates items that createKeys has already built, so it must run after that. Shortcut
	 * elements anywhere in the document are used, and any element that fails to parse is skipped.
	 */
	public void read(Document document) {
		if (document == null) {
			return;
		}
		NodeList list = document.getElementsByTagName("Shortcut");
		if (list == null || list.getLength() == 0) {
			return ;
		}
		for (int i = 0; i < list.getLength(); i++) {
			final Element element = (Element)list.item(i);
			try {
				final ACShortcutItem scitem = ACShortcutItem.fromXML(element);
				findAndReplace(scitem);
			}
			catch (Exception ex) {
				continue;
			}
		}
	}

	public static ACShortcutKeys instance() {
		return _instance;
	}

	/**
	 * Recurses into nested JMenu children so items at every depth install their shortcut.
	 * ACMenuItem is tested before JMenu.
	 */
	public static void installShortcuts(JPopupMenu menu) {
		for (int i = 0; i < menu.getComponentCount(); i++) {
			Component c = menu.getComponent(i);
			if (c instanceof ACMenuItem) {
				((ACMenuItem)c).installShortcut();
			}
			else if (c instanceof JMenu) {
				installShortcuts((JMenu)c);
			}
		}
	}

	public static void installShortcuts(JMenu menu) {
		for (int i = 0; i < menu.getMenuComponentCount(); i++) {
			Component c = menu.getMenuComponent(i);
			if (c instanceof ACMenuItem) {
				((ACMenuItem)c).installShortcut();
			}
			else if (c instanceof JMenu) {
				installShortcuts((JMenu)c);
			}
		}
	}

	public void clear() {
		_shortcutKeys.clear();
	}

	public String toString() {
		final StringBuffer buffer = new StringBuffer(256);
		buffer.append("Shortcuts: ").append('\n');
		for (int i = 0; i < _shortcutKeys.size(); i++) {
			buffer.append('\t').append(((ACShortcutItem)_shortcutKeys.get(i)).toString1()).append('\n');
		}
		return buffer.toString();
	}

	/**
	 * Returns the command of the first item whose key code and modifier mask both equal the given
	 * ones exactly, or -1 if none does. An extra modifier bit therefore gives no match.
	 */
	public int commandIndex(int keyCode, int modifier) {
		for (int i = 0; i < _shortcutKeys.size(); i++) {
			final ACShortcutItem item = (ACShortcutItem)_shortcutKeys.get(i);
			final KeyStroke shortcut = item.shortcut();
			if (shortcut != null && shortcut.getKeyCode() == keyCode && shortcut.getModifiers() == modifier) {
				return item.commandIndex();
			}
		}
		return -1;
	}

	protected ArrayList _shortcutKeys = new ArrayList(50);

    private static final String SHORTCUT_KEYS_TAG = "ShortcutKeys";
	/**
	 * Created once at class load, and instance() returns this object.
	 */
	private static ACShortcutKeys _instance = new ACShortcutKeys();

}
