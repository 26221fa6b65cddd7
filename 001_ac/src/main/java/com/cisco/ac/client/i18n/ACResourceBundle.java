package com.cisco.ac.client.i18n;

import com.cisco.ac.util.ACLog;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class ACResourceBundle {

	protected ResourceBundle _bundle;
	protected String _name;

	/**
	 * Constructor. This constructor is used from the ACUIBundles class.
	 * 
	 * @param name
	 * @param bundle
	 * @see com.cisco.ac.client.i18n.ACUIBundles
	 */
	public ACResourceBundle(String name, ResourceBundle bundle)	{

		_bundle = bundle;
		_name = name;
	}

	/**
	 * Returns the value of the specified key.  If the key cannot be found an
	 * empty string is returned.
	 * 
	 * @param key
	 * @return value of the key or empty string
	 */
	public String getString(String key)
	{
		try
		{
			// Any lookup failure, a missing key or any other exception, is logged with the bundle
			// name and becomes an empty string, so callers never see the exception.
			return _bundle.getString(key);
		}
		catch (Exception ex)
		{
			ACLog.warn( "Cannot find key: ", key, " in resource bundle: " , _name);
			return "";
		}
	}

	/**
	 * Returns a formated String based on the specified key and the fill in
	 *  values. 
	 * 
	 * @param format key into resource bundle
	 * @param list   string to format
	 * @return formated string
	 */
	public  String getFormat(String format, Object[] list) {

		// A missing key gives an empty pattern, which formats to an empty string whatever
		// arguments are passed.
		MessageFormat msg = new MessageFormat(getString(format));
		return msg.format(list);
	}
}
