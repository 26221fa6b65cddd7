package com.cisco.ac.client.i18n;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Class providing access to the Message, Dialog and GlobalUI property
 * bundles.
 */
public class ACUIBundles {

   
	// Properties files.
    public static final String UI_PROPERTIES_FILE       = "com.cisco.ipma.client.locales.maGlobalUI";
	/**
	 * These are base names in dot form for ResourceBundle.getBundle, not file paths. The lookup
	 * adds the locale suffixes.
	 */
	public static final String DIALOG_PROPERTIES_FILE   = "com.cisco.ipma.client.locales.maDialogs";
	public static final String MESSAGES_PROPERTIES_FILE = "com.cisco.ipma.client.locales.maMessages";

	/**
	 * Returns the message bundle for the specified locale
	 * 
	 * @param locale 
	 * @return message bundle 
	 * @see com.cisco.ac.client.i18n.ACResourceBundle
	 */
	public ACResourceBundle messagesBundle(Locale locale) {
        // A new wrapper is built on every call. If no bundle exists for the base name, getBundle
        // throws MissingResourceException, and nothing here catches it.
        return new ACResourceBundle("Messages", ResourceBundle.getBundle(ACUIBundles.MESSAGES_PROPERTIES_FILE, locale));
    }

	/**
	 * Returns the dialogs bundle for the specified locale
	 * 
	 * @param locale 
	 * @return dialogs bundle 
	 * @see com.cisco.ac.client.i18n.ACResourceBundle
	 */
    public ACResourceBundle dialogsBundle(Locale locale) {
        return new ACResourceBundle("Dialog", ResourceBundle.getBundle(ACUIBundles.DIALOG_PROPERTIES_FILE, locale));
    }

	/**
	 * Returns the global ui bundle for the specified locale
	 * 
	 * @param locale 
	 * @return global ui bundle 
	 * @see com.cisco.ac.client.i18n.ACResourceBundle
	 */
    public ACResourceBundle globalUIBundle(Locale locale) {
        return new ACResourceBundle("GlobalUI", ResourceBundle.getBundle(ACUIBundles.UI_PROPERTIES_FILE, locale));
    }

	/**
	 * Returns ACUIBundles instance
	 * @return ACUIBundles instance
	 */
    public static ACUIBundles instance()
	{
		// Created when the class is initialised, so it is never null.
		return _bundles;
	}

	// Shared instance
	private static ACUIBundles _bundles = new ACUIBundles();
}
