/*
 * Operations a desktop window provides for locale, color scheme, layout, shortcut and menu
 * updates.
 */
package com.cisco.ac.client;

public interface ACDesktopWindowIf {
	public void localeChanged();

	public void colorSchemeChanged();

	public String toPositionXML();

	public void installShortcuts();

	public void setDefaultLayout();

	public void removeMenuItem(int item);

	public boolean isActiveWindow();
}
