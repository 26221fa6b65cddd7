/*
 * Lets the user type a calling number in a small text field, with the shared directory browser
 * window embedded below it, and reports the result through done() and callingNumber(). The
 * constructor stores any starting number, builds the layout and then installs keyboard shortcuts.
 * buildDialog asks the main frame to give up its directory window and hosts the shared browser
 * instance in a desktop pane whose manager ignores drag requests. OK runs the typed text through
 * the dial rules, and only a non-empty result marks the dialog done. Cancel and a successful OK
 * both drop the directory reference and dispose the dialog.
 */
package com.cisco.ac.client;

import com.cisco.ac.client.telephony.ACClientCall;
import com.cisco.ac.common.dialrules.ACDialRules;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultDesktopManager;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * ACCallingNumberDialog - calling number dialog. This dialog allows
 * the user to enter a calling number, with the directory browser embedded.
 * 
 */
public class ACCallingNumberDialog extends ACDialog implements ActionListener
{
   /**
    * Column count passed to the JTextField constructor; it sets the field's preferred width, not a
    * limit on how many characters can be typed.
    */
   private static final int TEXTFIELD_WIDTH = 4;

   private JTextField       _numberField;

   private JButton          _okButton;

   private JButton          _cancelButton;

   public ACCallingNumberDialog (Frame frame)
   {
      // Delegates with no starting number, so the text field opens empty.
      this(frame, null);
   }

   public ACCallingNumberDialog (Frame frame, String number)
   {
      // To be modal or notmodal, that is the question:
      super(frame, true, false);

      // Must be stored before buildDialog, which copies a non-null _number into the text field; it
      // also stays as the value of callingNumber() if the user cancels.
      _number = number;
      setTitle(getDialogString("Dialog_CallingNumber_Title"));
      buildDialog();
      setKeyStrokes();
   }

   public void setKeyStrokes()
   {

        // Root-pane bindings registered with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT fire while any
        // component in the dialog has focus; a typed tab character runs the NCOMP jump, which
        // focuses the number field.
        getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke('\t'), "EWINDOW");
        getRootPane().getActionMap().put("EWINDOW", new JumpToCompAction("NCOMP"));

        // Shift+Tab jumps into the directory table, but JumpToTableAction only acts when the
        // number field currently has focus.
        getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB,KeyEvent.SHIFT_MASK), "TWINDOW");
        getRootPane().getActionMap().put("TWINDOW", new JumpToTableAction());

        // Alt+L, Alt+F, Alt+N, Alt+T and Alt+C each use a binding key equal to a name tested in
        // JumpToCompAction. They target the last name field, first name field, number field, table
        // selection and combo box.
        getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_L,KeyEvent.ALT_MASK), "LCOMP");
        getRootPane().getActionMap().put("LCOMP", new JumpToCompAction("LCOMP"));

        getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F,KeyEvent.ALT_MASK), "FCOMP");
        getRootPane().getActionMap().put("FCOMP", new JumpToCompAction("FCOMP"));

        getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_N,KeyEvent.ALT_MASK), "NCOMP");
        getRootPane().getActionMap().put("NCOMP", new JumpToCompAction("NCOMP"));

        getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_T,KeyEvent.ALT_MASK), "TCOMP");
        getRootPane().getActionMap().put("TCOMP", new JumpToCompAction("TCOMP"));

        getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_C,KeyEvent.ALT_MASK), "CCOMP");
        getRootPane().getActionMap().put("CCOMP", new JumpToCompAction("CCOMP"));

   }

   /**
    * buildDialog - private method to build the dialog.
    */
   private void buildDialog()
   {
      Container contentPane = getContentPane();

      // Textfield:
      _numberField = new JTextField(TEXTFIELD_WIDTH);
      addCancelOnEscape(_numberField);
      if (_number != null)
         _numberField.setText(_number);

      // OK and Cancel buttons:
      JPanel actionPanel = new JPanel();
      actionPanel.setLayout(new BoxLayout(actionPanel, BoxLayout.X_AXIS));

      _okButton = new JButton(getDialogString("Dialog_CallingNumber_Button_String_Ok"));
      _okButton.addActionListener(this);
      _cancelButton = new JButton(getDialogString("Dialog_CallingNumber_Button_String_Cancel"));
      _cancelButton.addActionListener(this);
      actionPanel.add(_okButton);
      actionPanel.add(createHorizontalRigidArea(5));
      actionPanel.add(_cancelButton);
      actionPanel.add(Box.createHorizontalGlue());

      // With OK as the root pane's default button, Enter in the text field clicks OK and so goes
      // through the dial-rule check in actionPerformed.
      getRootPane().setDefaultButton(_okButton);

        // Lay out the dialog.
        String promptString = getDialogString("Dialog_CallingNumber_Prompt_String");
        JLabel promptLabel = new JLabel(promptString);

        //-- Package the top row of the dialog
        JPanel onePanel = new JPanel();
        onePanel.setLayout(new BoxLayout(onePanel, BoxLayout.X_AXIS));
        onePanel.add(promptLabel);
        onePanel.add(createHorizontalRigidArea(5));
        onePanel.add(_numberField);
        onePanel.add(createHorizontalRigidArea(15));
        onePanel.add(actionPanel);
        promptLabel.setLabelFor(_numberField);

        JDesktopPane desktopPane = new JDesktopPane();
        // Fixed preferred size for the area that hosts the directory browser; pack() later sizes
        // the dialog around it and the prompt row above it.
        desktopPane.setPreferredSize( new Dimension(810, 210));

        // ACDesktopManager turns dragging into a no-op, so the embedded browser window stays fixed
        // inside the dialog.
        desktopPane.setDesktopManager(new ACDesktopManager());
        desktopPane.setLayout(new BorderLayout());


        //-- Embed the directory browser window into the dialog.
        _directoryWindow = ACDirectoryBrowserWindow.instance();

        // The browser is one shared instance, so the main frame gives up its directory window
        // before that instance is added here; an AWT component can have only one parent at a time.
        ACMain.instance().mainFrame().removeDirWindow();

        _directoryWindow.setResizable( false );
        _directoryWindow.setMaximizable( false );
        _directoryWindow.setIconifiable( false );
        _directoryWindow.setDialpad(this);

        desktopPane.add(_directoryWindow, BorderLayout.CENTER);

        _directoryWindow.setVisible( true );

        _directoryWindow.installShortcuts();

       //-- package everything together.
       combinedPanel = new JPanel();
       combinedPanel.setLayout(new BoxLayout(combinedPanel,BoxLayout.Y_AXIS));

       combinedPanel.add(onePanel);

       combinedPanel.add(Box.createHorizontalGlue());

       combinedPanel.add(createHorizontalRigidArea(10));

       combinedPanel.add(desktopPane);

       //-- Add the combined panel to the content pane and pack() it
       contentPane.add(createWrapper(combinedPanel));
       pack();
   }

    /**
     * Handle the Ok and Cancel button actions
     * @param event
     */
    public void actionPerformed(ActionEvent event)
    {
            // OK takes the validated path; every other source, in practice Cancel, goes straight
            // to teardown with _done left false.
            if (event.getSource() == _okButton)
            {
                try
                {

                    String number = _numberField.getText();
                    // The dial rules may rewrite the typed text; callingNumber() returns this
                    // converted form, while unstrippedNumber() still returns the raw field text.
                    _number = ACDialRules.instance().createValidDialString(number);

                    // An empty conversion counts as an invalid number: the error is shown and the
                    // early return keeps the dialog open so the user can correct the entry.
                    if (_number.equals(""))
                    {
                        String errorMessage = getMessageString("SpeedDial_Error_Bad_Number");
                        displayError(errorMessage);
                        return;
                    }
                    _done = true;
                } catch (Exception ex) {
                    // Any exception from the conversion or the empty check, such as a null result
                    // reaching equals, gets the same bad-number error and likewise keeps the
                    // dialog open.
                    displayError(getMessageString("SpeedDial_Error_Bad_Number"));
                    return;
                }
            }
            //remove directory from dialog
            combinedPanel.remove(_directoryWindow);
            // Clearing the field drops this dialog's hold on the shared browser; after this, the
            // inner actions that use _directoryWindow must not run.
            _directoryWindow= null;
            dispose();
    }

   /**
    * setDigit - private method to add character to the number.
    */
   private void setDigit (char c)
   {
      // Appends the character at the end of the current text, regardless of the caret position or
      // any selection.
      StringBuffer sb = new StringBuffer(_numberField.getText());

      // Insert the character:
      sb.append(c);
      _numberField.setText(sb.toString());
   }

   /**
    * done - public method to find out if the dialog is done.
    * 
    * @return Returns 'true' if the dialog is done.
    */
   public boolean done ()
   {
      // True only after OK produced a non-empty dial string; Cancel and failed validation leave it
      // false.
      return _done;
   }

   /**
    * callingNumber - public method to get the calling number.
    * 
    * @return Returns the String of the calling number. Null if there is no
    *         number.
    */
   public String callingNumber ()
   {
      // After Cancel this is still the number passed to the constructor, so callers should check
      // done() first.
      return _number;
   }

   /**
    * unstrippedNumber - the number as typed, before the dial rules (001 line).
    */
   public String unstrippedNumber ()
   {
      return _numberField.getText();
   }

   /**
    * The returned action reports itself enabled at all times. It clicks whichever of OK or Cancel
    * holds focus and otherwise falls back to OK, so a key bound to it still goes through the
    * button handlers.
    */
   public Action getPressedAction()
   {

      return (new AbstractAction() {

         public boolean isEnabled()
         {
            return true;
         }
         public void actionPerformed(ActionEvent e)
         {
            if (_okButton.hasFocus())
               _okButton.doClick();
            else if (_cancelButton.hasFocus())
               _cancelButton.doClick();
          else _okButton.doClick();
         }

      });

   }

   /**
    * Passes the raw field text to the global dial number and re-fires the browser's last command
    * with the browser as source, then clicks Cancel to close the dialog without marking it done.
    * The order matters: Cancel's handler nulls _directoryWindow, so the command has to be fired
    * first.
    */
   class clickAction extends AbstractAction{
       public void actionPerformed(ActionEvent event)
       {
            String dn = _numberField.getText();

            ACGlobalDialNumber.instance().set(dn);
            ACMain.instance().mainFrame().fireCommand(
             _directoryWindow.getLastCommand(), _directoryWindow, null);

            _cancelButton.doClick();

       }


        }

   public void clickOK()
   {
        // Goes through the same button path as a user click, so validation and closing both happen
        // in actionPerformed.
        _okButton.doClick();
   }

   public void setNumber(String dn)
   {
        // Replaces the whole field text, unlike setDigit, which appends to it.
        _numberField.setText(dn);
   }

   /**
     * Moves focus to the number field when the selected row
     * is past the last directory entry.
     */
    class MoveToEditboxAction extends AbstractAction
    {
         public void actionPerformed(ActionEvent event){

             int s = _directoryWindow.getSelectedRow();

             // Rows at or beyond the actual entry count lie past the directory list. For example,
             // with 5 entries (rows 0 to 4), a selected row of 5 moves focus to the number field,
             // while row 4 does nothing.
             if (s>= _directoryWindow.getActualRowCount())
             {
                 _numberField.requestFocus();
             }

        }
    }

    class JumpToTableAction extends AbstractAction
    {
         public void actionPerformed(ActionEvent event)
         {
             // Without braces, this if governs the whole try statement, so the table is selected
             // only when the number field has focus. Any exception from selectTable is swallowed.
             if(_numberField.hasFocus())

             try
             {
                _directoryWindow.selectTable();
             }catch(Exception ex){}

        }
    }

    /**
     * Maps a binding name to a focus target; the names must match those registered in
     * setKeyStrokes, and an unknown name does nothing.
     */
    class JumpToCompAction extends AbstractAction
    {
        String _compName;

        public JumpToCompAction(String name)
        { _compName=name;}

         public void actionPerformed(ActionEvent event)
         {
             //-- Directory Components
             if (_compName.equals("LCOMP"))
                 _directoryWindow.lastnameTextField().requestFocus();
             else if (_compName.equals("FCOMP"))
                 _directoryWindow.firstnameTextField().requestFocus();
             else if (_compName.equals("NCOMP"))
                 _numberField.requestFocus();
             else if (_compName.equals("TCOMP"))
                 _directoryWindow.selectTable();
             else if (_compName.equals("CCOMP"))
                 _directoryWindow.comboBox().requestFocus();
        }
    }



   private boolean              _editMode  = false;

   private ACClientCall         _call      = null;

   /**
    * Starts as the constructor's number and is replaced by the dial-rule result when OK passes
    * validation.
    */
   private String               _number    = null;

   private boolean              _done      = false;

   private ACDirectoryBrowserWindow    _directoryWindow = null;

   private JPanel combinedPanel = null;

   /**
    * Overriding the three drag callbacks with empty bodies keeps the embedded internal frame from
    * being moved with the mouse.
    */
   class ACDesktopManager extends DefaultDesktopManager {
      public void beginDraggingFrame(JComponent f) {
        // do nothing
      }

      public void endDraggingFrame(JComponent f) {
        // do nothing
      }

      public void dragFrame(JComponent f, int newX, int newY) {
        // do nothing
      }
    }

}
