/*
 * Shows a small status dialog with one waiting message and takes it down no sooner than two
 * seconds after it appeared. The constructor supplies an ACDummyFrame as owner when no parent
 * frame is given and builds the content at once. showIt centers the dialog, records the start time
 * and makes it visible. destroyIt waits out the rest of the minimum time, disposes the dummy owner
 * if this dialog made it, and disposes the dialog. displayErrorBox shows the message looked up
 * under RMI_Error_Status.
 */
package com.cisco.ac.client;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

//-------------------------------------------------------------//
// Name       : ACConnectingDialog    (Class)                   //
//                                                             //
// Description: This class contains the code for the           //
//              connecting dialog.                             //
//-------------------------------------------------------------//

public class ACConnectingDialog       extends ACDialog
                               implements ActionListener
{
   //------------------------------------------------------------//
   //                                                            //
   //  Name:            Constructor                              //
   //                                                            //
   //  Parameters:      parentFrame                              //
   //                   Parent Frame for dialog.                 //
   //                                                            //
   //  Description:     Create dialog, using a dummy frame       //
   //                   when no parent frame is given.           //
   //                                                            //
   //------------------------------------------------------------//

   public ACConnectingDialog(Frame parentFrame)
   {
      // A null parent is replaced by a new ACDummyFrame, so the dialog always has an owner.
      super((parentFrame) == null ?  new ACDummyFrame() : parentFrame, false, false);

      if (parentFrame == null)
      {
         // _frame is set only when the owner is that dummy frame; destroyIt reads it to know the
         // owner belongs to this dialog and may be disposed.
         _frame = (Frame)getOwner();
      }

      setTitle(getDialogString("Dialog_RMI_Status_Title"));

      buildDialog();
   }


   //------------------------------------------------------------//
   //                                                            //
   //  Name:            buildDialog                              //
   //                                                            //
   //  Parameters:      none                                     //
   //                                                            //
   //  Description:     This method builds the contents of the   //
   //                   dialog.                                  //
   //------------------------------------------------------------//

   private void buildDialog()
   {
      Container contentPane = getContentPane();

      JLabel statusMsg = new JLabel(getDialogString("Dialog_RMI_Status_Wait"));
      // Plain 12 point text in black, set on the label itself rather than taken from the look and
      // feel.
      statusMsg.setFont(new Font("dialogFont", Font.PLAIN, 12));
      statusMsg.setForeground(Color.black);

      JPanel labelPanel = new JPanel();

      // A JPanel lays out with FlowLayout by default, so the spacers vpad10 and hpad100 and the
      // label sit in one centered row.
      labelPanel.add(Box.createRigidArea(vpad10));

      labelPanel.add(statusMsg);
      labelPanel.add(Box.createRigidArea(hpad100));
      labelPanel.add(Box.createRigidArea(vpad10));

      contentPane.add(labelPanel);

      // pack sizes the dialog to the label and spacers; it runs here, before showIt, so the dialog
      // already has its final size when centered.
      pack();
   }

   //------------------------------------------------------------//
   //                                                            //
   //  Name:            actionPerformed                          //
   //                                                            //
   //  Parameters:      e                                        //
   //                   ActionEvent object                       //
   //                                                            //
   //  Description:     no op.                                   //
   //                                                            //
   //------------------------------------------------------------//

   public void actionPerformed(ActionEvent e)
   {
   }

   //------------------------------------------------------------//
   //                                                            //
   //  Name:            displayErrorBox                          //
   //                                                            //
   //  Parameters:      none                                     //
   //                                                            //
   //  Description:     This method will display the RMI error   //
   //                   status message box.                      //
   //------------------------------------------------------------//

   public void displayErrorBox()
   {
      displayError(getMessageString("RMI_Error_Status"));
   }


   //------------------------------------------------------------//
   //                                                            //
   //  Name:            showIt()                                 //
   //                                                            //
   //  Parameters:      none                                     //
   //                                                            //
   //  Description:     This method will show this dialog.       //
   //                                                            //
   //------------------------------------------------------------//

   public void showIt()
   {
      centerDialog();

      // The start time is taken immediately before the dialog appears; destroyIt measures the
      // showing time in milliseconds from this value.
      _startTime = new Date().getTime();
      setVisible(true);
   }


   //------------------------------------------------------------//
   //                                                            //
   //  Name:            destroyIt()                              //
   //                                                            //
   //  Parameters:      none                                     //
   //                                                            //
   //  Description:     This method will destroy dialog and      //
   //                   hosting Frame.                           //
   //                                                            //
   //------------------------------------------------------------//

   public void destroyIt()
   {
      // If showIt never ran, _startTime is still 0 and timeShowing is the whole clock value, so no
      // wait happens.
      long timeShowing = (new Date().getTime())- _startTime;

      if (timeShowing < MINIMUM_DISPLAY_TIME)
      {
         try
         {
            // Example: shown for 600 ms, the calling thread sleeps 1400 ms, so the dialog is
            // visible 2000 ms in all; an interrupt ends the wait early and is ignored.
            Thread.sleep(MINIMUM_DISPLAY_TIME - timeShowing);
         }
         catch (Exception e)
         {

         }
      }

      // Only the dummy frame created in the constructor is disposed; a frame passed in by the
      // caller stays open.
      if (_frame != null &&
          getOwner() instanceof ACDummyFrame)
      {
         getOwner().dispose();
      }
      // The dialog itself is disposed in every case, after any wait.
      dispose();
   }

   //------------------------------------------------------------//
   //                                                            //
   //  Name:            getPressedAction                         //
   //                                                            //
   //  Parameters:      none                                     //
   //                                                            //
   //  Description:     This method creates and returns an       //
   //                   always disabled action that does nothing.//
   //                                                            //
   //------------------------------------------------------------//
   public Action getPressedAction()
   {
      // A new action is returned on each call; since isEnabled is always false, buttons or items
      // bound to it stay disabled, and actionPerformed has no effect.
      return new AbstractAction()
      {
         public boolean isEnabled()
         {
            return false;
         }

         public void actionPerformed(ActionEvent e)
         {
         }
      };
   }

   //------------------------------------------------------------//
   // Data Members                                               //
   //------------------------------------------------------------//

   private Frame _frame = null;
   /**
    * Milliseconds since the epoch from Date.getTime, written by showIt.
    */
   private long  _startTime;

   // minimum time in milliseconds the dialog stays visible
   private final static int MINIMUM_DISPLAY_TIME = 2000;
}
