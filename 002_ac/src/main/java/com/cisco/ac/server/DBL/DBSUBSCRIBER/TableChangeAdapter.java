/*
 * Empty bodies for all four TableChangeListener callbacks, so a subclass overrides only the events
 * it handles.
 */
package com.cisco.ac.server.DBL.DBSUBSCRIBER;

import com.cisco.ccm.util.ncs.JDBString;

public abstract class TableChangeAdapter implements TableChangeListener {
    public void onInsert(JDBString dbString){}
    public void onUpdate(JDBString dbString){}
    public void onDelete(JDBString dbString){}
    public void onChange(JDBString dbString){}
}
