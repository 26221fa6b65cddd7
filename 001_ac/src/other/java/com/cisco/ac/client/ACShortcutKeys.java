/*
 * Collects keyboard shortcuts into one list of ACShortcutItem objects. The list is filled either
 * by createKeys, which walks the nested menu key tables inherited from ACMenuKeys, or by read,
 * which loads "Shortcut" elements from an XML document; both clear the list first. Lookups run
 * over that shared list by position, by command index, or by key code and modifiers, and each
 * returns the first match. shortcutsToXML writes the list back under a ShortcutKeys root. The
 * static installShortcuts methods walk Swing menus so that each ACMenuItem installs its own
 * shortcut, and instance() hands out one eagerly created object.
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
     * Each menu table is an Object[] whose entry 2 is the Object[][] of item rows; the loop stops
     * at the first menu that comes back null, even if getMenuCount reports more.
     */
    public void	createKeys() {
	_shortcutKeys.clear();

	// get the menu bar keys
	int numMenus = getMenuCount();
	ACResourceBundle uiBundle =
	    ACUIBundles.instance().globalUIBundle(Locale.getDefault());

	for (int i=0; i < numMenus; i++) {
	    Object keys = getMenu(i);
	    if (keys == null) {
		break;
	    }
	    Object[] menuKeys = (Object[]) keys;
	    Object[][] menuItemKeys = (Object[][]) menuKeys[2];
	    shortcutKeysFromSubmenus(uiBundle, menuItemKeys);
	} // for
	
    }

    /**
     * Recursing into submenu rows puts the shortcuts from every nesting level into one flat list
     * in menu order. A row that throws, for example on a wrong type, is dropped without affecting
     * the other rows.
     */
    public void shortcutKeysFromSubmenus(ACResourceBundle uiBundle,
					 Object menuItemKeys[][]) {
	for (int i=0; i < menuItemKeys.length; i++) {
	    
	    if (menuItemKeys[i][0] == null) {
		continue;
	    }
			
	    try {
		// handle possibilities for the first entry:
		// 1. is null: separator, skipped
		// 2. is String: resource key; entry 2 holds a submenu,
		//		otherwise entry 5 is the accelerator key
		// 3. is a ACMenuItem, resulting shortcut Item uses
		//		that menu's text (not tag or UI bundle) and accelerator
		ACShortcutItem shortcutItem = null;
		
		if (menuItemKeys[i][0] instanceof String) {
		    String menuItemName =
			uiBundle.getString((String)menuItemKeys[i][0]);
		    
		    // The resolved label may hold several comma-separated names; only the first token
		    // becomes the shortcut's name.
		    String[] menuItemNames =
			ACStringUtils.getTokensFromString(menuItemName,
							  ',');
		    if (menuItemKeys[i][2] != null) {	// submenu
			shortcutKeysFromSubmenus(uiBundle,
						 (Object[][])menuItemKeys[i][2]);
		    }
		    else {
			String aKey = (String) menuItemKeys[i][5];
			KeyStroke shortcut = null;
			if (aKey != null) {
			    try {
				String menuItemAccelerator =
				    uiBundle.getString(aKey);
				if (menuItemAccelerator.length() > 0) {
				    // An empty accelerator string leaves the item listed but without a KeyStroke.
				    shortcut =
				      KeyStroke.getKeyStroke(menuItemAccelerator);
				}
			    } catch (Exception acceleratorException) {
				// just skip this: if can't get accelerator,
				// not defined in string resource
			    }
			}
			
			// Entry 3 must be an Integer command index; a row without one fails the cast and is
			// skipped by the outer catch.
			shortcutItem =
			    new ACShortcutItem(menuItemNames[0],
					       ((Integer)menuItemKeys[i][3]).intValue(),
					       shortcut);
		    } // not submenu
		}
		else if (menuItemKeys[i][0] instanceof ACMenuItem) {
		    ACMenuItem item = (ACMenuItem)menuItemKeys[i][0];
		    shortcutItem =
			new ACShortcutItem(item.getText(),
					   item.commandIndex(),
					   item.getAccelerator());
		} // ACMenuItem
					    
		if (shortcutItem != null) {
		    _shortcutKeys.add(shortcutItem);
		}
	    } catch (Exception ex) {
		// just don't make this item: an error means it is not
		// properly defined - so no shortcut
	    }
	} // for

    }

    public int numShortcuts() {
	return _shortcutKeys.size();
    }

    /**
     * Any index out of range, including every index on an empty list, gives null instead of
     * throwing.
     */
    public ACShortcutItem shortcutAt(int i) {
	if ((i < 0) ||
	    (i >= numShortcuts())) {
	    return null;
	}
	return (ACShortcutItem)_shortcutKeys.get(i);
    }

    /**
     * When several items share a command index, the one added first wins.
     */
    public ACShortcutItem shortcut(int commandIndex) {
	// just search for the first occurence of the command index
	for (int i=0; i < _shortcutKeys.size(); i++) {
	    ACShortcutItem item = (ACShortcutItem)_shortcutKeys.get(i);
	    if (item.commandIndex() == commandIndex) {
		return item;
	    }
	}
	return null;
    }

    public String shortcutsToXML() {
	StringBuffer buffer = new StringBuffer(256);

	// root
	buffer.append("<").append(SHORTCUT_KEYS_TAG).append(">");	

	for (int i=0; i < _shortcutKeys.size(); i++) {
	    ACShortcutItem item = (ACShortcutItem)_shortcutKeys.get(i);
	    buffer.append(item.toXML());
	}

	// root end
	buffer.append("</").append(SHORTCUT_KEYS_TAG).append(">");

	return buffer.toString();
    }

    /**
     * The list is cleared before the null check, so a null document or one without Shortcut
     * elements leaves it empty; getElementsByTagName matches at any depth.
     */
    public void read(Document document) {
	_shortcutKeys.clear();

	if (document == null) {
	    return;
	}

	NodeList list =
	    document.getElementsByTagName("Shortcut");

	if ((list == null) || (list.getLength() == 0)) {
	    return;
	}
	
	for (int i=0; i < list.getLength(); i++) {
	    Element element = (Element)list.item(i);
	    try {
		ACShortcutItem scitem = ACShortcutItem.fromXML(element);
		_shortcutKeys.add(scitem);
	    } catch (Exception ex) {
		// do nothing: just don't add bad element
	    }
	}

    }

    public static ACShortcutKeys instance() {
	return _instance;
    }

    /**
     * Recurses through nested JMenu submenus; components that are neither ACMenuItem nor JMenu,
     * such as separators, are ignored.
     */
    public static void installShortcuts(JPopupMenu menu) {
	for (int i=0; i < menu.getComponentCount(); i++) {
	    Component c = menu.getComponent(i);
	    if (c instanceof ACMenuItem) {
		((ACMenuItem)c).installShortcut();
	    }
	    else if (c instanceof JMenu) {
		installShortcuts((JMenu)c);
	    }
	} // for
    }

    public static void installShortcuts(JMenu menu) {
	for (int i=0; i < menu.getMenuComponentCount(); i++) {
	    Component c = menu.getMenuComponent(i);
	    if (c instanceof ACMenuItem) {
		((ACMenuItem)c).installShortcut();
	    }
	    else if (c instanceof JMenu) {
		installShortcuts((JMenu)c);
	    }
	} // for
    }

    public String toString() {
	StringBuffer buffer = new StringBuffer(256);
	buffer.append("Shortcuts: ").append('\n');

	for (int i=0; i < _shortcutKeys.size(); i++) {
	    buffer.append('\t').
		append(((ACShortcutItem)_shortcutKeys.get(i)).toString1()).
		append('\n');
	}

	return buffer.toString();
    }

    /**
     * Key code and modifiers must both equal the KeyStroke's values exactly, so callers must pass
     * modifiers in the form getModifiers reports. Items without a KeyStroke are skipped, and -1
     * means no match.
     */
    public int commandIndex(int keyCode, int modifier) {
	for (int i=0; i < _shortcutKeys.size(); i++) {
	    ACShortcutItem item = (ACShortcutItem)_shortcutKeys.get(i);
	    KeyStroke shortcut = item.shortcut();
	    if ((shortcut != null) &&
		(shortcut.getKeyCode() == keyCode) &&
		(shortcut.getModifiers() == modifier)) {
		return item.commandIndex();
	    }
	}
	return -1;
    }

    protected ArrayList _shortcutKeys = new ArrayList(50);

    private static final String SHORTCUT_KEYS_TAG = "ShortcutKeys";

    private static ACShortcutKeys _instance = new ACShortcutKeys();

} // ACShortcutKeys
