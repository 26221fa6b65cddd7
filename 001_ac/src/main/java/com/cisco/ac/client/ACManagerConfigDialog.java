/*
 * Lets the user edit, for each manager they serve, the default assistant, the call divert target
 * and the inclusive and exclusive number filters, and then sends the edits to the server. The
 * frame constructor fetches all manager records in one synchronous request, wraps each in a
 * ManagerWrapper, builds the widgets and loads the selected manager into them. Edits stay in the
 * widgets until collectSelectedManagerData validates them, writes them back into the manager's
 * ManagerConfigManagerData record and queues that record in _dirtyManagers. commitChanges then
 * sends every queued record in one update request. When the assistant uses shared lines, only a
 * divert number field is shown, and each method that touches the editor widgets branches on that
 * same flag.
 */
package com.cisco.ac.client;

import com.cisco.ac.client.communication.ServerConnect;
import com.cisco.ac.client.util.ACClientUtils;
import com.cisco.ac.client.util.ACGuiUtils;
import com.cisco.ac.util.ACLog;
import com.cisco.ma.service.client.protocol.ManagerConfigAssistantData;
import com.cisco.ma.service.client.protocol.ManagerConfigGetAssistantInfoRequest;
import com.cisco.ma.service.client.protocol.ManagerConfigGetAssistantInfoResponse;
import com.cisco.ma.service.client.protocol.ManagerConfigManagerData;
import com.cisco.ma.service.client.protocol.ManagerConfigUpdateInfoRequest;
import com.cisco.ma.service.client.protocol.ManagerConfigUpdateInfoResponse;
import com.cisco.ma.service.client.protocol.Response;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Manager Configuration Dialog
 **/

public class ACManagerConfigDialog extends ACDialog implements ActionListener, ListSelectionListener
{
    //-- UI data --
    // Manager selection and action buttons
    private JComboBox  _managerList;
    /**
     * Save commits and stays open, Save and Close commits and then closes, Cancel closes after the
     * unsaved-changes check, and Help opens the help topic; getPressedAction clicks whichever of
     * these has focus.
     */
    JButton   _saveButton;
    JButton   _helpButton;
    JButton   _saveAndCloseButton;
    JButton   _cancelButton;

    // Main (tabbed pane) editor panel
    private JTabbedPane _tabbedPane;

    // Shared user divert panel
    private JPanel _sharedUserDivertPanel;
    
    // Default assistant tab
    private JComboBox  _assistantList;

    // Divert tab
    private JRadioButton _divertDNButton;
    private JRadioButton _divertAssistantButton;
    /**
     * Assigned by either buildDivertPanel or buildSharedUserDivertPanel, depending on the
     * shared-lines flag, and read by the load, validate and collect methods in both modes.
     */
    private JTextField _divertTarget;
    
    // Inclusive filter tab
    private JList      _inclusiveFilterList;
    private JTextField _incFilterItem;
    private JButton    _addIncFilterButton;
    /**
     * Edit and Delete start disabled, and valueChanged turns them on and off together as the
     * inclusive list gains or loses a selection.
     */
    private JButton    _editIncFilterButton;
    private JButton    _deleteIncFilterButton;

    // Exclusive filter tab
    private JList      _exclusiveFilterList;
    private JTextField _exFilterItem;
    private JButton    _addExFilterButton;
    /**
     * Toggled by valueChanged in the same way as the inclusive pair, but for the exclusive list.
     */
    private JButton    _editExFilterButton;
    private JButton    _deleteExFilterButton;
    
    private boolean _done = false;
    private Frame _dummyFrame = null;
    /**
     * The manager whose data the widgets currently show; it is always one of the _managers
     * elements, so buildManagerSelectPanel can find it by identity.
     */
    private ManagerWrapper _selectedManager;
    /**
     * Kept in server order, which is also the order of names in the manager combo box, so a combo
     * index is an index into this array.
     */
    private ManagerWrapper[] _managers;
    /**
     * Holds the ManagerConfigManagerData records, not the wrappers, edited since the last
     * successful send, each at most once; commitChanges empties it only after the update request
     * returns.
     */
    private Vector _dirtyManagers = new Vector();
    private Font _dialogFont = new Font("_dialogFont", Font.PLAIN, 12);
    

    //-- constants --
    private static final ImageIcon HELP_ICON = new ImageIcon(
        new StringBuffer().append(ACGlobalDefinesIf.IMAGE_PATH).append("helpblack.gif").toString()
        );
    /**
     * Two spaces are added on both sides of each tab title to widen the tabs.
     */
    private static final String TAB_PADDING = "  ";
    private static final int TEXTFIELD_LENGTH = 24;
    private static final int MAX_DESCRIPTION_LENGTH = 70;
    /**
     * Must match the position of the divert tab in buildTabbedPane (0 default assistant, 1 divert,
     * 2 inclusive, 3 exclusive), because validation switches to this tab on a bad divert number.
     */
    private static final int DIVERT_TAB_INDEX = 1;

    
    //-- operation --

    // Constructor to instantiate the dialog
    public ACManagerConfigDialog(Frame frame, String managerID) throws ACDialogErrorException
    {       
        // With no frame given, an ACDummyFrame is created to own the dialog; the inline
        // conditional is needed because the super call must come first.
        super(frame==null?new ACDummyFrame():frame, false, false);
        // Remembering the dummy owner lets destroyIt dispose of it together with the dialog.
        if (frame==null) _dummyFrame = (Frame)getOwner();
        
        Response response = null;
        try
        {
            // The request carries the next sequence number and the current user's ID, and the send
            // and receive calls are chained, so the constructor waits here for the reply.
            ManagerConfigGetAssistantInfoRequest getInfoRequest = new ManagerConfigGetAssistantInfoRequest(ServerConnect.instance().getSequenceNumber(), ACAssistant.instance().getUserID());
            ACLog.debug(getInfoRequest, "About to send ManagerConfigGetAssistantInfoRequest");
            response = ServerConnect.instance().getSyncResponse(ServerConnect.instance().sendSyncRequest(getInfoRequest, ManagerConfigGetAssistantInfoResponse.class));
        }
        catch (Exception e)
        {
            // Any failure is logged, shown to the user and rethrown as ACDialogErrorException, so
            // the caller gets no dialog.
            ACLog.error("ManagerConfigGetAssistantInfoRequest failed -- " + e);      
            displayError(getDialogString("Dialog_MgrConfig_Message_String_ServerError"));
            throw new ACDialogErrorException("Unable to communicate with server");
        }
        // The cast assumes the reply has the response class named in the request.
        ManagerConfigGetAssistantInfoResponse info = (ManagerConfigGetAssistantInfoResponse)response;

        // Look at the information from the server, store it in a more convenient form
        if (info.managers != null)
        {
            // If the reply has a null manager array, _managers stays null and the check below
            // throws.
            _managers = new ManagerWrapper[info.managers.length];
            for (int i=0; i<info.managers.length; i++)
            {
                _managers[i] = new ManagerWrapper(info.managers[i]);
                // Picks the first manager whose userID equals managerID; a null or empty managerID
                // never matches, which leaves the first-manager default below.
                if (_selectedManager == null && managerID != null && managerID.length() > 0 && managerID.equals(info.managers[i].userID))
                {
                    _selectedManager = _managers[i];
                }
            }
        }
        // An empty manager list is handled like a server failure: the message is shown and the
        // exception is thrown before any widget is built.
        if (_managers == null || _managers.length == 0)
        {
            ACLog.error("ManagerConfigGetAssistantInfoResponse contained no managers");
            displayError(getDialogString("Dialog_MgrConfig_Message_String_ServerError"));
            throw new ACDialogErrorException("No managers returned by server");
        }
        if (_selectedManager == null)
        {
            // For example, a managerID absent from the list makes the first manager the one shown.
            _selectedManager = _managers[0];
        }

        setFont(_dialogFont);
        // init must run after _managers and _selectedManager are set, because building the manager
        // combo and loading the widgets both read them.
        init();
        // Brings the dialog to the front each time it is shown.
        addComponentListener(new ComponentAdapter()
            { public void componentShown(ComponentEvent e) { toFront(); }  });      
        // Closing from the window frame runs the same unsaved-changes check as Cancel, and the
        // window is disposed only when doCloseDialog returns true.
        addWindowListener(new WindowAdapter()
            { public void windowClosing(WindowEvent we) { if (doCloseDialog()) destroyIt(); } });
    }

    // Constructor to instantiate the dialog with a parent dialog
    public ACManagerConfigDialog(Dialog dialog) throws Exception
    {       
        // Makes no server request before init; unlike the frame constructor, it sets neither
        // _managers nor _selectedManager.
        super(dialog, true, false);
        init();
    }
    

    // Initialize components, build the dialog
    private void init()
    {
        setTitle(getDialogString("Dialog_MgrConfig_Title"));
        buildDialog();
    }


    // Build the dialog panel
    private void buildDialog()
    {
        Container contentPane = getContentPane();

        JPanel managerSelectPanel = buildManagerSelectPanel();
        // The shared-lines flag picks the editor: a single divert field or the four-tab pane.
        // Fields that belong to the layout not built stay null, so each later branch on this flag
        // has to agree with this choice.
        if (ACAssistant.instance().getUsesSharedLines())
            _sharedUserDivertPanel = buildSharedUserDivertPanel();
        else
            buildTabbedPane();

        // Build 'actions' panel at the bottom of dialog
        JPanel actionPanel = new JPanel();
        actionPanel.setFont(_dialogFont);
        actionPanel.setLayout(new BoxLayout(actionPanel, BoxLayout.X_AXIS));
        actionPanel.add(Box.createHorizontalGlue());
        // The Help button shows only an icon, and its zero margins make the button hug the image.
        _helpButton = new JButton(HELP_ICON);
        _helpButton.setMargin(new java.awt.Insets(0,0,0,0));
        _helpButton.addActionListener(this);
        _helpButton.setCursor(new Cursor(Cursor.HAND_CURSOR));
        actionPanel.add(_helpButton);
        // A 130-pixel gap separates Help from the Save, Save and Close, and Cancel group.
        actionPanel.add(createHorizontalRigidArea(130));
        _saveButton = new JButton(getDialogString("Dialog_MgrConfig_Button_String_Save"));
        _saveButton.setDefaultCapable(true);
        _saveButton.requestDefaultFocus();
        _saveButton.addActionListener(this);
        _saveButton.setFont(_dialogFont);
        actionPanel.add(_saveButton);
        actionPanel.add(createHorizontalRigidArea(5));
        _saveAndCloseButton = new JButton(getDialogString("Dialog_MgrConfig_Button_String_SaveAndClose"));
        _saveAndCloseButton.setDefaultCapable(true);
        _saveAndCloseButton.addActionListener(this);
        _saveAndCloseButton.setFont(_dialogFont);
        actionPanel.add(_saveAndCloseButton);
        actionPanel.add(createHorizontalRigidArea(5));
        _cancelButton = new JButton(getDialogString("Dialog_MgrConfig_Button_String_Cancel"));
        _cancelButton.addActionListener(this);
        _cancelButton.setFont(_dialogFont);
        actionPanel.add(_cancelButton);

        // Pressing Enter triggers Save through the root pane's default button.
        getRootPane().setDefaultButton(_saveButton);

        // Container panel for the entire dialog
	JPanel _tabbedPaneContainer = new JPanel();
        _tabbedPaneContainer.setLayout(new BoxLayout(_tabbedPaneContainer, BoxLayout.Y_AXIS));
        _tabbedPaneContainer.add(managerSelectPanel);
        _tabbedPaneContainer.add(createVerticalRigidArea(10));
        if (ACAssistant.instance().getUsesSharedLines())
            _tabbedPaneContainer.add(_sharedUserDivertPanel);
        else
            _tabbedPaneContainer.add(_tabbedPane);
        _tabbedPaneContainer.add(createVerticalRigidArea(10));
        _tabbedPaneContainer.add(actionPanel);
        // Leaves a 15-pixel margin under the action row.
        _tabbedPaneContainer.setBorder(new EmptyBorder(0,0,15,0));

	contentPane.add(createWrapper(_tabbedPaneContainer));
        
        // pack sizes the window before loadSelectedManagerData fills the widgets. That call has to
        // come last, because it writes into the editor widgets built above.
        pack();

        // Fill in the data for the selected manager
        loadSelectedManagerData();
    }

    
    // Build the base child editor
    public void buildTabbedPane()
    {
        // Tabs are added in the order that DIVERT_TAB_INDEX assumes, so moving the divert tab
        // means changing that constant as well.
        _tabbedPane = new JTabbedPane();
        _tabbedPane.setFont(_dialogFont);

        _tabbedPane.add(TAB_PADDING+getDialogString("Dialog_MgrConfig_Label_String_DefaultAssistant")+TAB_PADDING,
                        buildDefaultAssistantPanel());

        _tabbedPane.add(TAB_PADDING+getDialogString("Dialog_MgrConfig_Label_String_Divert")+TAB_PADDING,
                        buildDivertPanel());
        
        // Both filter panels are built before either is added, but the tab order is still
        // inclusive first, then exclusive.
        JPanel _inclusiveFilterPanel = buildInclusiveFilterPanel();
        JPanel _exclusiveFilterPanel = buildExclusiveFilterPanel();
        _tabbedPane.add(TAB_PADDING+getDialogString("Dialog_MgrConfig_Label_String_InclusiveFilter")+TAB_PADDING,
                        _inclusiveFilterPanel);
	
        _tabbedPane.add(TAB_PADDING+getDialogString("Dialog_MgrConfig_Label_String_ExclusiveFilter")+TAB_PADDING,
                        _exclusiveFilterPanel);

        // The pane opens on the default assistant tab.
        _tabbedPane.setSelectedIndex(0);
    }
   

    // Build panel to select the Manager
    public JPanel buildManagerSelectPanel()
    {
        // Create the manager list
        Vector managerNames = new Vector();
        int selectedIndex = 0;
        // Names are added in _managers order, so combo index i maps to _managers[i]; the
        // manager-switch branch of actionPerformed relies on this.
        for (int i = 0; i<_managers.length; i++)
        {
            managerNames.add(_managers[i].getManager().name);
            // An identity comparison finds where the preselected manager sits; if none matches,
            // index 0 is used.
            if (_managers[i] == _selectedManager) selectedIndex = i;
        }
        
        JPanel panel = new JPanel();
        panel.setBorder(new EmptyBorder(10,2,15,0));
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        JLabel managerLabel = new PlainJLabel(getDialogString("Dialog_MgrConfig_Label_String_Manager"));
        _managerList = new JComboBox(managerNames);
        _managerList.setFont(_dialogFont);
        _managerList.setBackground(Color.white);
        _managerList.addActionListener(this);
        _managerList.setSelectedIndex(selectedIndex);

        panel.add(managerLabel);
        panel.add(createHorizontalRigidArea(10));
        panel.add(_managerList);

        return panel;
    }
    
    
    // Build the Default Assistant panel
    public JPanel buildDefaultAssistantPanel()
    {
        JPanel panel = new JPanel();

        // Description
         JTextArea defaultAsstDesc = new JTextArea(getDialogString("Dialog_MgrConfig_Label_String_DefaultAssistant_Desc"));
         defaultAsstDesc.setEditable(false);
         defaultAsstDesc.setOpaque(false);

        // List of assistants
        JLabel assistantLabel = new PlainJLabel(getDialogString("Dialog_MgrConfig_Label_String_DefaultAssistant")+":");
        // Starts empty; loadSelectedManagerData refills it with "None" followed by the manager's
        // assistant names each time a manager is loaded.
        _assistantList = new JComboBox();
        _assistantList.setFont(_dialogFont);
        _assistantList.setBackground(Color.white);
        // Its action events, including those fired while the combo is refilled, are ignored by
        // actionPerformed; the choice is read only in collectSelectedManagerData.
        _assistantList.addActionListener(this);

        // Body panel: label -- list
        JPanel bodyPanel = new JPanel();
        bodyPanel.setLayout(new BoxLayout(bodyPanel, BoxLayout.X_AXIS));
        bodyPanel.add(assistantLabel);
        bodyPanel.add(createHorizontalRigidArea(10));
        bodyPanel.add(_assistantList);
  
        // Main panel: description -- body
        panel.setBorder(new EmptyBorder(20,20,100,20));
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(defaultAsstDesc);
        panel.add(bodyPanel);

        return panel;
    }
    
    
    // Build the Divert panel
    public JPanel buildDivertPanel()
    {
        JPanel panel = new JPanel();

        // Description
        JTextArea divertDesc = new JTextArea(getDialogString("Dialog_MgrConfig_Label_String_Divert_Desc"));
        divertDesc.setEditable(false);
        divertDesc.setOpaque(false);
        
        // Create the 2 radio buttons for divert choices
        _divertDNButton = new JRadioButton(getDialogString("Dialog_MgrConfig_Label_String_DirectoryNumber"));
        _divertDNButton.setFont(_dialogFont);
        _divertDNButton.addActionListener(this);
        _divertAssistantButton = new JRadioButton(getDialogString("Dialog_MgrConfig_Label_String_Assistant"));
        _divertAssistantButton.setFont(_dialogFont);
        _divertAssistantButton.addActionListener(this);
        // The ButtonGroup makes the two choices exclusive; actionPerformed enables the number
        // field for the directory-number choice and disables it for the assistant choice.
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(_divertDNButton);
        buttonGroup.add(_divertAssistantButton);

        // Create the divert target field
        _divertTarget = new JTextField(20);
        _divertTarget.setEditable(true);
        // Pressing Enter in this field reaches actionPerformed, which returns at once so the
        // dialog does not fall through to closing.
        _divertTarget.addActionListener(this);

        // Create the DN radio button and target field panel
        JPanel directoryNumberPanel = new JPanel();
        directoryNumberPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        directoryNumberPanel.add(_divertDNButton);
        directoryNumberPanel.add(_divertTarget);
        
        // Create the Assistant radio button panel
        JPanel assistantPanel = new JPanel();
        assistantPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        assistantPanel.add(_divertAssistantButton);
    
        // Create the body panel
        JPanel bodyPanel = new JPanel();
        bodyPanel.setLayout(new BoxLayout(bodyPanel, BoxLayout.Y_AXIS));
        bodyPanel.add(directoryNumberPanel);
        bodyPanel.add(assistantPanel);

        // Main panel
        panel.setBorder(new EmptyBorder(20,20,80,20));
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(divertDesc);
        panel.add(createVerticalRigidArea(4));
        panel.add(bodyPanel);

        return panel;
    }


    // Build the Inclusive Filter panel
    public JPanel buildInclusiveFilterPanel()
    {
        JPanel panel = new JPanel();

        // Description
        JTextArea filterDesc = new JTextArea(getDialogString("Dialog_MgrConfig_Label_String_InclusiveFilter_Desc"));
        filterDesc.setEditable(false);
        filterDesc.setOpaque(false);
        filterDesc.setLineWrap(true);
        filterDesc.setWrapStyleWord(true);
        
        // Create the list of filters
        _inclusiveFilterList = new JList();
        // Single selection means Edit and Delete always act on exactly one filter.
        _inclusiveFilterList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        _inclusiveFilterList.addListSelectionListener(this);
        // Double-clicking a row opens the edit dialog through doEditList.
        _inclusiveFilterList.addMouseListener(new ActionJList(this, _inclusiveFilterList));
        JScrollPane filterListPane = new JScrollPane(_inclusiveFilterList);
        filterListPane.setPreferredSize(new Dimension(200,25));
        
        // Create the action panel on the right
        JPanel actionPanel = new JPanel();
        actionPanel.setFont(_dialogFont);
        // A three-row grid stacks Add, Edit and Delete at equal sizes.
        actionPanel.setLayout(new GridLayout(3,1));
        actionPanel.setBorder(new EmptyBorder(0,0,50,0));

        _addIncFilterButton = new JButton(getDialogString("Dialog_MgrConfig_Button_String_Add"));
        _addIncFilterButton.addActionListener(this);
        _addIncFilterButton.setFont(_dialogFont);
        actionPanel.add(_addIncFilterButton);

        _editIncFilterButton = new JButton(getDialogString("Dialog_MgrConfig_Button_String_Edit"));
        _editIncFilterButton.addActionListener(this);
        _editIncFilterButton.setFont(_dialogFont);
        // Stays disabled until the list has a selection.
        _editIncFilterButton.setEnabled(false);
        actionPanel.add(_editIncFilterButton);

        _deleteIncFilterButton = new JButton(getDialogString("Dialog_MgrConfig_Button_String_Delete"));
        _deleteIncFilterButton.addActionListener(this);
        _deleteIncFilterButton.setFont(_dialogFont);
        _deleteIncFilterButton.setEnabled(false);
        actionPanel.add(_deleteIncFilterButton);

        // Create the data entry panel
        JPanel dataEntryPanel = new JPanel();
        dataEntryPanel.setLayout(new BoxLayout(dataEntryPanel, BoxLayout.X_AXIS));
        dataEntryPanel.add(filterListPane);
        dataEntryPanel.add(createHorizontalRigidArea(5));
        dataEntryPanel.add(actionPanel);
            
        // Main panel
        panel.setBorder(new EmptyBorder(20,15,10,15));
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(filterDesc);
        panel.add(createVerticalRigidArea(30));
        panel.add(dataEntryPanel);

        return panel;
    }


    // Build the Exclusive Filter panel
    public JPanel buildExclusiveFilterPanel()
    {
        JPanel panel = new JPanel();

        // Description
        JTextArea filterDesc = new JTextArea(getDialogString("Dialog_MgrConfig_Label_String_ExclusiveFilter_Desc"));
        filterDesc.setEditable(false);
        filterDesc.setOpaque(false);
        filterDesc.setLineWrap(true);
        filterDesc.setWrapStyleWord(true);
        
        // Create the list of filters
         _exclusiveFilterList = new JList();
         // Same setup as the inclusive list: single selection, the shared selection listener, and
         // double-click editing.
         _exclusiveFilterList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
         _exclusiveFilterList.addListSelectionListener(this);
         _exclusiveFilterList.addMouseListener(new ActionJList(this, _exclusiveFilterList));
         JScrollPane filterListPane = new JScrollPane(_exclusiveFilterList);
         filterListPane.setPreferredSize(new Dimension(200,25));
        
        // Create the action panel on the right
        JPanel actionPanel = new JPanel();
        actionPanel.setFont(_dialogFont);
        actionPanel.setLayout(new GridLayout(3,1));
        actionPanel.setBorder(new EmptyBorder(0,0,50,0));

        _addExFilterButton = new JButton(getDialogString("Dialog_MgrConfig_Button_String_Add"));
        // Marked default-capable, unlike the inclusive Add button; the root pane's default button
        // stays Save.
        _addExFilterButton.setDefaultCapable(true);
        _addExFilterButton.addActionListener(this);
        _addExFilterButton.setFont(_dialogFont);
        actionPanel.add(_addExFilterButton);

        _editExFilterButton = new JButton(getDialogString("Dialog_MgrConfig_Button_String_Edit"));
        _editExFilterButton.setDefaultCapable(true);
        _editExFilterButton.addActionListener(this);
        _editExFilterButton.setFont(_dialogFont);
        // Stays disabled until the exclusive list has a selection.
        _editExFilterButton.setEnabled(false);
        actionPanel.add(_editExFilterButton);

        _deleteExFilterButton = new JButton(getDialogString("Dialog_MgrConfig_Button_String_Delete"));
        _deleteExFilterButton.addActionListener(this);
        _deleteExFilterButton.setFont(_dialogFont);
        _deleteExFilterButton.setEnabled(false);
        actionPanel.add(_deleteExFilterButton);

        // Create the data entry panel
        JPanel dataEntryPanel = new JPanel();
        dataEntryPanel.setLayout(new BoxLayout(dataEntryPanel, BoxLayout.X_AXIS));
        dataEntryPanel.add(filterListPane);
        dataEntryPanel.add(createHorizontalRigidArea(5));
        dataEntryPanel.add(actionPanel);
            
        // Main panel
        panel.setBorder(new EmptyBorder(20,15,10,15));
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(filterDesc);
        panel.add(createVerticalRigidArea(30));
        panel.add(dataEntryPanel);

        return panel;
    }


    // Build the Shared User Divert panel
    public JPanel buildSharedUserDivertPanel()
    {
        JPanel panel = new JPanel();

        // Main panel layout is vertical
        panel.setBorder(new EmptyBorder(20,15,10,15));
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        // Description
        JTextArea divertDesc = new JTextArea(getDialogString("Dialog_MgrConfig_Label_String_Divert_Desc"));
        divertDesc.setEditable(false);
        divertDesc.setOpaque(false);

        // Create the bodyPanel
        JPanel bodyPanel = new JPanel();
        // In shared-line mode this is the only divert widget; there are no radio buttons, and
        // collectSelectedManagerData always stores the text as a directory number (type 1).
        _divertTarget = new JTextField(20);
        JLabel directoryLabel = new JLabel(getDialogString("Dialog_Immediate_Divert_Label_Directory"));

        // Single-row grid layout: label -- target field
        bodyPanel.setLayout(new GridLayout(1,1));
        bodyPanel.add(directoryLabel);
        bodyPanel.add(_divertTarget);

        // Add to panel
        panel.add(divertDesc);
        panel.add(createVerticalRigidArea(4));
        panel.add(bodyPanel);

        return panel;
    }

    
    // Load data for selected manager into the UI
    public void loadSelectedManagerData()
    {
        // Shared-line mode loads only the divert target into the widgets; this dialog leaves the
        // record's other fields untouched in that mode.
        if (ACAssistant.instance().getUsesSharedLines())
        {
            String divertTarget = _selectedManager.getManager().divertTarget;
            _divertTarget.setText(divertTarget);
        }
        else
        {
            //Load the list of assistants
            Vector assistantNames = _selectedManager.getAssistantNames();
            // getAssistantNames returns a new vector, so inserting "None" at index 0 does not
            // change the wrapper. For example, assistants A and B give the items "None", A, B, and
            // collectSelectedManagerData maps index 2 back to the ID at index 1 of
            // getAssistantIDs.
            assistantNames.insertElementAt(getDialogString("Dialog_MgrConfig_Label_String_None"), 0);
	    // Clearing and refilling the combo fires action events, which actionPerformed ignores.
	    _assistantList.removeAllItems();
	    Enumeration e = assistantNames.elements();
	    while (e.hasMoreElements())
		_assistantList.addItem(e.nextElement());

            // Set the currently selected item
            if (_selectedManager.getDefaultAsstName() != null && _selectedManager.getDefaultAsstName().length() > 0)
            {
                // The stored default is an assistant ID, which getDefaultAsstName turns into a
                // name. It returns null when no default is set or the ID is not one of this
                // manager's assistants, which selects "None". setSelectedItem matches with equals,
                // so if two assistants share a name, the first is shown.
                _assistantList.setSelectedItem(_selectedManager.getDefaultAsstName());
            }
            else
            {
                _assistantList.setSelectedIndex(0);
            }
            
            int divertType = _selectedManager.getManager().divertTargetType;
            String divertTarget = _selectedManager.getManager().divertTarget;
            // Type 2 diverts to the assistant, anything else to a directory number
            if (divertType == 2)
            {
                _divertAssistantButton.setSelected(true);
                // Disabling the field mirrors what the assistant radio button does in
                // actionPerformed.
                _divertTarget.setEnabled(false);
            }
            else
            {
                _divertDNButton.setSelected(true);
                // Any other divert type is shown as a directory number, with its text loaded and
                // the field enabled.
                _divertTarget.setText(divertTarget);
                _divertTarget.setEnabled(true);
            }

            // Load the inclusive filters
            DefaultListModel listModel = new DefaultListModel();
            // Each load builds a fresh DefaultListModel, and the DefaultListModel casts in
            // actionPerformed and doEditList rely on this method having installed one. A null
            // filter array gives an empty list.
            String[] filterList = _selectedManager.getManager().inclusiveFilter;
            if (filterList != null) for (int i=0; i<filterList.length; i++) listModel.addElement(filterList[i]);
            // setModel clears any selection, and valueChanged then disables Edit and Delete for
            // this list.
            _inclusiveFilterList.setModel(listModel);

            // Load the exclusive filters
            listModel = new DefaultListModel();
            filterList = _selectedManager.getManager().exclusiveFilter;
            if (filterList != null) for (int i=0; i<filterList.length; i++) listModel.addElement(filterList[i]);
            _exclusiveFilterList.setModel(listModel);
        }
    }


    // Destroy the dialog
    public void destroyIt()
    {
        // Disposes of the dummy owner only when the frame constructor created one, then disposes
        // of the dialog itself.
        if (_dummyFrame != null && getOwner() instanceof ACDummyFrame) getOwner().dispose();
        dispose();
    }

    
    // Utility for error handling
    private void error(int pageIndex, JComponent focusComp, String errorKey)
    {
        // Switches to the given tab, shows the message for errorKey if there is one, and focuses
        // the given component; the tab pane exists only outside shared-line mode.
        _tabbedPane.getModel().setSelectedIndex(pageIndex);
        if (errorKey != null) displayError(getMessageString(errorKey));
        if (focusComp != null) focusComp.requestFocus();
    }


    // Respond to dialog events
    public void actionPerformed(ActionEvent event)
    {
        // Every branch either returns, which keeps the dialog open, or falls through to destroyIt
        // at the end. That happens for Save and Close, for Cancel once doCloseDialog allows it,
        // and for any source not matched here.
        try
        {
            // -- INCLUSIVE FILTERS PANEL --
            if (event.getSource() == _addIncFilterButton)
            {
                // A null filter opens the FilterDialog in add mode. Reading done() right after
                // showIt relies on showIt returning only once the filter dialog has closed.
                FilterDialog dialog = new FilterDialog(this, this, null);
		dialog.showIt();
		if (dialog.done())
                {
                    String filter = dialog.getFilter();
                    if (filter != null && filter.length() > 0)
                    {
                        // Check against existing filters
                        DefaultListModel listModel = (DefaultListModel)_inclusiveFilterList.getModel();
                        // Duplicates are matched with equals on the trimmed text; for example,
                        // with "12*" listed, adding "12*" again shows the error and leaves the
                        // list unchanged.
                        if (listModel.contains(filter))
                        {
                            showDuplicateFilterError();
                            return;
                        }
                        else
                        {
                            listModel.addElement(filter);
                            // Selecting the new last row fires valueChanged, which enables Edit
                            // and Delete.
                            _inclusiveFilterList.setSelectedIndex(listModel.size()-1);
                            return;
                        }
                    }
                }
                return;
            }

	    if (event.getSource() == _editIncFilterButton)
	    {
                doEditList(_inclusiveFilterList);
                return;
            }
            
	    if (event.getSource() == _deleteIncFilterButton)
	    {
                int index = _inclusiveFilterList.getSelectedIndex();
                // An index of -1 means nothing is selected, so a message is shown instead of
                // removing anything.
                if (index == -1)
                {
                    ACGuiUtils.showMessageDialog(this,
                                                 getDialogString("Dialog_MgrConfig_Message_String_SelectFilter"),
                                                 getDialogString("Dialog_MgrConfig_Title_String_InvalidFilter"),
                                                 JOptionPane.DEFAULT_OPTION, ACGlobalDefinesIf._lowSeverityIcon);
                    return;
                }
                
                DefaultListModel listModel = (DefaultListModel)_inclusiveFilterList.getModel();
                // After a removal, the last row is selected rather than the row that followed; a
                // list that becomes empty disables Edit and Delete directly.
                listModel.remove(index);
                if (listModel.size() == 0)
                {
                    _deleteIncFilterButton.setEnabled(false);
                    _editIncFilterButton.setEnabled(false);
                }
                else
                {
                    _inclusiveFilterList.setSelectedIndex(listModel.size()-1);
                }
                return;
            }

            // -- EXCLUSIVE FILTERS PANEL --
            if (event.getSource() == _addExFilterButton)
            {
                // Same steps as the inclusive add, applied to the exclusive list.
                FilterDialog dialog = new FilterDialog(this, this, null);
		dialog.showIt();
		if (dialog.done())
                {
                    String filter = dialog.getFilter();
                    if (filter != null && filter.length() > 0)
                    {
                        // Check against existing filters
                        DefaultListModel listModel = (DefaultListModel)_exclusiveFilterList.getModel();
                        if (listModel.contains(filter))
                        {
                            showDuplicateFilterError();
                            return;
                        }
                        else
                        {
                            listModel.addElement(filter);
                            _exclusiveFilterList.setSelectedIndex(listModel.size()-1);
                            return;
                        }
                    }
                }
                return;
            }

	    if (event.getSource() == _editExFilterButton)
	    {
                doEditList(_exclusiveFilterList);
                return;
            }
            
	    if (event.getSource() == _deleteExFilterButton)
	    {
                int index = _exclusiveFilterList.getSelectedIndex();
                if (index == -1)
                {
                    ACGuiUtils.showMessageDialog(this,
                                                 getDialogString("Dialog_MgrConfig_Message_String_SelectFilter"),
                                                 getDialogString("Dialog_MgrConfig_Title_String_InvalidFilter"),
                                                 JOptionPane.DEFAULT_OPTION, ACGlobalDefinesIf._lowSeverityIcon);
                    return;
                }
                
                DefaultListModel listModel = (DefaultListModel)_exclusiveFilterList.getModel();
                // Same removal and reselection rule as for the inclusive list.
                listModel.remove(index);
                if (listModel.size() == 0)
                {
                    _deleteExFilterButton.setEnabled(false);
                    _editExFilterButton.setEnabled(false);
                }
                else
                {
                    _exclusiveFilterList.setSelectedIndex(listModel.size()-1);
                }
                return;
            }

            // -- DIVERT PANEL --
	    if (event.getSource() == _divertDNButton)
	    {
		// Choosing a directory number enables the field and focuses it for typing.
		_divertTarget.setEnabled(true);
		_divertTarget.requestFocus();
                return;
	    }

	    if (event.getSource() == _divertAssistantButton)
	    {
		// The disabled field keeps its text, but collectSelectedManagerData ignores that text
		// while this button is selected.
		_divertTarget.setEnabled(false);
		return;
	    }

	    // Returning here keeps Enter in the divert field from closing the dialog.
	    if (event.getSource() == _divertTarget) return;
            
            // Save and/or close etc
            if (event.getSource() == _saveButton)
            {
                // Collecting first moves the widgets' current values into the record and queue
                // before sending; a validation failure stops the save, and the dialog stays open.
                if (!collectSelectedManagerData(false)) return;
                commitChanges();
                return;
            }
            else if (event.getSource() == _saveAndCloseButton)
            {
                if (!collectSelectedManagerData(false)) return;
                // commitChanges reports failure only through a message, so this path still falls
                // through and closes the dialog.
                commitChanges();
            }
            else if (event.getSource() == _cancelButton)
            {
                // Cancel closes unless doCloseDialog refuses, which happens when the user chose to
                // save but the divert number fails validation.
                if (!doCloseDialog()) return;
            }
            else if (event.getSource() == _managerList)
            {
                // The outgoing manager's edits are collected before the widgets are reloaded. The
                // boolean result is not checked, so if validation fails, the message is shown,
                // those edits are not recorded, and the switch still happens.
                collectSelectedManagerData(false);
                _selectedManager = _managers[_managerList.getSelectedIndex()];
                loadSelectedManagerData();
                return;
            }
            else
            if (event.getSource() == _assistantList)
            {
                // Combo events, including those fired while loadSelectedManagerData refills the
                // combo, must return here or they would fall through to destroyIt.
                return;
            }
            else
            if (event.getSource() == _helpButton)
            {
                // Opens the help topic "managerconfig" and keeps the dialog open.
                ACClientUtils.launchHelp("managerconfig");
                return;
            }
        }
        catch (Exception ex)
        {
            // Any exception is logged and the dialog stays open; the log call is guarded itself,
            // so the handler cannot throw.
            try
            {
                ACLog.error("ACManagerConfigDialog.actionPerformed() caught exception " + ex);
            }
            catch (Exception e) {;}
            return;
        }
        destroyIt();
    }


    // perform the Edit command in this dialog
    public void doEditList(JList list)
    {
        // Edits the selected row; it is called by both Edit buttons and by a double-click on
        // either list.
        int index = list.getSelectedIndex();
        if (index == -1)
        {
            ACGuiUtils.showMessageDialog(this,
                                         getDialogString("Dialog_MgrConfig_Message_String_SelectFilter"),
                                         getDialogString("Dialog_MgrConfig_Title_String_InvalidFilter"),
                                         JOptionPane.DEFAULT_OPTION, ACGlobalDefinesIf._lowSeverityIcon);
        }
        else
        {
            // Opens the FilterDialog in edit mode, prefilled with the current text of the row.
            FilterDialog dialog = new FilterDialog(this, this, list.getSelectedValue().toString());
            dialog.showIt();
            if (dialog.done())
            {
                String filter = dialog.getFilter();
                DefaultListModel listModel = (DefaultListModel)list.getModel();
                // The original is removed before the duplicate check, so keeping the same text, or
                // changing only spaces that get trimmed, is not reported as a duplicate of itself.
                Object original = listModel.get(index);
                listModel.remove(index);
                if (filter != null && filter.length() > 0)
                {
                    // Check against existing filters
                    if (listModel.contains(filter))
                    {
                        // On a duplicate, the original goes back at its old index and is
                        // reselected, which leaves the list as it was.
                        listModel.add(index, original);
                        list.setSelectedIndex(index);
                        showDuplicateFilterError();
                    }
                    else
                    {
                        // An accepted edit moves to the end: editing "1*" to "4*" in
                        // ["1*","2*","3*"] gives ["2*","3*","4*"] with index 2 selected.
                        listModel.addElement(filter);
                        list.setSelectedIndex(listModel.size()-1);
                    }
                }
            }
        }
    }


    // Take down the dialog, checking for unsaved changes
    public boolean doCloseDialog()
    {
        // Check for any unsaved data for the current manager
        if (!collectSelectedManagerData(true)) return false;
        
        // If there are unsaved managers, check to see if they should be saved
        if (!_dirtyManagers.isEmpty())
        {
            // With no connection the edits cannot be sent, so the error is shown and the method
            // still returns true, which lets the dialog close without saving.
            if (!ServerConnect.instance().getConnectionStatus())
            {
                displayError(getDialogString("Dialog_MgrConfig_Message_String_ServerError"));
            }
            else
            {
                // The collect call above passed cancelFlag true, which skips the divert-number
                // checks, so an invalid number may already be queued. Answer 0, the first option,
                // rechecks with cancelFlag false before saving; any other answer closes without
                // saving.
                int result = ACGuiUtils.showConfirmDialog(this,
                                               getDialogString("Dialog_MgrConfig_Message_String_UnsavedChanges"));
                if (0 == result)
                {
                    // A failed check returns false, which keeps the dialog open so the number can
                    // be corrected.
                    if (!validateSelectedManagerData(false)) return false;
                    commitChanges();
                }
            }
        }
        // true tells the caller it may dispose of the dialog.
        return true;
    }


    // Support list selection changes
    public void valueChanged(ListSelectionEvent e)
    {
	// If we're still adjusting things, don't bother with this yet...
	if (e.getValueIsAdjusting()) return;
	
	// Any source other than the inclusive list is treated as the exclusive list.
	JList list = (JList)e.getSource();
        // The Edit and Delete buttons of the matching list follow whether that list has a
        // selection.
        if(list.isSelectionEmpty())
        {
            if (list == _inclusiveFilterList)
            {
                _deleteIncFilterButton.setEnabled(false);
                _editIncFilterButton.setEnabled(false);
            }
            else
            {
                _deleteExFilterButton.setEnabled(false);
                _editExFilterButton.setEnabled(false);
            }
        }
        else
        {
            if (list == _inclusiveFilterList)
            {
                _deleteIncFilterButton.setEnabled(true);
                _editIncFilterButton.setEnabled(true);
            }
            else
            {
                _deleteExFilterButton.setEnabled(true);
                _editExFilterButton.setEnabled(true);
            }
        }
    }


    // Pop an error dialog about duplicate filters
    public void showDuplicateFilterError()
    {
        ACGuiUtils.showMessageDialog(this,
                                     getDialogString("Dialog_MgrConfig_Message_String_DuplicateFilter"),
                                     getDialogString("Dialog_MgrConfig_Title_String_InvalidFilter"),
                                     JOptionPane.YES_NO_OPTION, ACGlobalDefinesIf._lowSeverityIcon);
        return;
    }


    // Dialog is done
    public boolean done()
    {
        return _done;
    }


    // Handle the enter/escape (default/cancel) strokes
    public Action getPressedAction()
    {
        return(new AbstractAction () {
            // Always enabled, so the binding fires no matter which widget has focus.
            public boolean isEnabled() { return true; }
            public void actionPerformed(ActionEvent e)
	    {
                // Whatever key the base dialog binds to this action, it clicks the focused action
                // button, and Save when focus is elsewhere, such as in a text field or a list.
                if (_saveButton.hasFocus())
                    _saveButton.doClick();
                else if (_saveAndCloseButton.hasFocus())
                    _saveAndCloseButton.doClick();
                else if (_cancelButton.hasFocus())
                    _cancelButton.doClick();
                else if (_helpButton.hasFocus())
                    _helpButton.doClick();
                else
                    _saveButton.doClick();;
	    }
        });
    }


    // Validate the data for the currently selected manager
    public boolean validateSelectedManagerData(boolean cancelFlag)
    {
        // A divert number may contain only digits, '#' and '*'.
        String validCharacters = "0123456789#*";

        // In shared-line mode, or when diverting to the assistant, nothing is checked and the data
        // counts as valid.
        if (!ACAssistant.instance().getUsesSharedLines())
        {
            // Validate divert data
            if (_divertDNButton.isSelected())
            {
                // With cancelFlag true, used while closing, the divert-number checks are skipped.
                if (cancelFlag) return true;  //skip divert target error dialog
                String divertTarget = _divertTarget.getText();
                // An empty number shows a message, switches to the divert tab and fails.
                if (divertTarget == null || divertTarget.length() == 0)
                {
                    ACGuiUtils.showMessageDialog(
                        this,
                        getDialogString("Dialog_MgrConfig_Message_String_NoDivertTarget"),
                        getDialogString("Dialog_MgrConfig_Title_String_DivertTarget"),
                        JOptionPane.DEFAULT_OPTION, ACGlobalDefinesIf._lowSeverityIcon);
                    _tabbedPane.setSelectedIndex(DIVERT_TAB_INDEX);
                    return false;
                }
                
                int length = divertTarget.length();
                // Each character must appear in validCharacters; for example, "5551234" passes,
                // while "555-1234" stops at the '-' at index 3 with the same message used for an
                // empty number.
                for (int i=0; i<length; i++)
                {
                    int index = validCharacters.indexOf(divertTarget.charAt(i));
                    if (index < 0)
                    {
                        ACGuiUtils.showMessageDialog(
                            this,
                            getDialogString("Dialog_MgrConfig_Message_String_NoDivertTarget"),
                            getDialogString("Dialog_MgrConfig_Title_String_DivertTarget"),
                            JOptionPane.DEFAULT_OPTION, ACGlobalDefinesIf._lowSeverityIcon);
                        _tabbedPane.setSelectedIndex(DIVERT_TAB_INDEX);
                        return false;
                    }
                }
            }
        }
        return true;
    }

    
    // Collect the data for the currently selected manager
    public boolean collectSelectedManagerData(boolean cancelFlag)
    {
        // Set when any collected value differs from the stored record; only then is the record
        // overwritten and queued.
        boolean dirtyFlag = false;

        // Validate the available data
        if (!validateSelectedManagerData(cancelFlag)) return false;
        
        // Shared-line mode compares and stores only the divert type and target.
        if (ACAssistant.instance().getUsesSharedLines())
        {
            // Shared lines always divert to a directory number (type 1)
            int divertTargetType = 1;
            String divertTarget = _divertTarget.getText();
            // For example, a record of type 2 opened in shared mode becomes dirty here even when
            // the text is unchanged.
            if (divertTargetType != _selectedManager.getManager().divertTargetType) dirtyFlag = true;
            // The number is compared with the stored target, which may be null; a change marks the
            // record dirty.
            if (divertTarget != null && !divertTarget.equals(_selectedManager.getManager().divertTarget)) dirtyFlag = true;

            if (dirtyFlag)
            {
                _selectedManager.getManager().divertTargetType = divertTargetType;
                _selectedManager.getManager().divertTarget = divertTarget;
                // Queues the record object itself, and contains keeps a manager that is edited
                // several times from being queued twice.
                if (!_dirtyManagers.contains(_selectedManager.getManager())) _dirtyManagers.add(_selectedManager.getManager());
            }
        }
        else
        {
            // Collect the default assistant data
            int selectedIndex = _assistantList.getSelectedIndex();
            String defaultAssistant = null;
            // Index 0 is "None", which gives a null default assistant. For example, with the items
            // "None", A, B and B selected (index 2), the ID at index 1 is read.
            if (selectedIndex != 0)
            {
                Vector assistants = _selectedManager.getAssistantIDs();
                if (assistants != null) defaultAssistant = (String)assistants.elementAt(selectedIndex-1); //remove "none"
            }

            // Collect the divert data: 2 = assistant, 1 = directory number
            int divertTargetType = 2;
            String divertTarget = null;
            // An empty number under the directory-number choice is stored as divert type 2 with a
            // null target. With cancelFlag false, validation has already rejected that case, so it
            // arises only on the closing path.
            if (_divertDNButton.isSelected() && _divertTarget.getText().length() != 0)
            {
                divertTargetType = 1;
                divertTarget = _divertTarget.getText();
            }

            // Collect the inclusive filters
            ListModel inclusiveFilterList = _inclusiveFilterList.getModel();
            String[] inclusiveFilter = null;
            // An empty list is stored as null, matching loadSelectedManagerData, which shows a
            // null array as an empty list.
            if (inclusiveFilterList.getSize() > 0)
            {
                inclusiveFilter = new String[inclusiveFilterList.getSize()];
                for (int i=0; i<inclusiveFilterList.getSize(); i++) inclusiveFilter[i] = (String)inclusiveFilterList.getElementAt(i);
            }

            // Collect the exclusive filters
            ListModel exclusiveFilterList = _exclusiveFilterList.getModel();
            String[] exclusiveFilter = null;
            if (exclusiveFilterList.getSize() > 0)
            {
                exclusiveFilter = new String[exclusiveFilterList.getSize()];
                for (int i=0; i<exclusiveFilterList.getSize(); i++) exclusiveFilter[i] = (String)exclusiveFilterList.getElementAt(i);
            }

            // check to see the filters are dirty
            if (defaultAssistant != null)
            {
                // A changed default assistant, or one newly cleared to "None" below, marks the
                // record dirty.
                if (!defaultAssistant.equals(_selectedManager.getManager().defaultAssistant)) dirtyFlag = true;
            }
            else
            {
                if (_selectedManager.getManager().defaultAssistant != null && _selectedManager.getManager().defaultAssistant.length() > 0) dirtyFlag = true;
            }
            if (divertTargetType != _selectedManager.getManager().divertTargetType) dirtyFlag = true;
            // A null target (assistant divert) is caught by the type comparison above rather than
            // here.
            if (divertTarget != null && !divertTarget.equals(_selectedManager.getManager().divertTarget)) dirtyFlag = true;
            // Filters are compared as sets: equal length and every new entry found in the old
            // array. Because the lists reject duplicates, this means the same members; for
            // example, old ["1*","2*"] and new ["2*","1*"] is not a change.
            if (inclusiveFilter != null && _selectedManager.getManager().inclusiveFilter != null)
            {
                if (inclusiveFilter.length != _selectedManager.getManager().inclusiveFilter.length)
                {
                    dirtyFlag = true;
                }
                else
                {
                    List list = Arrays.asList(_selectedManager.getManager().inclusiveFilter);
                    for (int i=0; i<inclusiveFilter.length; i++)
                    {
                        if (!list.contains(inclusiveFilter[i]))
                        {
                            dirtyFlag = true;
                            break;
                        }
                    }
                }
            }
            else
            if (inclusiveFilter != null || _selectedManager.getManager().inclusiveFilter != null)
            {
                // One side null and the other not counts as a change, including an empty array
                // from the server compared with the null stored for an empty list.
                dirtyFlag = true;
            }
            // Same set comparison as above, for the exclusive filters.
            if (exclusiveFilter != null && _selectedManager.getManager().exclusiveFilter != null)
            {
                if (exclusiveFilter.length != _selectedManager.getManager().exclusiveFilter.length)
                {
                    dirtyFlag = true;
                }
                else
                {
                    List list = Arrays.asList(_selectedManager.getManager().exclusiveFilter);
                    for (int i=0; i<exclusiveFilter.length; i++)
                    {
                        if (!list.contains(exclusiveFilter[i]))
                        {
                            dirtyFlag = true;
                            break;
                        }
                    }
                }
            }
            else
            if (exclusiveFilter != null || _selectedManager.getManager().exclusiveFilter != null)
            {
                dirtyFlag = true;
            }

            // Update the manager wrapper if there are changes, and remember it is dirty
            if (dirtyFlag)
            {
                // All five fields are overwritten together. The record is the same object that
                // _managers holds, so reloading this manager later shows the edits.
                _selectedManager.getManager().defaultAssistant = defaultAssistant;
                _selectedManager.getManager().divertTargetType = divertTargetType;
                _selectedManager.getManager().divertTarget = divertTarget;
                _selectedManager.getManager().inclusiveFilter = inclusiveFilter;
                _selectedManager.getManager().exclusiveFilter = exclusiveFilter;
                if (!_dirtyManagers.contains(_selectedManager.getManager())) _dirtyManagers.add(_selectedManager.getManager());
            }
        }
        
        return true;
    }

    
    // Action handler for "Save" button
    public void commitChanges()
    {
        // Without a connection nothing is sent, and _dirtyManagers keeps its records for a later
        // attempt.
        if (!ServerConnect.instance().getConnectionStatus())
        {
            displayError(getDialogString("Dialog_MgrConfig_Message_String_ServerError"));
            return;
        }

        ManagerConfigUpdateInfoRequest updateInfoRequest;

        Response response = null;    

        if (!_dirtyManagers.isEmpty())
        {
            // copyInto fills the typed array in queue order; every queued element is a
            // ManagerConfigManagerData, so each store fits the array type.
            ManagerConfigManagerData[] m = new ManagerConfigManagerData[_dirtyManagers.size()];
            _dirtyManagers.copyInto((Object[])m);

            try
            {
                // All dirty managers go in one request, with a new sequence number and the user's
                // ID.
                updateInfoRequest = new ManagerConfigUpdateInfoRequest(ServerConnect.instance().getSequenceNumber(), ACAssistant.instance().getUserID(), m);
                ACLog.debug(updateInfoRequest, this.toString());
                // The reply is awaited, but its contents are not examined; success here only means
                // no exception was thrown.
                response = ServerConnect.instance().getSyncResponse(ServerConnect.instance().sendSyncRequest(updateInfoRequest, ManagerConfigUpdateInfoResponse.class));

                // The queue is cleared only after the request returns, so a failed send leaves
                // every record queued for the next Save.
                _dirtyManagers.clear();
            }
            catch (Exception exception)
            {
                // On failure the error is logged and shown, and the queue is kept.
                ACLog.error("ManagerConfigGetAssistantInfoRequest failed -- " + exception);
                displayError(getDialogString("Dialog_MgrConfig_Message_String_ServerError"));
                return;
            }
        }
    }

    // Component name for debugging
    public String toString()
    {
        // Used as the debug label when the update request is logged.
        return "ACManagerConfigDialog";
    }


    // Custom class to display a JLabel in black normal font
    class PlainJLabel extends JLabel
    {
        /**
         * An inner class that reads the enclosing dialog's _dialogFont, so it can only be created
         * from a dialog instance.
         */
        PlainJLabel(String label)
        {
            super(label);
            setFont(_dialogFont);
            setForeground(Color.black);
        }
    }

    
    // Nested class to process double-click on lists
    static class ActionJList extends MouseAdapter
    {
        protected JList list;
        private final ACManagerConfigDialog dialog;

        public ActionJList(ACManagerConfigDialog dialog, JList l)
        {
            this.dialog = dialog;
            list = l;
        }

        public void mouseClicked(MouseEvent e)
        {
            // Only double-clicks count. The first click of the pair has already selected the row
            // through JList's own mouse handling, so doEditList edits the row under the pointer.
            if (e.getClickCount() == 2)
            {
                // locationToIndex returns the nearest row, or -1 for an empty list, and the list
                // scrolls to that row before the edit dialog opens.
                int index = list.locationToIndex(e.getPoint());
                list.ensureIndexIsVisible(index);
                dialog.doEditList(list);
            }
        }
    }


    // Nested class to collect filter, used by AddFilter/EditFilter
    static class FilterDialog extends ACDialog implements ActionListener
    {
	/**
	 * Set to true only after OK with a valid filter; callers read this to decide whether to use
	 * getFilter.
	 */
	private boolean _done;
        private String _filter;
	JTextField _filterTextField;
        private Frame _frame;
	JButton _okButton;
	JButton _cancelButton;
 	/**
 	 * The owning manager dialog, used here only for its font.
 	 */
 	private final ACManagerConfigDialog dialog;
        

        // Constructor to instantiate the dialog
	FilterDialog(ACManagerConfigDialog dialog,Dialog frame, String filter)
	{
	    super(frame, true, false);
	    this.dialog = dialog;
            _done = false;
            _filter = null;
	    init(filter);
	}

	
	// Initialize the dialog, build the GUI
	private void init(String filter)
	{
            // A null filter means add mode; otherwise the dialog is in edit mode and the filter is
            // kept to prefill the field.
            if (filter == null)
            {
                setTitle(getDialogString("Dialog_MgrConfig_Title_String_AddFilter"));
            }
            else
            {
                setTitle(getDialogString("Dialog_MgrConfig_Title_String_EditFilter"));
                _filter = filter;
            }
            
            buildDialog();
            // Focus goes to the text field when the dialog opens and each time it is activated
            // again.
            addWindowListener(new WindowAdapter() {
                public void windowOpened(WindowEvent e)   { _filterTextField.requestFocus(); }
                public void windowActivated(WindowEvent e){ _filterTextField.requestFocus(); }
            });
	}

	
	// Build the visual component of the dialog
	private void buildDialog()
	{
	    Container contentPane = getContentPane();
            
            // Build a panel with the bottom row components
	    JPanel outerPanel = new JPanel();
            outerPanel.setLayout(new BoxLayout(outerPanel, BoxLayout.Y_AXIS));

            // Filter text input
            JPanel panel = new JPanel();
            panel.setLayout(new FlowLayout(FlowLayout.LEFT));
            JTextArea filterLabel = new JTextArea(getDialogString("Dialog_MgrConfig_Label_String_Filter"));
            filterLabel.setEditable(false);
            filterLabel.setOpaque(false);
            panel.add(filterLabel);
            panel.add(createHorizontalRigidArea(8));
            _filterTextField = new JTextField(20);
            // The filtering document is installed before setText, so the prefilled text passes
            // through the same character filter as typing.
            _filterTextField.setDocument(new FilterDocument(this));
            if (_filter != null) _filterTextField.setText(_filter);
            panel.add(_filterTextField);

            // Filter description
            JTextArea filterDesc = new JTextArea(getDialogString("Dialog_MgrConfig_Label_String_Filter_Desc"));
            filterDesc.setEditable(false);
            filterDesc.setOpaque(false);
            
            outerPanel.add(filterDesc);
            outerPanel.add(createVerticalRigidArea(15));
            outerPanel.add(panel);
            outerPanel.add(createVerticalRigidArea(8));

            JPanel actionPanel = new JPanel();
            actionPanel.setLayout(new BoxLayout(actionPanel, BoxLayout.X_AXIS));
            actionPanel.add(Box.createHorizontalGlue());
            // The button labels reuse the Ok and Cancel strings of another dialog.
            _okButton = new JButton(getDialogString("Dialog_CallingNumber_Button_String_Ok"));
            _okButton.setDefaultCapable(true);
		_okButton.addActionListener(this);
		_okButton.setFont(dialog._dialogFont);
		actionPanel.add(_okButton);
                actionPanel.add(createHorizontalRigidArea(5));
                _cancelButton = new JButton(getDialogString("Dialog_CallingNumber_Button_String_Cancel"));
		_cancelButton.addActionListener(this);
		_cancelButton.setFont(dialog._dialogFont);
		actionPanel.add(_cancelButton);

            // Pressing Enter triggers OK.
            getRootPane().setDefaultButton(_okButton);

            JPanel onePanel = new JPanel();
            onePanel.setBorder(new EmptyBorder(10,15,6,15));
            onePanel.setLayout(new BoxLayout(onePanel, BoxLayout.Y_AXIS));
            onePanel.add(outerPanel);
            onePanel.add(createVerticalRigidArea(10));
            onePanel.add(actionPanel);

	    contentPane.add(createWrapper(onePanel));

	    pack();
	}


        // Destroy the dialog
        public void destroyIt()
        {
            if (_frame != null && getOwner() instanceof ACDummyFrame) getOwner().dispose();
            dispose();
        }
        
        
	// Dialog is done
	public boolean done()
	{
	    return _done;
	}


	// Respond to dialog events
	public void actionPerformed(ActionEvent event)
	{
	    try
	    {
		// Only OK sets _done; Cancel and any other source fall through to destroyIt with _done
		// false, which callers read as no change.
		if (event.getSource() == _okButton)
		{
                    // Cleanup the filter text
                    String filter = _filterTextField.getText();
                    // Trimming removes the leading and trailing spaces that FilterDocument lets
                    // through; for example, "  5* " becomes "5*".
                    _filter = filter.trim();
                            
                    // An invalid filter returns early, so the dialog stays open for correction
                    // after the message.
                    if (!validateFilter(_filter)) return;
		    _done = true;
		}
	    }
	    catch (Exception ex)
	    {
		// Any exception shows a generic filter error and keeps the dialog open.
		try { displayError(getDialogString("Dialog_MgrConfig_Message_String_GenericFilterError")); }
                catch (Exception e) {;}
                return;
	    }
	    destroyIt();
	}

	
	// Handle the enter/escape (default/cancel) strokes
	public Action getPressedAction()
	{
	    return(new AbstractAction () {
		public boolean isEnabled() { return true; }
		public void actionPerformed(ActionEvent e)
                {
                    // Clicks OK or Cancel if one of them has focus, and OK otherwise.
                    if (_okButton.hasFocus())
                        _okButton.doClick();
                    else if (_cancelButton.hasFocus())
                        _cancelButton.doClick();
                    else
                        _okButton.doClick();
                }
	    });
	}


        // Validate the filter data
        public boolean validateFilter(String filter)
        {
            // The allowed characters are '*', 'x' or 'X', digits, '-', '.' and space; '*' sits at
            // index 0, which the loop uses to detect stars.
            String validCharacters = "*x0123456789X-. ";
            boolean starFound = false;
            
            // Make sure we have input data
            if (filter != null && filter.length() == 0)
            {
                // After trimming, an empty string means nothing usable was entered.
                ACGuiUtils.showMessageDialog(
                    this,
                    getDialogString("Dialog_MgrConfig_Message_String_NoFilter"),
                    getDialogString("Dialog_MgrConfig_Title_String_InvalidFilter"),
                    JOptionPane.DEFAULT_OPTION, ACGlobalDefinesIf._lowSeverityIcon);
                return false;
            }

            // Check for valid data and the usual stuff
            int length = filter.length();
            for (int i=0; i<length; i++)
            {
                int index = validCharacters.indexOf(filter.charAt(i));
                // A character outside the set rejects the whole filter.
                if (index == -1)
                {
                    ACGuiUtils.showMessageDialog(
                        this,
                        getDialogString("Dialog_MgrConfig_Message_String_InvalidFilter"),
                        getDialogString("Dialog_MgrConfig_Title_String_InvalidFilter"),
                        JOptionPane.YES_NO_OPTION, ACGlobalDefinesIf._lowSeverityIcon);
                    return false;
                }
                else
                if (index == 0)
                {
                    // If we find another star....
                    if (starFound)
                    {
                        // A second star is rejected wherever it appears.
                        ACGuiUtils.showMessageDialog(
                            this,
                            getDialogString("Dialog_MgrConfig_Message_String_InvalidFilterMisplacedStar"),
                            getDialogString("Dialog_MgrConfig_Title_String_InvalidFilter"),
                            JOptionPane.YES_NO_OPTION, ACGlobalDefinesIf._lowSeverityIcon);
                        return false;
                    }
                    // make sure there is only one star, and it is in the first or last spot
                    starFound = true;
                    // A star is allowed only in the first or last position. For example, "*123"
                    // and "123*" pass, "1*3" fails at i=1 because 1 < 2, "*1*" fails on its second
                    // star, and "*" alone passes.
                    if (i >= 1 && i < length-1)
                    {
                        ACGuiUtils.showMessageDialog(
                            this,
                            getDialogString("Dialog_MgrConfig_Message_String_InvalidFilterMisplacedStar"),
                            getDialogString("Dialog_MgrConfig_Title_String_InvalidFilter"),
                            JOptionPane.YES_NO_OPTION, ACGlobalDefinesIf._lowSeverityIcon);
                        return false;
                    }
                }
            }

            // String is valid
            return true;
        }


        // Return the new/updated Filter string
        public String getFilter()
        {
            // In add mode this stays null until OK; in edit mode it holds the initial text until
            // OK replaces it with the trimmed input.
            return _filter;
        }


        // Nested document that drops invalid filter characters
        static class FilterDocument extends PlainDocument
        {
            private final FilterDialog filterDialog;

            FilterDocument(FilterDialog dialog)
            {
                super();
                this.filterDialog = dialog;
            }
            
            /**
             * Drops every character outside the filter set and inserts the rest one at a time at
             * consecutive offsets. For example, pasting "55a-1" at offset 0 inserts '5' at 0 and
             * '5' at 1, skips 'a', then puts '-' at 2 and '1' at 3, giving "55-1". A failed insert
             * skips only that character.
             */
            public void insertString(int offs, String str, AttributeSet a)
            {
                // Must match the set in validateFilter; validateFilter still checks for empty
                // input and star placement.
                String validCharacters = "*x0123456789X-. ";
                int length = str.length();
                int inserted = 0;
                for (int i=0; i<length; i++)
                {
                    if (validCharacters.indexOf(str.charAt(i)) == -1) continue;
                    try { super.insertString(offs+inserted, String.valueOf(str.charAt(i)), a); inserted++; }
                    catch (BadLocationException e) {;}
                }
            }
        }        
    }


    // Nested class to hold overlaid data (non-manager specific)
    class ManagerWrapper
    {
        /**
         * The server record, edited in place by collectSelectedManagerData and queued in
         * _dirtyManagers as this same object.
         */
        ManagerConfigManagerData mgr;
        /**
         * Maps each assistant's userID to their display name for this manager.
         */
        Map assistants;

        
        // Constructor to instantiate and initialize the manager wrapper
        ManagerWrapper(ManagerConfigManagerData mgr)
        {
            // Hashtable rejects null keys and values, so the assistants array and each assistant's
            // userID and name must be non-null; a repeated userID keeps the later name.
            this.assistants = new Hashtable();
            this.mgr = mgr;
            ManagerConfigAssistantData[] assistantData = mgr.assistants;
            for (int i=0; i<assistantData.length; i++)
            {
                assistants.put(assistantData[i].userID, assistantData[i].name);
            }
        }


        // Get the actual manager
        public ManagerConfigManagerData getManager()
        {
            return mgr;
        }


        // Get the list of assistantIDs
        public Vector getAssistantIDs()
        {
            // Returns a new vector on each call, so callers may modify it. The combo-index mapping
            // in collectSelectedManagerData needs this and getAssistantNames to list entries in
            // the same order; both read the same unchanged Hashtable.
            return new Vector(assistants.keySet());
        }

        
        // Get the list of assistant names
        public Vector getAssistantNames()
        {
            return new Vector(assistants.values());
        }

        
        // Get an assigned assistant name
        public String getAssistantName(String userID)
        {
            // Returns null for an ID that is not among this manager's assistants.
            return (String)assistants.get(userID);
        }


        // Get the default assistant name (or null)
        public String getDefaultAsstName()
        {
            // Returns null when no default is set, or when the default ID is not among this
            // manager's assistants.
            if (mgr.defaultAssistant != null)
            {
                return (String)assistants.get(mgr.defaultAssistant);
            }
            return null;
        }
    }
}
