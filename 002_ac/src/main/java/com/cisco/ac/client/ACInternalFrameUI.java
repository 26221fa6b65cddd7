package com.cisco.ac.client;

import javax.swing.JInternalFrame;
import javax.swing.plaf.metal.MetalInternalFrameUI;

/**
 * The look of the desktop windows: the Metal internal frame, built with the maximize, iconify and
 * restore icons that ACMainFrame puts into the UIManager before it sets this UI.
 */
public class ACInternalFrameUI extends MetalInternalFrameUI
{
	public ACInternalFrameUI(JInternalFrame frame)
	{
		super(frame);
	}
}
