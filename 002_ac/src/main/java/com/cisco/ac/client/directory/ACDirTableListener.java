/*
 * Drives the directory table by turning search-field edits, department combo-box choices, button
 * presses and column-header clicks into a filtered, sorted row list, which it pushes into
 * ACDirTableModel while subscribing to line state for the numbers shown. The filter state lives in
 * _valueFN, _valueLN, _valueDP and _adv. Each input path updates that state and then calls
 * updateDisplayTable, which picks a lookup strategy and ends in updateTableModelData. In normal
 * mode rows are Integer indices into ACDirTable.userList(); after an advanced search they are
 * ACUser objects, and _adv says which, so it must be set before a list reaches the model.
 * Line-state callbacks just refresh the table on the Swing event thread.
 */
package com.cisco.ac.client.directory;

import com.cisco.ac.client.ACClientCommunication;
import com.cisco.ac.client.ACDirectoryBrowserWindow;
import com.cisco.ac.client.ACGlobalDefinesIf;
import com.cisco.ac.client.ACGlobalSettings;
import com.cisco.ac.client.ACMainFrame;
import com.cisco.ac.client.LSS.ACLines;
import com.cisco.ac.client.util.ACHeaderImageText;
import com.cisco.ac.common.linestate.ACLine;
import com.cisco.ac.common.linestate.ACLineStateCallBack;
import com.cisco.ac.common.user.ACUser;
import com.cisco.ac.util.ACLog;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

import javax.accessibility.AccessibleContext;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.Document;

public class ACDirTableListener
    implements
    MouseListener, DocumentListener, ActionListener, ACGlobalDefinesIf,
    ACLineStateCallBack
{
    
    /**
     * Field initializers have already run, so resetTableDescription sees an empty _displayData and
     * the accessible description starts at zero rows.
     */
    public ACDirTableListener(JTable table, ACDirectoryBrowserWindow parent,
        ACMainFrame mainframe)
    {
        _table = table;
        _parent = parent;
        _mainframe = mainframe;
        resetTableDescription();
    }
    
    public void lineStateCN(ACLine line)
    {
        // The refresh is posted with invokeLater so the model and selection are touched only on
        // the Swing event thread, whatever thread delivers the callback.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                ACDirTableModel model = (ACDirTableModel) _table.getModel();
                // fireTableDataChanged makes JTable clear its selection, so the selected row is
                // captured first and restored afterwards; -1 means nothing was selected.
                int selectedRow = _table.getSelectedRow();
                model.fireTableDataChanged(); // update entire table
                if (selectedRow != -1)
                {
                    _table.setRowSelectionInterval(selectedRow, selectedRow);
                }
            }
        });
    }

    /**
     * 
     * callback for button and combo-box events -----------------------------
     */

    public void actionPerformed(ActionEvent ae)
    {
        // update "department" in UI, and in this object
        if (ae.getSource() instanceof JButton)
        {
            // Any button press resets every filter: the department goes to the first combo entry,
            // both name fields are emptied and advanced mode is dropped.
            JComboBox depList = ACDirTable.instance()
                .getDepartmentComboBox();
            if (depList.getItemCount() > 0)
            {
                depList.setSelectedIndex(0);
            }
            // Empty out the search box and select the department list
            ACDirTable.instance().getLastNameTextField().setText(null);
            ACDirTable.instance().getFirstNameTextField().setText(null);
            _adv = false;
            _valueDP = "";
            _valueFN = "";
            _valueLN = "";
            JButton button = (JButton) ae.getSource();
            // Only the button whose label equals the localized reload text also rebuilds the
            // master user list; any other button just clears the filters.
            if (button.getText().equals(_mainframe.getUIString("Directory_Search_Reload")))
            {
                ACDirTable.instance().initUserList();
            }
        }

        /*
         * Combo box - Department
         */
        else
        {
            // Any source that is not a JButton is treated as the department combo box.
            JComboBox comboBox = (JComboBox) ae.getSource();
            String selection = (String) comboBox.getSelectedItem();
            Collator collator = Collator.getInstance();
            if (selection == null)
            { // no departmentList
                return;
            }

            // test against prior value to cull duplicate events
            if (collator.equals(selection, _valueDP))
            {
                return;
            }
            ACLog.debug("Department selection changed: ", selection);
            // The selectOne placeholder means no department filter and is stored as an empty
            // string, which updateDisplayTable treats as nothing chosen.
            if (collator.equals(selection,
                ACDirMisc.selectOne))
            {
                _valueDP = "";
            }
            else
                _valueDP = selection;
        }
        updateDisplayTable();
    }

    /***************************************************************************
     * callback for mouse events -------------------------------------------
     */

    /***************************************************************************
     * callback for column-title label mouse clicks
     */

    public void mouseClicked(MouseEvent me)
    {
       // Clicking a header first selects the parent window; any exception from that is ignored so
       // sorting still goes ahead.
       try{ _parent.setSelected(true);}catch(Exception e){}

        JTableHeader tableHeader = (JTableHeader) me.getComponent();
        // columnAtPoint gives a view index, which is range-checked against NCOLS and then
        // converted to a model index because columns may have been reordered.
        int columnIndex = tableHeader.columnAtPoint(me.getPoint());
        if (columnIndex < 0 || columnIndex >= ACDirMisc.NCOLS)
        {
            ACLog.debug("Invalid column index ignored: " + columnIndex);
            return; // invalid table column index
        }
        columnIndex = _table.convertColumnIndexToModel(columnIndex);
        // Don't even attempt to sort on the status column
        if (columnIndex == ACDirMisc.NCOL_ST)
        {
            return;
        }

        /*
         * check if this is same column as before and reverse the sort order
         * accordingly
         */
        if (columnIndex != lastColumn)
        {
            // Example: a first click on Last Name sorts ascending, a second click on it sorts
            // descending and a third ascending again; clicking First Name next starts ascending.
            reverse = false;
            lastColumn = columnIndex;
        } else if (reverse)
        {
            reverse = false;
        } else
        {
            reverse = true;
        }

        /*
         * Generate a replicated list for sorting and modification.
         */
        ArrayList list = new ArrayList(_displayData);

        if (columnIndex == ACDirMisc.NCOL_LN)
        {
            ACLog.debug("Sorting on lastname...");
            // Each comparator receives _adv, the same flag that decides whether list elements are
            // Integer indices or ACUser objects.
            Collections.sort(list, new ACDirCompLN(_adv));
            ACLog.debug("Sorting on lastname complete");
        } else if (columnIndex == ACDirMisc.NCOL_FN)
        {
            ACLog.debug("Sorting on firstname...");
            Collections.sort(list, new ACDirCompFN(_adv));
            ACLog.debug("Sorting on firstname complete");
        } else if (columnIndex == ACDirMisc.NCOL_TN)
        {
            ACLog.debug("Sorting on telephone...");
            Collections.sort(list, new ACDirCompTN(_adv));
            ACLog.debug("Sorting on telephone complete");
        } else if (columnIndex == ACDirMisc.NCOL_DP)
        {
            ACLog.debug("Sorting on department...");
            Collections.sort(list, new ACDirCompDP(_adv));
            ACLog.debug("Sorting on department complete");
        }

        if (reverse)
        {
            ACLog.debug("Reversing the display order");
            ArrayList revList = new ArrayList(list);
            Collections.reverse(revList);
            list = revList;
        }

        /*
         * display new list with SORT_SYMBOL update
         */
        updateTableModelData(list, false);

        // The sorted list goes to the model without resubscribing, since the rows are the same
        // users; the header arrow is shown only when there are at least two rows to order.
        if (list.size() > 1)
            displaySortSymbol(columnIndex, reverse);
    }

    public void mouseEntered(MouseEvent me)
    {
    }

    public void mouseExited(MouseEvent me)
    {
    }

    public void mousePressed(MouseEvent me)
    {
    }

    public void mouseReleased(MouseEvent me)
    {
    }

    // ------ DOCUMENT LISTENERS --------------------------------------------

    public void changedUpdate(DocumentEvent de)
    {
        processSearchFieldUpdate(de);
    }

    public void insertUpdate(DocumentEvent de)
    {
        processSearchFieldUpdate(de);
    }

    public void removeUpdate(DocumentEvent de)
    {
        processSearchFieldUpdate(de);
    }

    /**
     * Each search field's Document carries a "field" property of FN or LN that says which filter
     * value to replace with the field's whole current text; any other tag is logged and ignored.
     */
    private void processSearchFieldUpdate(DocumentEvent de )
    {
        Document doc = de.getDocument();
        String field = (String) doc.getProperty("field");
        
        try
        {
            if (field.equals("FN"))
            {
                _valueFN = doc.getText(0, doc.getLength());
            } else if (field.equals("LN"))
            {
                _valueLN = doc.getText(0, doc.getLength());
            } else
            {
                ACLog.warn("Unknown field updated:", field);
                return;
            }
        } catch (Exception e)
        {
            // A failure while reading the text is only logged, and the table is still refreshed
            // with the filter values as they stand.
            ACLog.warn(e.toString());
        }
        updateDisplayTable();
    }

    /**
     * Rebuilds the displayed rows from the three filter values in four cases: table not ready,
     * advanced results, department only, and name text with or without a department.
     */
    private void updateDisplayTable()
    {
        // Until the master user list is loaded, an empty table is shown.
        if ( !ACDirTable.instance().isTableReady()) {
            updateTableModelData( new ArrayList(), false );
            return;
        }

        String fnTxt = _valueFN;
        String lnTxt = _valueLN;
        String dpTxt = _valueDP;

        /*
         * ADVANCED SEARCH RESULTS
         */
        if (_adv)
        {
            // Advanced mode filters the stored advanced-search result instead of the master list;
            // an empty or selectAll department skips the department filter.
            ArrayList list = _advancedSearchList;
            if (dpTxt.length() == 0 || dpTxt.equals(ACDirMisc.selectAll)
                || dpTxt.equals(ACDirMisc.selectAll))
            {
            } else
            {
                list = ACDirMisc.matchDepartment(list, dpTxt, _adv);
            }
            if (lnTxt.length() != 0)
            {
                list = ACDirMisc.matchLastNames(list, lnTxt, _adv);
            }
            if (fnTxt.length() != 0)
            {
                list = ACDirMisc.matchFirstNames(list, fnTxt, _adv);
            }
            // Filtering discards any header sort order, so all arrows are cleared.
            clearSortSymbol();
            updateTableModelData(list, true);
            
            resetTableDescription();
            return;
        }

        /*
         * FULL USER LIST
         */
        if (lnTxt.length() == 0 && fnTxt.length() == 0)
        {
            // With no name text, the department alone decides: empty shows an empty table,
            // selectAll shows every user sorted by last name, and any other value shows that
            // department's users.
            ArrayList list = null;
            if (!dpTxt.equals(""))
            {
                Collator collator = Collator.getInstance();
                if (collator.equals(dpTxt, ACDirMisc.selectAll))
                {
                    _adv = false;
                    ACLog.debug("Displaying entire user list.");
                    list = ACDirMisc.getUserListForLN("");
                    Collections.sort(list, new ACDirCompLN(_adv));
                    displaySortSymbol(ACDirMisc.NCOL_LN, false);
                } else
                {
                    ACLog.debug("Displaying entire department list:", dpTxt);
                    list = ACDirMisc.getUserListForDP(dpTxt);
                    // A list of zero or one rows has no order to show, so the arrow is cleared
                    // instead of being set.
                    if (list.size() <= 1)
                    {
                        clearSortSymbol();
                    } else
                    {
                        Collections.sort(list, new ACDirCompLN(_adv));
                        displaySortSymbol(ACDirMisc.NCOL_LN, false);
                    }
                }
            } else
            {
                ACLog.debug("No department, fn or ln: ");
                list = new ArrayList();
                clearSortSymbol();
            }
            updateTableModelData(list, true);
            
            // resetTableDescription runs after updateTableModelData so that the accessible row
            // count reflects the new _displayData.
            resetTableDescription();
            return;
        }

        /*
         * LN AND/OR FN AND DP
         */

        if (dpTxt.equals("") || dpTxt.equals(ACDirMisc.selectAll))
        {

            /*
             * LN or FN with No DP
             */

            ArrayList list = null;
            // Without a department, the longer of the two name texts drives the lookup and the
            // other one filters its result; equal lengths use last name. Example: ln "Sm" with fn
            // "J" fetches by last name "Sm" and then keeps first names matching "J", while ln ""
            // with fn "Jo" fetches by first name.
            if (lnTxt.length() >= fnTxt.length())
            {
                ACLog.debug("ln.size() >= fn.size()");
                list = ACDirMisc.getUserListForLN(lnTxt); // lnTxt.length()
                                                            // != 0
                if (fnTxt.length() > 0)
                {
                    ArrayList matched = ACDirMisc
                        .matchFirstNames(list, fnTxt, _adv);
                    list = matched;
                }
                if (list.size() <= 1)
                {
                    clearSortSymbol();
                } else
                {
                    // The arrow goes on the column that drove the lookup; no sort call is made
                    // here, so the order is whatever the lookup returned.
                    displaySortSymbol(ACDirMisc.NCOL_LN, false);
                }
            } else
            {
                ACLog.debug("fn.size() >= ln.size()");
                list = ACDirMisc.getUserListForFN(fnTxt); // fnTxt.length() !=0
                if (lnTxt.length() > 0)
                {
                    ArrayList matched = ACDirMisc
                        .matchLastNames(list, lnTxt, _adv);
                    list = matched;
                }
                if (list.size() <= 1)
                {
                    clearSortSymbol();
                } else
                {
                    displaySortSymbol(ACDirMisc.NCOL_FN, false);
                }
            }
            updateTableModelData(list, true);
            
            resetTableDescription();
        } else
        { // with DP
            /*
             * LN or FN with DP, and possibly more LN or FN
             */
            ACLog.debug("Searching for user matching: ", "fn: " + fnTxt,
                ", ln: " + lnTxt, " in department: " + dpTxt);
            // With a department, all three filters go to a single lookup, and any arrow is placed
            // on the department column.
            ArrayList list = ACDirMisc.getUserListForDP(dpTxt, lnTxt, fnTxt);
            if (list.size() <= 1)
            {
                clearSortSymbol();
            } else
            {
                displaySortSymbol(ACDirMisc.NCOL_DP, false);
            }
            
            resetTableDescription();
            updateTableModelData(list, true);
        }
    }

    /*
     * Clear any existing sort symbol from the field list
     */

    private void clearSortSymbol()
    {
        // Gives every ACHeaderImageText header the ICON_BLANK icon and keeps its text; other
        // header values are left alone. The header is repainted explicitly so the new icons
        // appear.
        AbstractTableModel model = (AbstractTableModel) _table.getModel();
        TableColumnModel cmodel = _table.getColumnModel();

        ACLog.debug("Clearing Sort Symbol");

        for (int i = 0; i < cmodel.getColumnCount(); i++)
        {
            TableColumn tableColumn = cmodel.getColumn(i);
            Object value = tableColumn.getHeaderValue();
            if (value instanceof ACHeaderImageText)
            {
                tableColumn
                    .setHeaderValue(new ACHeaderImageText(ICON_BLANK, ((ACHeaderImageText) value)
                        .text()));
            }
        }
        model.fireTableDataChanged();

        JTableHeader header = _table.getTableHeader();
        header.repaint();
    }

    private void displaySortSymbol(int col, boolean reverse)
    {

        // col is a model index, but getColumnModel is in view order, so it is converted first.
        int vCol = _table.convertColumnIndexToView(col);
        TableColumn thisColumn = _table.getColumnModel().getColumn(vCol);

        
        ACLog.debug("Col: " + col, ", vCol: " + vCol, ", reverse: " + reverse);

        AbstractTableModel model = (AbstractTableModel) _table.getModel();
        if (reverse)
        {
            thisColumn.setHeaderValue(new ACHeaderImageText(ICON_DESCENDING,
                ACDirMisc.getColumnName(col)));
        } else
        {
            thisColumn.setHeaderValue(new ACHeaderImageText(ICON_ASCENDING,
                ACDirMisc.getColumnName(col)));
        }

        TableColumnModel cmodel = _table.getColumnModel();
        // Every other ACHeaderImageText header gets a blank icon, which leaves the arrow on this
        // column alone.
        for (int ix = 0; ix < cmodel.getColumnCount(); ix++)
        {
            TableColumn otherColumn = cmodel.getColumn(ix);
            if (otherColumn == thisColumn)
            {
                continue;
            }
            Object value = otherColumn.getHeaderValue();
            if (value instanceof ACHeaderImageText)
            {
                otherColumn.setHeaderValue(new ACHeaderImageText(ICON_BLANK,
                    ((ACHeaderImageText) value).text()));
            }
        }

        model.fireTableDataChanged();

        JTableHeader header = _table.getTableHeader();
        header.repaint();
    }

    public void displayAdvancedSearchResults(ArrayList aList)
    {
        ACLog.debug("displayAdvancedSearchResults ", "" + aList);
        ACLog.debug("displayAdvancedSearchResults Count =  ", "" + aList.size());

        // _adv is set before the list reaches the model because from here on the rows are ACUser
        // objects, not indices.
        _adv = true;

        int aListSize = aList.size();
        ArrayList dns = new ArrayList( aListSize );
        
        // Call-forward status is fetched in one request for all numbers and keyed by telephone
        // number; a failed request is swallowed and leaves the cleared, empty table.
        _cfaStatusTable.clear();
        for ( int i = 0 ; i < aListSize ; i++ )
        {
            ACUser user = (ACUser)aList.get( i );
            dns.add( user.gettelephone() );
        }
        try
        {
            _cfaStatusTable = ACClientCommunication.instance().getCFAInfo( dns );
        }catch( Exception ex){}
        
        for ( int i = 0 ; i < aList.size() ; i++ )
        {
            ACUser user = (ACUser)aList.get( i );
            String dn = user.gettelephone();
            try
            {
                // Each user's status is looked up by telephone number; a failure for one user is
                // ignored and the loop goes on.
                Integer cfaStatus = (Integer)_cfaStatusTable.get( dn );
                user.setCfaStatus( cfaStatus );
            }catch( Exception ex){}
        }

        // Kept so that later department and name edits filter this result in updateDisplayTable.
        _advancedSearchList = aList;

        updateTableModelData(aList, true);

        // An empty result returns to normal mode only after display, so the title was still set in
        // its advanced form.
        if (aList.size() < 1)
        {
            ACLog.debug("displayAdvancedSearchResults Count < 1  ", "" + aList.size());
            _adv = false;
        }
    }

    /**
     * Sets model data and fires update.
     */
    private void updateTableModelData(ArrayList alist,
        boolean updateSubscription)
    {
        // Every display change ends here: the list and mode go to the model, the title is set,
        // line state is optionally resubscribed for the shown numbers, _displayData is recorded,
        // the table is refreshed and the view scrolls back to the top-left.
        ACDirTableModel model = (ACDirTableModel) _table.getModel();
        model.updateData(alist, _adv);

        // Any active filter or advanced mode gives a result-count title; otherwise the title shows
        // ready or loading, depending on whether the master list is loaded.
        if (_adv || (_valueFN.equals("") == false || _valueLN.equals("") == false || _valueDP.equals("") == false))
        {
            ACDirTable.instance().setSizeTitle(alist.size(), _adv);
        }
        else if (ACDirTable.instance()._tableReady)
        {
            ACDirTable.instance().setTitle(
                _mainframe.getUIString("Directory_Title_Ready"));
        } else
        {
            ACDirTable.instance().setTitle(
                _mainframe.getUIString("Directory_Title_Loading"));
        }

        ACLines lines = ACLines.instance();
        if (alist.size() > 0)
        {
            // This needs to work with either contact-adv OR directory search

            Vector ul = ACDirTable.userList();
            // ACDirTableModel.getValueAt uses this same flag to pick the number for its state
            // lookup, so the subscribed numbers match the keys the status column queries.
            boolean flag = ACGlobalSettings.instance()
                .dialrulesForDialingOnly();
            ACLog.debug("ACDirTableListener.updateTableModelData(): DialrulesForDialingOnly -> "
                + flag);

            // Set the subscriptions to monitor all the presented lines.
            ArrayList dnList = new ArrayList();
            for (int ix = 0; ix < alist.size(); ix++)
            {
                ACUser user;
                // Normal-mode rows hold Integer indices into the master user vector, while
                // advanced rows are the ACUser objects themselves.
                if (_adv == false)
                {
                    int index = ((Integer) alist.get(ix)).intValue();
                    user = (ACUser) ul.elementAt(index);
                } else
                {
                    user = (ACUser) alist.get(ix);
                }

                // add the user's dn to the list
                if (flag)
                    dnList.add(user.getDisplayTN());
                else
                    dnList.add(user.gettelephone());
            }
            // Header sorting passes false here because it only reorders the same users.
            if (updateSubscription)
                lines.setDirectoryLine(dnList, this);
        } else
        {
            // Within the ACLines class, it should be robust enough so that
            // if _directoryLines is cleared when there is no users selected,
            // we don't need to do the above check.
            if (updateSubscription)
                lines.setDirectoryLine(new ArrayList(), this);
        }

        _displayData = alist;
        model.fireTableDataChanged();

        // A single match is preselected; this runs after fireTableDataChanged, which would
        // otherwise clear the selection.
        if (alist.size() == 1)
            _table.setRowSelectionInterval(0, 0);

        /*
         * A pending reload of the master user list is started once an update
         * arrives with no data to display.
         */
        if (_displayData.size() == 0 && _startReload == true)
        {
            _startReload = false;
            ACDirTable.instance().initUserList();
        }

        // This is to place the viewable area back to the top-left on updates.
        JScrollPane pane = ACDirTable.instance().getDirectoryScrollPane();

        // Each update scrolls back to the origin so that a new result is seen from its first row.
        JViewport viewPort = pane.getViewport();
        viewPort.setViewPosition(topLeft);
    }

    public boolean noDisplayData()
    {
        // True when no rows are shown and both name fields are empty; the department value is not
        // checked.
        return (_displayData.size() == 0 && _valueFN.equals("") && _valueLN
            .equals(""));
    }

    /**
     * Arms a one-shot reload of the master user list, which fires on the next update that has no
     * rows and then disarms itself.
     */
    public void setReloadUserList(boolean value)
    {
        /*
         * This is to start the userList reload process. When this is set to
         * true, the next updateTableModelData call that has no data to display
         * initializes the user list.
         */
        _startReload = value;
    }
    
    public synchronized void resetTableDescription()
    {
        // The accessible description is a fixed lead text followed by the Directory_Description
        // format filled with the current _displayData row count.
        int totalRows = _displayData.size();
        Object[] list = {String.valueOf( totalRows )};
        String description = _mainframe.uiBundle().getFormat("Directory_Description", list);
        AccessibleContext accessibleContext = _table.getAccessibleContext();
        accessibleContext.setAccessibleDescription( _mainframe.uiBundle().getString("DirectoryTable_Description") + description );
    }
    
    protected ArrayList getAdvancedSearchList()
    {
        return _advancedSearchList;
    }


    private JTable _table;
    private ACDirectoryBrowserWindow _parent;
    private ACMainFrame _mainframe;
    private boolean _startReload = false;

    /**
     * -1 means no column has been sorted yet, so the first header click always starts ascending.
     */
    private int lastColumn = -1;
    private boolean reverse = false;
    private Point topLeft = new Point(0, 0);
    private ArrayList _advancedSearchList = new ArrayList();
    /**
     * The row list last handed to the model, holding indices or ACUser objects according to _adv;
     * header sorting works on a copy of it.
     */
    private ArrayList _displayData = new ArrayList();
    private java.lang.String _valueFN = "";
    private java.lang.String _valueLN = "";
    private String _valueDP = "";
    private boolean _adv = false;
    /**
     * Call-forward status keyed by telephone number, filled by the last advanced search.
     */
    private Hashtable _cfaStatusTable = new Hashtable();
}
