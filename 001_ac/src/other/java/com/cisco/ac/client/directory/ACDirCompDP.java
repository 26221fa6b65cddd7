/*
 * Orders Integer indexes into the shared user list by each entry's department, for the department
 * column sort. Blank or null departments sort before any named department and are equal to each
 * other; named ones are compared lowercased with the default-locale Collator.
 */
package com.cisco.ac.client.directory;

import com.cisco.ma.service.client.protocol.UserDirectoryEntry;

import java.text.Collator;
import java.util.Comparator;
import java.util.Vector;

// Compare by Department
public class ACDirCompDP implements Comparator {
    public int compare(Object e1, Object e2) {
        Collator collator = Collator.getInstance();
        Vector ul = ACDirectoryTableModel.userList();
        int index1 = ((Integer)e1).intValue();
        int index2 = ((Integer)e2).intValue();
        UserDirectoryEntry u1 = (UserDirectoryEntry)ul.elementAt(index1);
        UserDirectoryEntry u2 = (UserDirectoryEntry)ul.elementAt(index2);
        String srcDept = u1._department;
        String trgtDept = u2._department;
        if (srcDept != null && srcDept.trim().length() != 0) {
            if (trgtDept == null || trgtDept.trim().length() == 0) {
                return 1;
            }
            return collator.compare(srcDept.toLowerCase(), trgtDept.toLowerCase());
        } else {
            // For example, null against "Sales" gives -1, so entries without a department come
            // first when ascending and last once reversed.
            if (trgtDept == null || trgtDept.trim().length() == 0) {
                return 0;
            } else {
                return -1;
            }
        }
    }

    public boolean equals(Object obj)  { return (obj == this); }
}
