package com.cisco.ac.client;

/**
 * Callbacks every desktop window must support so the client can relocalize, recolor, save its
 * position and restore its layout.
 */
public interface ACDesktopWindowIf
{
    /*
     * The locale has changed.  The GUI should update itself to the new locale
     */
    public void localeChanged();


    /*
     * The color scheme has changed.  The GUI should update itself to the new color scheme
     */
    public void colorSchemeChanged();


    /*
     * The position of this window as an XML string
     */
    public String toPositionXML();


    /*
     * Installs the keyboard shortcuts of this window
     */
    public void installShortcuts();


    /*
     * Restores the default layout of this window
     */
    public void setDefaultLayout();


    /*
     * Check whether a given window is active.
     */
    public boolean isActiveWindow();

}
