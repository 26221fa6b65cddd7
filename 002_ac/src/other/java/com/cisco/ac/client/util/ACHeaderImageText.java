package com.cisco.ac.client.util;

import javax.swing.Icon;

//---------------
// This element allows a row in a JTable to have a custom icon image
// and text for display.
//---------------
public final class ACHeaderImageText
{
	private Icon _image;
	private String _text;

	public ACHeaderImageText(Icon image, String text)
	{
		_image = image;
		_text = text;
	}

	public Icon image()
	{
		return _image;
	}

	public String text()
	{
		return _text;
	}

	// define this as the value to display when this component is
	// asked for display
	public String toString()
	{
		return this.text();
	}
}
