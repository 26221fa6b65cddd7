/*
 * Builds an ACToolBar from the button rows inherited from ACToolbarKeys. Each row holds a label
 * key, comma-separated image names, a tooltip key, a pressed index and an Integer array, in that
 * order. A row whose label and image entries are both null becomes a separator. Otherwise the
 * labels and tooltips are looked up in the default-locale UI bundle and split on commas, icons are
 * loaded from IMAGE_PATH, and the button is registered with ACGUIUpdateManager, added, and given
 * the listener passed to the constructor. An error in one row is logged and skips only that
 * button.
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

/**
 *  Title:        ACToolbarBuilder
 *  Description:  Builds tool bars from the tool bar key information
 */
public class ACToolbarBuilder extends ACToolbarKeys implements ACGlobalDefinesIf
{
    //----------------------------------------------------------------------------------------
    public ACToolbarBuilder( ActionListener actionListener )
    //----------------------------------------------------------------------------------------    
    {
        // Every button from every buildToolbar call on this builder reports to this one listener.
        _actionListener = actionListener;
    }
       
    //----------------------------------------------------------------------------------------
    public ACToolBar buildToolbar( ACMainFrame mainframe, String name, boolean floatable )
    //----------------------------------------------------------------------------------------    
    {        
        ACToolBar toolbar = new ACToolBar(mainframe, name);
        toolbar.setFloatable(floatable);
        
        ACResourceBundle uiBundle = ACUIBundles.instance().globalUIBundle(Locale.getDefault()); 
        // The inherited row count and getToolbarButtonKeys(i) must agree, since each index from 0
        // to numButtons - 1 is read.
        int numButtons            = getToolbarButtonCount();

        ArrayList lables        = new ArrayList(5);
        ArrayList images        = new ArrayList(5);
        ArrayList tooltips      = new ArrayList(5);

        for ( int i = 0; i < numButtons; ++i )
        {
            Object[] row = getToolbarButtonKeys( i );
            
            lables.clear();
            images.clear();
            tooltips.clear();

            // Parsed components
            String[] labelArray		    = null;
            String[] imageArray 	    = null;
            String[] tipArray           = null;
            ImageIcon[] icons           = null;
            
            // Only a row with both the label and image entries null is a separator; the other
            // entries of such a row are not read.
            if ( row[0] == null && row[1] == null )
            {
                toolbar.addSeparator();
            }
            else
            {
                // Any exception while building this row, such as a ClassCastException from an
                // entry of the wrong type, is logged by the outer catch and skips only this
                // button; later rows are still built.
                try
                {
                    // Labels
                    if (row[0] != null)
                    {
                        String labels = ((String) row[0]).trim();
                        if (labels.length() != 0) {
                            // The entry is a bundle key; the localized text is then split on
                            // commas into one label per button state.
                            labels = uiBundle.getString(labels);
                            labelArray = ACStringUtils.getTokensFromString(labels, ',');
                        }
                    }

                    // Tooltip errors are caught separately, so the button can still be built with
                    // tipArray left null.
                    try
                    {
                        if ( row[2] != null )
                        {
                            String ttips = ((String) row[2]).trim();
                            if (ttips.length() != 0) {
                                ttips = uiBundle.getString(ttips);
                                tipArray = ACStringUtils.getTokensFromString(ttips, ',');
                            }
                        }
                    }
                    catch (Exception ex)
                    {
                        ACLog.errorStackTrace(ex);
                    }
 
                    // Image names
                    try
                    {
                        // Image loading has its own catch, so a failure here is logged and the
                        // button can still be built from its labels.
                        if ( row[1] != null )
                        {
                            String imageNames = ((String) row[1]).trim();
                            if (imageNames.length() != 0) {
                                imageArray = ACStringUtils.getTokensFromString(imageNames, ',');
                                if (imageArray.length > 0) {
                                    // One icon is made for each comma-separated image name, in the
                                    // order the names appear.
                                    icons = new ImageIcon[imageArray.length];
                                    for (int m = 0; m < imageArray.length; ++m) {
                                        icons[m] = new ImageIcon(IMAGE_PATH + imageArray[m]);
                                    }
                                }
                            }
                        }
                    }
                    catch (Exception ex)
                    {
                        ACLog.errorStackTrace(ex);
                    }


                    Integer[] images2 = null;
                    // -1 marks a missing pressed index. The button is built only when row[3] holds
                    // an Integer, which must be cast from Integer.
                    int pressedIndex = -1;
                    if (row[3] != null)
                        pressedIndex = (int)((Integer)row[3]);
                
                    if (row[4] != null)
                    {
                        // The array entry must be an Integer[]; its first element is also passed
                        // to the button as its last argument.
                        images2 = (Integer[]) row[4];
                    }
                                        
                    // Build the button; 1 of image or label must be present; indices must be present
                    if ((labelArray != null || icons != null) && pressedIndex != -1 && images2 != null)
                    {
                        // An empty images2 array makes images2[0] throw
                        // ArrayIndexOutOfBoundsException, which the outer catch logs, so the row
                        // is skipped.
                        ACToolbarButton bb = new ACToolbarButton(labelArray, tipArray, icons, images2,  
                                        pressedIndex, ((Integer) images2[0]).intValue() );    
                        // The button is registered with the update manager before it is added to
                        // the toolbar.
                        ACGUIUpdateManager.instance().addComponent( bb );                    
                        toolbar.add( bb ); 
                        bb.addActionListener(_actionListener);
                    }
                }
                catch (Exception ex)
                {
                    ACLog.errorStackTrace(ex);
                }
            }
        }
        
        // The toolbar holds only the separators and the buttons whose rows met the rule above;
        // rows that failed leave no gap.
        return( toolbar );
    }
    
    
    /**
     * Set once in the constructor and attached to each built button.
     */
    private ActionListener _actionListener;
}
