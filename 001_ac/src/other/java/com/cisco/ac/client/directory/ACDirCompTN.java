/*
 * Orders Integer indexes into the shared user list by work number, for the telephone column sort.
 * Blank or null numbers come first and tie with each other; other numbers are compared with the
 * default-locale Collator, without lowercasing.
 */
package com.cisco.ac.client.directory;

import com.cisco.ma.service.client.protocol.UserDirectoryEntry;

import java.text.Collator;
import java.util.Comparator;
import java.util.Vector;

// Compare by WorkNumber
public class ACDirCompTN implements Comparator {
    public int compare(Object e1, Object e2) {
        Collator collator = Collator.getInstance();
        Vector ul = ACDirectoryTableModel.userList();
        int index1 = ((Integer)e1).intValue();
        int index2 = ((Integer)e2).intValue();
        UserDirectoryEntry u1 = (UserDirectoryEntry)ul.elementAt(index1);
        UserDirectoryEntry u2 = (UserDirectoryEntry)ul.elementAt(index2);
        String srcNumber = u1._workNumber;
        String trgtNumber = u2._workNumber;
        if (srcNumber != null && srcNumber.trim().length() != 0) {
            if (trgtNumber == null || trgtNumber.trim().length() == 0) {
                return 1;
            }
            // The Collator compares the numbers as text, not as numeric values, so "10" sorts
            // before "9".
            return collator.compare(srcNumber, trgtNumber);
        } else {
            if (trgtNumber == null || trgtNumber.trim().length() == 0) {
                return 0;
            } else {
                return -1;
            }
        }
    }
    public boolean equals(Object obj)  { return (obj == this); }
}
