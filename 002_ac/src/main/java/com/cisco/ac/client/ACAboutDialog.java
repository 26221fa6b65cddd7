package com.cisco.ac.client;

import com.cisco.ac.client.util.ACClientUtils;
import com.cisco.ac.client.util.ACGuiUtils;
import com.cisco.ac.common.ACVersion;
import com.cisco.ac.util.ACLog;

import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class ACAboutDialog extends ACDialog implements ActionListener
{
  private static final int TEXTFIELD_WIDTH = 24;

  public ACAboutDialog(Frame frame)
  {
    super(frame, true, false);
    setTitle(getDialogString("Dialog_About_Title"));        
    
    // build the dialog on the event dispatch thread; buildDialog queries the server version
    ACLog.info("Entering new spawned thread to build Help About popup");
    // The constructor returns only after the contents exist; buildDialog runs on the event thread and
    // blocks on the server version query. If anything in it throws, the dialog is left partly built and
    // only this fixed message is logged.
    Runnable t1 =
      new Runnable()
        {
          public void run()
          {
            try
            {              
               ACLog.info("Entered new spawned thread to build Help About popup");
                  buildDialog();                   
                  ACLog.info("608684115: Returned after buildDialog(); ");                
            }
            catch(Exception e)
            {
              ACLog.info("Exception in new spawned thread while building HelpAbout popup");
            }
          }
        };
    // run() is called directly, not through a Thread, so buildDialog completes on whichever thread
    // invoked the constructor before the constructor returns.
    t1.run();    
  } 
  
  /**
   * Puts the text in a read-only, transparent JTextArea so embedded newlines show as separate
   * lines that look like a label. The trailing glue keeps the text left-aligned in its horizontal
   * row.
   */
  private JPanel compactPanel(String label)
  {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
    JTextArea ta = new JTextArea(label);
    ta.setOpaque(false);
    ta.setEditable(false);    
    panel.add(ta);
    panel.add(Box.createHorizontalGlue());
    return panel;
  }

  private void buildDialog() 
  {            
    Container contentPane = getContentPane();   
    
    JPanel aboutPanel = new JPanel();
    aboutPanel.setLayout(new BoxLayout(aboutPanel, BoxLayout.Y_AXIS));
  
    JPanel descriptionPanel = new JPanel();
    descriptionPanel.setLayout(new BoxLayout(descriptionPanel, BoxLayout.X_AXIS));
    
    descriptionPanel.add(createVerticalRigidArea(10));
    
    JLabel iconLabel = null;    
    descriptionPanel.add(iconLabel = new JLabel(" ")); 
    // The icon is loaded from a relative file path, so it resolves against the process working
    // directory; the label's own text is a single space.
    iconLabel.setIcon(new ImageIcon("images/ac32x32.gif"));
    
    JPanel labelPanel = new JPanel();
    labelPanel.setLayout(new BoxLayout(labelPanel, BoxLayout.Y_AXIS));
    labelPanel.add(compactPanel(getDialogString("Dialog_About_Label_String_Description")));
    labelPanel.add(createVerticalRigidArea(5));
    labelPanel.add(compactPanel(getDialogString("Dialog_About_Label_String_Copyright")));    
    labelPanel.add(createVerticalRigidArea(5));
    labelPanel.add(compactPanel(getDialogString("Dialog_About_Label_String_Rights")));
    
    descriptionPanel.add(labelPanel);
    
    aboutPanel.add(descriptionPanel);
    
    aboutPanel.add(createVerticalRigidArea(10));   
    
    
    JPanel clientVersionPanel = new JPanel();
    clientVersionPanel.setLayout(new BoxLayout(clientVersionPanel, BoxLayout.X_AXIS));
    clientVersionPanel.add(new JLabel(getDialogString("Dialog_About_Label_String_Client_Version")));
    clientVersionPanel.add(createHorizontalRigidArea(4));
    clientVersionPanel.add(new JLabel(ACVersion.version()));
    clientVersionPanel.add(Box.createHorizontalGlue());
    aboutPanel.add(clientVersionPanel);
    aboutPanel.add(createVerticalRigidArea(5));   
    
    JPanel serverVersionPanel = new JPanel();
    serverVersionPanel.setLayout(new BoxLayout(serverVersionPanel, BoxLayout.X_AXIS));
    serverVersionPanel.add(new JLabel(getDialogString("Dialog_About_Label_String_Server_Version")));
    serverVersionPanel.add(createHorizontalRigidArea(4));
        
    // A single space is the fallback when the query throws, so the label still takes up height.
    // Unless the client version is itself a single space, a failed query also makes the Upgrade
    // button appear.
    String serverVersion = " ";       
    try
    {
         ACLog.info("608684115:ACAboutDialog: entered .getServerVersion(); ");       
         serverVersion = ACClientCommunication.instance().getServerVersion();
         ACLog.info("608684115:ACAboutDialog: Returned after .getServerVersion(); ");
    }
    catch(Exception ex)
    {
      ACLog.error("Could not get server version for display: " + ex);
    }
    
    serverVersionPanel.add(new JLabel(serverVersion));
    serverVersionPanel.add(Box.createHorizontalGlue());
    aboutPanel.add(serverVersionPanel);
    
    JPanel actionPanel =  new JPanel();
    actionPanel.setLayout(new BoxLayout(actionPanel, BoxLayout.X_AXIS));
        
    // This is an exact string comparison: for example client "2.1" and server "2.1.0" count as
    // different and add the Upgrade button. When they match, _upgradeButton stays null.
    if(!ACVersion.version().equals(serverVersion))
    {
      _upgradeButton = new JButton(getDialogString("Dialog_About_Label_String_Upgrade"));
      _upgradeButton.setDefaultCapable(true);
      _upgradeButton.addActionListener(this);
      actionPanel.add(_upgradeButton);
    }
    
    actionPanel.add(Box.createHorizontalGlue());
    _okButton = new JButton(getDialogString("Dialog_About_Label_String_OK"));
    _okButton.setDefaultCapable(true);
    _okButton.addActionListener(this);
    actionPanel.add(_okButton);
    
    // OK is the root pane default button even when Upgrade is shown, so Enter closes the dialog
    // without upgrading.
    getRootPane().setDefaultButton(_okButton);
           
    JPanel onePanel = new JPanel();
    onePanel.setLayout(new BoxLayout(onePanel, BoxLayout.Y_AXIS));
    onePanel.add(aboutPanel);
    onePanel.add(createVerticalRigidArea(10));
    onePanel.add(actionPanel);
    
    contentPane.add(createWrapper(onePanel));
    pack();
  }    
  
  public void destroyIt()
  {
    dispose();
  }
  
  public void actionPerformed(ActionEvent event) 
  {
    // _upgradeButton is null when the versions matched; an event source is never null, so the
    // comparison fails and every click falls to the close branch.
    if (event.getSource() == _upgradeButton)
    {
      int result = ACGuiUtils.showConfirmDialog(this, getDialogString("Dialog_About_Confirm"));
      // The dialog is disposed before any upgrade starts, whatever answer was given, so cancelling
      // the confirmation also closes the About dialog.
      destroyIt();
      if(result == JOptionPane.OK_OPTION)
        ACClientUtils.upgradeClient();      
    }
    else
      destroyIt();
  }
  
  /**
   * Precondition: buildDialog has finished, since _okButton is assigned only there on the event
   * dispatch thread.
   */
  public Action getPressedAction()
  {
    // Each call builds a new, always-enabled action whose only effect is to click OK, which runs
    // the close branch of actionPerformed.
    return
      new AbstractAction()
      {
        public boolean isEnabled()
        {
          return true;
        }
        
        public void actionPerformed(ActionEvent e)
        {
          _okButton.doClick();
        }
      };
  }
  
  /**
   * This is set only when the server version differs from the client version, and is null
   * otherwise.
   */
  private JButton _upgradeButton = null;
  private JButton _okButton;
}
