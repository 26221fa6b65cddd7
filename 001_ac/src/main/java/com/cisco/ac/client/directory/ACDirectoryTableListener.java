/*
 * Runs the directory search window: a Search button press or Enter in the name field sends a
 * DirectorySearchRequest through ServerConnect, and handleDirectorySearchResponse later loads the
 * returned entries into the ACDirectoryTableModel, or clears it and shows a dialog. Clicks on the
 * table header sort the model's index list with one of the ACDirComp comparators, toggling
 * direction on repeated clicks of one column. The list is then written back to the model and the
 * header is marked with an arrow icon. One static instance is shared, so
 * initDirectoryTableListener must run before instance() returns anything but null.
 */
package com.cisco.ac.client.directory;

import com.cisco.ac.client.ACDirectorySearchWindow;
import com.cisco.ac.client.ACGlobalDefinesIf;
import com.cisco.ac.client.ACMainFrame;
import com.cisco.ac.client.communication.ServerConnect;
import com.cisco.ac.client.util.ACGuiUtils;
import com.cisco.ac.client.util.ACHeaderImageText;
import com.cisco.ac.common.user.ACUser;
import com.cisco.ac.util.ACLog;
import com.cisco.ma.service.client.protocol.DirectorySearchRequest;
import com.cisco.ma.service.client.protocol.DirectorySearchResponse;
import com.cisco.ma.service.client.protocol.Message;
import com.cisco.ma.service.client.protocol.Response;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ACDirectoryTableListener implements MouseListener, DocumentListener, ActionListener, ACGlobalDefinesIf
{
    private JTable                  _table;
    /**
     * Source of the localized UI string used to recognize the Search button, and of the dialog
     * strings shown for search results.
     */
    public ACMainFrame              _mainframe;

    private ACDirectorySearchWindow _parent;

    // the single shared table listener
    protected static ACDirectoryTableListener _instance = null;

    // keep track of what colomn was previously clicked
    private int lastColumn = -1;
    // keep track of wheather to reverse sort the list
    private boolean reverse = false;
    
    /**
     * Origin of the viewport; it is passed to setViewPosition after each new result or sort so the
     * list shows from its first row.
     */
    private Point topLeft = new Point(0,0);
    
    // the display list that will keep track of the order of the data
    private ArrayList _displayData = new ArrayList();

    /**
     * Holds the response class passed with each search request; classForName loads it on first use.
     */
    static Class directorySearchResponseClass;

    //
    // init object
    //
    public static ACDirectoryTableListener initDirectoryTableListener(JTable table, ACDirectorySearchWindow parent, ACMainFrame mainframe)
    {
        // Each call builds a fresh listener for the given table and window and replaces the shared
        // one.
        _instance = new ACDirectoryTableListener(table, parent, mainframe);    
        return _instance;
    }

    public static ACDirectoryTableListener instance()
    {
        // Returns null until initDirectoryTableListener has run.
        return _instance;
    }
    /**
     * Private, so instances come only from initDirectoryTableListener.
     */
    private ACDirectoryTableListener(JTable table, ACDirectorySearchWindow parent, ACMainFrame mainframe)  {
        _table = table;
        _parent = parent;
        _mainframe = mainframe;
    }

    // Search and clear button handling, and enter in the search text field
    public void actionPerformed(ActionEvent ae)  {
        // Any button whose label is not the localized Search text is treated as Clear, so any
        // other button added to this listener would clear the table.
        if (ae.getSource() instanceof JButton) {
            JButton button_pressed = (JButton)ae.getSource();

            ACLog.debug("Button pressed: " + button_pressed);

            // compareTo returning 0 means an exact, case-sensitive match with the localized label.
            if (button_pressed.getText().compareTo(_mainframe.getUIString("Directory_Search_Search")) == 0) {

                String searchName = _parent.getNameTextField().getText();
                ACLog.debug("Search button pressed :" + searchName);
                // Each request takes a fresh sequence number; the return of sendRequest is not
                // used, and results are applied in handleDirectorySearchResponse.
                int  seqNum = ServerConnect.instance().getSequenceNumber();
                DirectorySearchRequest dirSearchRequest = new DirectorySearchRequest(seqNum, searchName);
                // The response class is looked up by name once and cached in the static field;
                // later requests reuse it.
                ServerConnect.instance().sendRequest(dirSearchRequest, true, directorySearchResponseClass == null ? ( directorySearchResponseClass = classForName("com.cisco.ma.service.client.protocol.DirectorySearchResponse")) : directorySearchResponseClass, null);
            } else {
                ACLog.debug("Clear button pressed ");
                clearDisplayTable();
            }
        }
        // A separate if rather than an else: a JTextField source, from Enter, sends the same
        // request as the Search button.
        if (ae.getSource() instanceof JTextField) {
            String searchName = _parent.getNameTextField().getText();
            ACLog.debug("Pressed enter in the search text field :" + searchName);
            int  seqNum = ServerConnect.instance().getSequenceNumber();
            DirectorySearchRequest dirSearchRequest = new DirectorySearchRequest(seqNum, searchName);
            ServerConnect.instance().sendRequest(dirSearchRequest, true, directorySearchResponseClass == null ? ( directorySearchResponseClass = classForName("com.cisco.ma.service.client.protocol.DirectorySearchResponse")) : directorySearchResponseClass, null);
        }
    }
    
    // mouse listeners
    public void mouseClicked(MouseEvent me)   {
        // need to make this the selected window based on this event
        try 
        { 
           // Exceptions from setSelected are swallowed so a refused selection never stops the sort
           // below.
           _parent.setSelected(true);
        } catch (Exception ex) {
           // do nothing
        }
        // Assumes this listener is registered on the table header; a click from any other
        // component fails this cast.
        JTableHeader tableHeader = (JTableHeader) me.getComponent();
        // columnAtPoint gives -1 outside every column, and the range check below rejects that.
        int viewColumnIndex = tableHeader.columnAtPoint(me.getPoint());
        int columnIndex = -1;
        if ((viewColumnIndex >= 0) && (viewColumnIndex < ACDirMisc.NCOLS)) {
            // Converting to the model index makes the sort follow the data column even after
            // columns have been dragged into another order.
            columnIndex = _table.convertColumnIndexToModel(viewColumnIndex);
            // A new column always starts ascending, and clicking the same one again toggles: three
            // clicks on Name give ascending, descending, ascending.
            if (columnIndex != lastColumn) {
              reverse = false;
              lastColumn = columnIndex;
            } else {
              if (reverse) {
                 reverse = false;
              } else {
                 reverse = true;
              }
            }
            ACDirectoryTableModel model = (ACDirectoryTableModel)_table.getModel();           
            // This is the model's own index list, so Collections.sort reorders the shown rows in
            // place even before updateTableModelData runs.
            ArrayList list = model.getData();
            if (columnIndex == ACDirMisc.NCOL_NA) {
                ACLog.debug("Sorting on name...");
                Collections.sort(list, new ACDirCompNA());
                ACLog.debug("Sorting on name complete");
            } else if (columnIndex == ACDirMisc.NCOL_TN) {
                ACLog.debug("Sorting on telephone...");
                Collections.sort(list, new ACDirCompTN());
                ACLog.debug("Sorting on telephone complete");
            } else if (columnIndex == ACDirMisc.NCOL_DP) {
                ACLog.debug("Sorting on department...");
                Collections.sort(list, new ACDirCompDP());
                ACLog.debug("Sorting on department complete");
            }
            // The reversed copy becomes the model's list in updateTableModelData; the next click
            // sorts that copy ascending again because the comparators fully reorder it.
            if (reverse) {
               ACLog.debug("Reversing the display order");
               ArrayList revList = new ArrayList(list);
               Collections.reverse(revList);  
               list = revList;        
            }
            updateTableModelData(list);
            // only do this if there is more than one item in the list.. otherwise there is no point
            if (list.size() > 1) {
               displaySortSymbol(columnIndex, reverse); 
            }
        } else {
           // Do nothing for the inactive columns
           ACLog.debug("Invalid column index ignored: " + viewColumnIndex);
        }
    }
    
    /**
     * Responses with any other message ID, or with _gotResult false, are ignored.
     */
    public void handleDirectorySearchResponse(Response res)  {
        ACDirectoryTableModel model = (ACDirectoryTableModel)_table.getModel();
        // 90: directory search response
        if (((Message)res).getMessageID() == 90)  
        {
            DirectorySearchResponse response = (DirectorySearchResponse)res;         
        
            ACLog.debug("GOT RESPONSE in listener:" + response.toString());
            
            if (response._gotResult)
            {
                switch(response._errorCode)  
                {
                // Both match cases replace the shared user list, refresh the table and scroll to
                // the top; new rows arrive in server order, while lastColumn, reverse and the
                // header icons keep their earlier state.
                case 0:            // we have a match
                    model.updateUserList(response._response);
                    model.fireTableDataChanged();
                    _parent.getDirectoryScrollPane().getViewport().setViewPosition(topLeft);
                    break;
                    
                case 1: // AC-to-DirectoryServer comm error
                    clearDisplayTable();
                    ACGuiUtils.showMessageDialog(_mainframe,
                                                 _mainframe.getDialogsString("Dialog_Directory_Connection_Error"),
                                                 _mainframe.getDialogsString("Dialog_Directory_Title"),
                                                 JOptionPane.ERROR_MESSAGE);
                    break;
                    
                case 2: // LDAP configuration error
                    clearDisplayTable();
                    ACGuiUtils.showMessageDialog(_mainframe,
                                                 _mainframe.getDialogsString("Dialog_Directory_LDAPConfig_Error"),
                                                 _mainframe.getDialogsString("Dialog_Directory_Title"),
                                                 JOptionPane.ERROR_MESSAGE);
                    break;
                    
                // No-match leaves the previous results and the search text in place, unlike the
                // error cases, which call clearDisplayTable.
                case 3:          // no match 
                    ACGuiUtils.showMessageDialog(_mainframe,
                                                 _mainframe.getDialogsString("Dialog_Directory_NoResult"),
                                                 _mainframe.getDialogsString("Dialog_Directory_Title"),
                                                 JOptionPane.INFORMATION_MESSAGE);
                    break;
                    
                case 4:      // too many match (partial list shown)
                    model.updateUserList(response._response);
                    model.fireTableDataChanged();
                    _parent.getDirectoryScrollPane().getViewport().setViewPosition(topLeft);
                    ACGuiUtils.showMessageDialog(_mainframe,
                                                 _mainframe.getDialogsString("Dialog_Directory_TooMany"),
                                                 _mainframe.getDialogsString("Dialog_Directory_Title"),
                                                 JOptionPane.WARNING_MESSAGE);
                    break;
                    
                case 5: // Search error (non ldap, non communication)
                    clearDisplayTable();
                    ACGuiUtils.showMessageDialog(_mainframe,
                                                 _mainframe.getDialogsString("Dialog_Directory_Search_Error"),
                                                 _mainframe.getDialogsString("Dialog_Directory_Title"),
                                                 JOptionPane.ERROR_MESSAGE);
                    break;
                // Every error code not handled above clears the table and shows the generic
                // unknown-error dialog.
                default:
                    clearDisplayTable();
                    ACGuiUtils.showMessageDialog(_mainframe,
                                                 _mainframe.getDialogsString("Dialog_Directory_Unknown_Error"),
                                                 _mainframe.getDialogsString("Dialog_Directory_Title"),
                                                 JOptionPane.ERROR_MESSAGE);
                    
                }
            }
        } // if
    }
    
    /**
     * Only mouseClicked does any work; the other mouse and document callbacks are empty.
     */
    public void mouseEntered(MouseEvent me)   {}
    public void mouseExited(MouseEvent me)    {}
    public void mousePressed(MouseEvent me)   {}
    public void mouseReleased(MouseEvent me)  {}

    // document listeners
    public void changedUpdate(DocumentEvent de)  {}
    public void insertUpdate(DocumentEvent de)   {}
    public void removeUpdate(DocumentEvent de)   {}

    /**
     * col is a model index; it is converted to view order to find which header column to mark.
     */
    private void displaySortSymbol( int col, boolean reverse ) {
       int vCol = _table.convertColumnIndexToView(col);
       TableColumn thisColumn = _table.getColumnModel().getColumn( vCol );

       ACLog.debug("Col: " + col, ", vCol: " + vCol, ", reverse: " + reverse);
       
      // Assign a image text value to this column and blank values to rest
      AbstractTableModel       model   = (AbstractTableModel)_table.getModel();
      if (reverse) {
         // The ICON_ constants come through ACGlobalDefinesIf: the descending icon is used when
         // reversed and the ascending one otherwise, always with the localized column title.
         thisColumn.setHeaderValue(new ACHeaderImageText( ICON_DESCENDING, ACDirMisc.getColumnName(col)));
      } else {
         thisColumn.setHeaderValue(new ACHeaderImageText( ICON_ASCENDING, ACDirMisc.getColumnName(col)));
      }
      TableColumnModel cmodel = _table.getColumnModel();
      // Other columns lose their arrow only if they already hold an ACHeaderImageText; their text
      // is kept and the icon is set to blank, while plain header values are left as they are.
      for (int ix = 0; ix < cmodel.getColumnCount(); ix++) {
         TableColumn otherColumn = cmodel.getColumn(ix);
         if (otherColumn != thisColumn) {
            Object value = otherColumn.getHeaderValue();
            if (value instanceof ACHeaderImageText) {
                otherColumn.setHeaderValue(new ACHeaderImageText(ICON_BLANK, ((ACHeaderImageText)value).text()));
            }
         }
      }
      model.fireTableDataChanged();

      // Paint the new header
      JTableHeader header = _table.getTableHeader();
      // Header values were changed on the TableColumn objects, so the header is repainted to show
      // the new icons.
      header.repaint();
    }

    /**
     * Empties the search field and the model, including the static user list that the comparators
     * read.
     */
    private void clearDisplayTable() {
       _parent.getNameTextField().setText(null);
       ACDirectoryTableModel model = (ACDirectoryTableModel)_table.getModel();
       model.clearData();
       model.fireTableDataChanged();
    }

    /**
     * alist holds indexes into the shared user list in display order; it becomes both the model's
     * list and _displayData.
     */
    private void updateTableModelData(ArrayList alist) {
       ACDirectoryTableModel model = (ACDirectoryTableModel)_table.getModel();

       model.updateData(alist);
       if (alist.size() > 0) {
          Vector ul = ACDirectoryTableModel.userList();
          ArrayList dnList = new ArrayList();
          for (int ix = 0; ix < alist.size(); ix++) {
	     int index = ((Integer)alist.get(ix)).intValue();
	     ACUser user = (ACUser)ul.elementAt(index);
	     dnList.add(user.gettelephone());	
          }
       }
       
       _displayData = alist;      // make sort also update _displayData 
       model.fireTableDataChanged();
       // A single result is selected right away.
       if (alist.size() == 1) {        // select the single entry in the table
         _table.setRowSelectionInterval(0, 0);
       }
       JScrollPane pane = _parent.getDirectoryScrollPane();
       JViewport viewPort = pane.getViewport();
       viewPort.setViewPosition(topLeft);
    }

    /**
     * Turns a missing class into NoClassDefFoundError, an unchecked error, so the callers above
     * need no try block.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
}
