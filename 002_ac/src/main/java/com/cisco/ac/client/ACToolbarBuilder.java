/*
 * Builds a toolbar from the inherited button table. Each row becomes either a separator or an
 * ACToolbarButton whose labels, tooltips and icons come from comma-separated values in the global
 * UI bundle. Each button is registered with ACGUIUpdateManager and wired to the one listener given
 * to the constructor.
 */
package com.cisco.ac.client;

import com.cisco.ac.client.i18n.ACResourceBundle;
import com.cisco.ac.client.i18n.ACToolbarKeys;
import com.cisco.ac.client.i18n.ACUIBundles;
import com.cisco.ac.util.ACLog;
import com.cisco.ac.util.ACStringUtils;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.ImageIcon;

public class ACToolbarBuilder extends ACToolbarKeys implements ACGlobalDefinesIf {

	private ActionListener 						_actionListener;

	public ACToolbarBuilder(ActionListener actionListener ){
		_actionListener = actionListener;
	}

	public ACToolBar buildToolbar( ACMainFrame mainframe, String toolbarTilte, boolean floatable ){
		ACToolBar						toolBar = new ACToolBar(mainframe, toolbarTilte);
		
		toolBar.setFloatable(floatable);
	
		ACResourceBundle uIBundle = ACUIBundles.instance().globalUIBundle(Locale.getDefault());
		int								numOfButtons = getToolbarButtonCount();
		ArrayList<String>				labelsKeys = new ArrayList<String>(5),
										iconsKeys = new ArrayList<String>(5),
										tooltipKeys = new ArrayList<String>(5);

		for ( int i = 0; i < numOfButtons; ++i ){
			Object			data[] = getToolbarButtonKeys( i ); 
									
			labelsKeys.clear();
			tooltipKeys.clear();
			iconsKeys.clear();
			
			String			labels[] = null,
				tooltips[] = null,
				icons[] = null;
			ImageIcon		[]imageIcons = null;

			// A row with neither a label key nor an image key stands for a separator.
			if ( data[TOOLBAR_COLUMN_LABEL] == null && data[TOOLBAR_COLUMN_IMAGE] == null ){
				toolBar.addSeparator();
				continue;
			}
			
			try{
				if ( data[TOOLBAR_COLUMN_LABEL] != null ){
					String labelkeys = ((String)data[TOOLBAR_COLUMN_LABEL]).trim();

					if ( labelkeys.length() != 0 ){
						// The row holds a bundle key. The value it looks up is split on commas, so
						// a value such as "A,B" gives the button two labels.
						labelkeys = uIBundle.getString(labelkeys);
						labels = ACStringUtils.getTokensFromString(labelkeys, ',');
					}
				}
				
				// A failure in the tooltip or icon step is logged and the button is still built
				// without them. A failure in the label or command steps reaches the outer catch,
				// which skips the button.
				try{
					if ( data[TOOLBAR_COLUMN_TOOLTIP] != null ){
						String tooltipkeys = ((String)data[TOOLBAR_COLUMN_TOOLTIP]).trim();
						
						if ( tooltipkeys.length() != 0 ){
							tooltipkeys = uIBundle.getString(tooltipkeys);
							tooltips = ACStringUtils.getTokensFromString(tooltipkeys, ',');
						}
					}
				}catch( Exception xxx ){
					ACLog.errorStackTrace( xxx );
				}
					
				try{		
					if ( data[TOOLBAR_COLUMN_IMAGE] != null ){
						String iconkeys = ((String)data[TOOLBAR_COLUMN_IMAGE]).trim();						
												
						if ( iconkeys.length() != 0 ){
							iconkeys = uIBundle.getString(iconkeys);
							icons = ACStringUtils.getTokensFromString(iconkeys, ',');

							if ( icons.length > 0 ){
								imageIcons = new ImageIcon[icons.length];

								// Icon names are resolved as files under images/, relative to the
								// working directory.
								for ( int j = 0; j < icons.length; ++j )
									imageIcons[j] = new ImageIcon( "images/" + icons[j] );
							}
						}
					}
				}catch( Exception xxx ){
					ACLog.errorStackTrace( xxx );
				}

				Integer commands[] = null;
				int initialCommand = -1;
				
				if ( data[TOOLBAR_COLUMN_COMMAND_INDEX] != null ){
					initialCommand = ((Integer)data[TOOLBAR_COLUMN_COMMAND_INDEX]).intValue();
				}

				if ( data[TOOLBAR_COLUMN_COMMAND_INDICES] != null ){
					commands = (Integer [])data[TOOLBAR_COLUMN_COMMAND_INDICES];
				}
					
				// A button needs labels or icons, a starting command and a command list. The first
				// entry of the list is passed as the last argument, so an empty list throws and
				// the outer catch logs it.
				if ( ( labels != null || imageIcons != null ) && initialCommand != -1
				&& commands != null ){
					ACToolbarButton		acb = new ACToolbarButton(
						labels, tooltips, imageIcons, commands, initialCommand, 
						commands[0].intValue() );
									
					ACGUIUpdateManager.instance().addComponent(acb);
					toolBar.add(acb);
					acb.addActionListener(_actionListener);
				}
			}catch(Exception xxx ){
				ACLog.errorStackTrace( xxx );
			}
		}

		return toolBar;
	}
}
