/*
 * Shared single instance that loads the three user-interface property bundles for a locale and
 * wraps each in an ACResourceBundle tagged with a short name.
 */
package com.cisco.ac.client.i18n;

import java.util.Locale;
import java.util.ResourceBundle;

public class ACUIBundles
{
	public static final String UI_PROPERTIES_FILE = "etc.GlobalUI";
	public static final String DIALOG_PROPERTIES_FILE = "etc.dialogs";
	public static final String MESSAGES_PROPERTIES_FILE = "etc.Messages";

	/**
	 * Each call goes through ResourceBundle.getBundle, which caches by base name and locale and
	 * throws MissingResourceException when no bundle is found.
	 */
	public ACResourceBundle messagesBundle (Locale locale)
	{
		return new ACResourceBundle("Messages", ResourceBundle.getBundle(MESSAGES_PROPERTIES_FILE, locale));
	}

	public ACResourceBundle dialogsBundle(Locale locale)
	{
		return new ACResourceBundle("Dialog", ResourceBundle.getBundle(DIALOG_PROPERTIES_FILE, locale));
	}

	public ACResourceBundle globalUIBundle(Locale locale)
	{
		return new ACResourceBundle("GlobalUI", ResourceBundle.getBundle(UI_PROPERTIES_FILE, locale));
	}

	public static ACUIBundles instance()
	{
		return _bundles;
	}

	private static ACUIBundles _bundles = new ACUIBundles();
}
