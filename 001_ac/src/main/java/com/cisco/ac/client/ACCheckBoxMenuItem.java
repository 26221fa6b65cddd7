/*
 * Turns a menu item into a checkbox: setState with COMMAND_CHECKBOX_ON records true and shows
 * check.gif from IMAGE_PATH, and COMMAND_CHECKBOX_OFF records false and removes the icon.
 * ACMenuItem still receives every state index first, while getState reports only the boolean. Both
 * constructors hand ACMenuItem the shared ON and OFF pair as its command indices.
 */
package com.cisco.ac.client;

import javax.swing.ImageIcon;

//-------------------------------------------------------------//
// Name       : ACCheckBoxMenuItem (Class)                     //
//                                                             //
// Description: Generic handler for checkboxes                 //
//-------------------------------------------------------------//
public class ACCheckBoxMenuItem extends ACMenuItem implements ACCommandIf
{

   //------------------------------------------------------------//
   // Constructor                                                //
   //------------------------------------------------------------//
   public ACCheckBoxMenuItem(String string[], String mnemonic[], Integer stateIndices[],
                        int commandIndex, int stateIndex)
   {
      super( string, mnemonic, _newCommandIndices, commandIndex, stateIndex);
   }

   //------------------------------------------------------------//
   // Constructor with args                                      //
   //------------------------------------------------------------//
   public ACCheckBoxMenuItem(String string[], String mnemonic[],
                             Integer stateIndices[], int commandIndex,
                             int stateIndex, Object data)
   {
      super( string, mnemonic, _newCommandIndices, commandIndex, stateIndex, data);
   }

   //------------------------------------------------------------//
   // setState                                                   //
   //------------------------------------------------------------//
   public void setState(int stateIndex){
      super.setState(stateIndex);

      // Any other index is still passed to ACMenuItem but leaves the icon and _boolState as they
      // were.
      switch (stateIndex)
      {
         case COMMAND_CHECKBOX_ON :
                                     _boolState = true;
                                     // Each item loads its own ImageIcon for check.gif when it is
                                     // created.
                                     setIcon(_checkImage);
                                     break;
         case COMMAND_CHECKBOX_OFF :
                                     _boolState = false;
                                     setIcon(null);
                                     break;
      }
   }

   //------------------------------------------------------------//
   // getState                                                   //
   //------------------------------------------------------------//
   public boolean getState(){
      // Reflects only the last ON or OFF state set, starting from false.
      return _boolState;
   }

   /**
    * Static, so every checkbox item shares one array, ordered ON then OFF.
    */
   static Integer _newCommandIndices[] =
    {
      new Integer(COMMAND_CHECKBOX_ON),
      new Integer(COMMAND_CHECKBOX_OFF)
   };

   // Image for checked state
   ImageIcon   _checkImage =new ImageIcon(ACGlobalDefinesIf.IMAGE_PATH + "check.gif");
   // Bool checkbox state
   boolean   _boolState=false;

}
