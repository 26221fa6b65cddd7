/*
 * Creates a 2x2 frame placed off-screen and shows it. It then tries to set the frame's icon and
 * title from the global UI bundle for the default locale. Any failure there is ignored, so the
 * frame still exists without an icon or title.
 */
package com.cisco.ac.client;

import com.cisco.ac.client.i18n.ACResourceBundle;
import com.cisco.ac.client.i18n.ACUIBundles;

import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

public class ACDummyFrame extends JFrame implements ACGlobalDefinesIf
{
	public ACDummyFrame()
	{
		super();

		setBounds( -100, -100, 2, 2 );
		setVisible( true );

		try
		{
			ACResourceBundle uib =
				ACUIBundles.instance().globalUIBundle( Locale.getDefault() );
			setIconImage( new ImageIcon(
				ACGlobalDefinesIf.IMAGE_PATH +
				uib.getString( "Mainframe_Icon_Image" ) ).getImage() );
			setTitle( uib.getString( "Mainframe_Title" ) );
		}
		catch ( Exception ex )
		{
		}
	}

}
