package com.cisco.ac.client;

import java.awt.Point;

/**
 * Layout values a phone template supplies; dispno selects which display the position and width
 * apply to.
 */
public interface ACPhoneTemplateIf {
      public int maxLines();                     // number of user-line-button menus
      public Point getDisplayRowCol(int dispno); // how to place a particular display
      public int getMaxColumns(int dispno);      // how many columns are in that display
      public int getMinRowsToDisplay();
}
