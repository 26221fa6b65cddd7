package com.cisco.ac.server.DBL.DBSUBSCRIBER;

import com.cisco.ccm.util.ncs.JDBString;

// When a change occurs on a Database Table that we are interested in
// use the following methods to signal these events
public interface TableChangeListener {
    public void onInsert(JDBString dbString);
    public void onUpdate(JDBString dbString);
    public void onDelete(JDBString dbString);
    /**
     * Called before onInsert, onUpdate or onDelete for every dispatched change.
     */
    public void onChange(JDBString dbString);
}
