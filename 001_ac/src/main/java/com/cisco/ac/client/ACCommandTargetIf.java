/*
 * Describes a command receiver: invoke handles a sender's action and returns an int for which the
 * three propagation constants are defined; other methods cover enablement, cleanup, visibility and
 * GUI refresh.
 */
package com.cisco.ac.client;

import java.awt.event.ActionEvent;

public interface ACCommandTargetIf extends ACCommandIf
{
   public static final int DO_NOT_PROPAGATE = 0,
                           PROPAGATE        = 1,
                           PROPAGATE_UNKNOWN= 2;

   public int  invoke(ACCommandSourceIf sender, ActionEvent event);

   public boolean shouldMenuItemBeEnabled(int commandIndex);

   public void cleanup();

   public void windowVisible();

   public void updateGUI();
}
