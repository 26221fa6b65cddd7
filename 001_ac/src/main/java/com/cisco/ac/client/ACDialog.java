/*
 * Supplies a common base for the client's dialogs: resource-bundle lookups, Escape-to-dispose
 * handling, spacing helpers, centering and an error popup. Each constructor stores the resizable
 * flag and then runs initMembers, which loads the dialogs, messages and global UI bundles for the
 * default locale and wires the root pane's key and action maps. Subclasses build their content
 * after super returns. Callers then use showIt, which centers the dialog at its current size and
 * only then applies resizability and shows it.
 */
package com.cisco.ac.client;

import com.cisco.ac.client.i18n.ACResourceBundle;
import com.cisco.ac.client.i18n.ACUIBundles;
import com.cisco.ac.client.util.ACGuiUtils;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

public abstract class ACDialog extends JDialog
{
  public static final Dimension hpad5 = new Dimension(5, 1);
  public static final Dimension hpad10 = new Dimension(10, 1);
  public static final Dimension hpad100 = new Dimension(100, 1);
  public static final Dimension vpad5 = new Dimension(1, 5);
  public static final Dimension vpad10 = new Dimension(1, 10);
  public static final Dimension vpad100 = new Dimension(1, 100);

  protected boolean                    _resizable = false;

  protected ACResourceBundle       _dialogsBundle;
  protected ACResourceBundle       _messagesBundle;
  protected ACResourceBundle       _uiBundle;


  public ACDialog(Dialog parent, boolean modal, boolean resizable)
  {
    super(parent, modal);

    _resizable = resizable;
    initMembers();
  }


  public ACDialog(Frame parent, boolean modal, boolean resizable)
  {
    super(parent, modal);

    _resizable = resizable;
    initMembers();
  }


  private void initMembers()
  {
    // get the resource bundles
    _dialogsBundle  = ACUIBundles.instance().dialogsBundle(Locale.getDefault());
    _messagesBundle = ACUIBundles.instance().messagesBundle(Locale.getDefault());
    _uiBundle       = ACUIBundles.instance().globalUIBundle(Locale.getDefault());
    // Escape typed anywhere in the dialog's focused hierarchy maps to "cancel", which disposes the
    // dialog through CancelAction.
    getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke('\u001b'), "cancel");
    getRootPane().getActionMap().put("cancel", new CancelAction(this));
    // getPressedAction runs here, inside the superclass constructor and before subclass fields are
    // assigned, so implementations must wait until the action fires to read those fields.
    getRootPane().getActionMap().put("press",getPressedAction());
  }
  

  public abstract Action getPressedAction();
  

  protected void addCancelOnEscape(JComponent component)
  {
    // Uses the component's WHEN_FOCUSED input map, so Escape cancels only while that component
    // itself has focus.
    component.getInputMap().put(KeyStroke.getKeyStroke('\u001b'), "cancel");
    component.getActionMap().put("cancel", new CancelAction(this));
  }


  protected void addEnterAction(JComponent component)
  {
      
      
  }


  /**
   * A action that will cancel/dispose a dialog when executed.
   */
  static class CancelAction extends AbstractAction {
    private final ACDialog dialog;

    CancelAction(ACDialog dialog)
    {
      this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event)
    {
      dialog.dispose();
    }
  }

  
  public Component createHorizontalRigidArea(int width)
  {
      return Box.createRigidArea(new Dimension(width, 1));
  }


  public Component createVerticalRigidArea(int height)
  {
      return Box.createRigidArea(new Dimension(1, height));
  }


  void centerDialog()
  {
      // positions dialog in center of screen
      int        screenWidth  = getToolkit().getScreenSize().width;
      int        screenHeight = getToolkit().getScreenSize().height;
      Dimension  mySize       = getSize();
      int        x, y;

      // For a 1280x1024 screen and a 400x300 dialog, x = 440 and y = 362. A dialog larger than the
      // screen gives a negative value, which is clamped to 0 so the top-left corner stays on
      // screen.
      x = (screenWidth - mySize.width) / 2;
      y = (screenHeight - mySize.height) / 2;

      if(x < 0) x = 0;
      if(y < 0) y = 0;

      setLocation(x, y);
  }


  public void showIt()
  {
      // Centering reads getSize, so the dialog must already be packed or sized before showIt is
      // called.
      centerDialog();

      setResizable(_resizable);
      setVisible(true);
  }


  public JPanel createWrapper(JComponent component)
  {
    JPanel wrapper = new JPanel();

    EmptyBorder border = new EmptyBorder(3, 3, 3, 3);
    wrapper.setBorder(border);

    wrapper.add(component);
    return wrapper;
  }


  protected void displayError(String error)
  {
    try
    {
      // Any exception thrown while showing the popup is swallowed, so a failed display is silent
      // to the caller.
      ACGuiUtils.showMessageDialog(this, error,
	  			  getMessageString("Error_Message_Title"),
				  JOptionPane.ERROR_MESSAGE);
    }
    catch(Exception ignore) {}
  }


  /*
   * Convenience translation methods
   */
  public String getMessageString(String key)
  {
      return _messagesBundle.getString(key);
  }

  public String getDialogString(String key)
  {
      return _dialogsBundle.getString(key);
  }

  public String getUIString(String key)
  {
      return _uiBundle.getString(key);
  }
}
