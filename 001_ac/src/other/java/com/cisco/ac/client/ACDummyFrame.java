/*
 * Provides an off-screen 2-by-2 pixel frame that is made visible so it can own dialogs that have
 * no real parent. Failures while setting its icon or bundle-based title are ignored.
 */
package com.cisco.ac.client;

import com.cisco.ac.client.i18n.ACResourceBundle;
import com.cisco.ac.client.i18n.ACUIBundles;

import java.util.Locale;

import javax.swing.JFrame;

class ACDummyFrame extends JFrame implements ACGlobalDefinesIf
{
  ACDummyFrame()
  {
    super();

    setBounds(-100, -100, 2, 2);
    setVisible(true);

    try
    {
      ACResourceBundle uiBundle = ACUIBundles.instance().globalUIBundle(Locale.getDefault());
      setIconImage(ICON_MAINFRAME.getImage());
      setTitle(uiBundle.getString("Mainframe_Title"));
    }
    catch(Exception ignore) {}
  }
}
