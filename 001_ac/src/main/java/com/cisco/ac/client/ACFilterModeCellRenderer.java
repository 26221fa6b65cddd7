/*
 * Renders an Integer filter-mode cell as two stacked labels with radio-style icons and marks
 * whichever mode matches the value. One panel instance is reused for every cell, so each call
 * resets both icons, the background, the font and the text colour rather than relying on earlier
 * state. The row index picks the manager from ACManagersList, and that manager decides whether the
 * labels are grayed out.
 */
package com.cisco.ac.client;

import com.cisco.ac.client.i18n.ACResourceBundle;
import com.cisco.ac.client.i18n.ACUIBundles;

import java.awt.Color;
import java.awt.Component;
import java.util.Locale;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

/**
 *<p>Class which determines how the inclusive/exclusive filter mode
 * of a manager is displayed as radio buttons</p>
 */
class ACFilterModeCellRenderer extends JPanel
      implements TableCellRenderer, ACGlobalDefinesIf
{
  JLabel inclusiveLabel;
  JLabel exclusiveLabel;

  public ACFilterModeCellRenderer()
  {
    super();
    this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    // A 5-pixel left inset; the vertical glue added above and below the labels centers them in
    // taller rows.
    this.setBorder(new EmptyBorder(0, 5, 0, 0));

    ACResourceBundle uiBUndle = ACUIBundles.instance().globalUIBundle(Locale.getDefault());

    inclusiveLabel = new JLabel(uiBUndle.getString("ManagerWindow_Inclusive"), 
            ICON_RADIO_OFF, SwingConstants.CENTER);
    exclusiveLabel = new JLabel(uiBUndle.getString("ManagerWindow_Exclusive"), 
            ICON_RADIO_OFF, SwingConstants.CENTER);

    // setup the radio button panel

    this.add(Box.createVerticalGlue());
    this.add(inclusiveLabel);
    this.add(exclusiveLabel);
    this.add(Box.createVerticalGlue());

    inclusiveLabel.setForeground(Color.black);
    exclusiveLabel.setForeground(Color.black);
  }

  /*
   * Get the Mode cell info in its appropriate format
   *
   */
  public Component getTableCellRendererComponent(JTable table,
                 Object valueToBeDisplayed,
                 boolean isSelected, 
                 boolean hasFocus,
                 int row, int column)
  {
    // The cell value must be a non-null Integer; anything else throws here.
    int value = ((Integer)valueToBeDisplayed).intValue();

    if(isSelected)
      setBackground(table.getSelectionBackground());
    else
      setBackground(table.getBackground());

    if(value == ACGlobalDefinesIf.FILTER_MODE_INCLUSIVE)
    {
      exclusiveLabel.setIcon(ICON_RADIO_OFF);
      inclusiveLabel.setIcon(ICON_RADIO_ON);
    }
    else if(value == ACGlobalDefinesIf.FILTER_MODE_EXCLUSIVE)
    {
      inclusiveLabel.setIcon(ICON_RADIO_OFF);
      exclusiveLabel.setIcon(ICON_RADIO_ON);
    }
    else
    {
      // Any value other than the two mode constants shows both radios off.
      inclusiveLabel.setIcon(ICON_RADIO_OFF);
      exclusiveLabel.setIcon(ICON_RADIO_OFF);
    }

    inclusiveLabel.setFont(table.getFont());
    exclusiveLabel.setFont(table.getFont());

    // gray out the labels when the manager is not logged in
    ACManager manager = 
	ACManagersList.instance().getManagerAtIndex(row);
    // row is the view index passed straight to ACManagersList, so the table rows must stay in the
    // list's order.
    if(!manager.getLoggedIn())
    {
      inclusiveLabel.setForeground(Color.gray);
      exclusiveLabel.setForeground(Color.gray);
    }
    else
    {
      inclusiveLabel.setForeground(Color.black);
      exclusiveLabel.setForeground(Color.black);
    }

    return this;
  }

  /**
   * The icons are static, so both images load once when the class initializes and are shared by
   * every renderer.
   */
  public static final ImageIcon ICON_RADIO_OFF = new ImageIcon(
          ACGlobalDefinesIf.IMAGE_PATH + "radio_off.gif");

  public static final ImageIcon ICON_RADIO_ON = new ImageIcon(
          ACGlobalDefinesIf.IMAGE_PATH + "radio_on.gif");
}
