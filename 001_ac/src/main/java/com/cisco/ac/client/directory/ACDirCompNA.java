/*
 * Comparator for the name column. Its elements are Integer indexes into ACDirectoryTableModel's
 * shared user list, and it orders the entries they point to by full name, lowercased and then
 * compared with the default-locale Collator.
 */
package com.cisco.ac.client.directory;

import com.cisco.ma.service.client.protocol.UserDirectoryEntry;

import java.text.Collator;
import java.util.Comparator;
import java.util.Vector;

// Compare by full name
public class ACDirCompNA implements Comparator {
    public int compare(Object e1, Object e2) {
        Collator collator = Collator.getInstance();
        Vector ul = ACDirectoryTableModel.userList();
        int index1 = ((Integer)e1).intValue();
        int index2 = ((Integer)e2).intValue();
        UserDirectoryEntry u1 = (UserDirectoryEntry)ul.elementAt(index1);
        UserDirectoryEntry u2 = (UserDirectoryEntry)ul.elementAt(index2);
        return collator.compare(u1._fullName.toLowerCase(), u2._fullName.toLowerCase());
    }

    public boolean equals(Object obj)  { return (obj == this); }
}
