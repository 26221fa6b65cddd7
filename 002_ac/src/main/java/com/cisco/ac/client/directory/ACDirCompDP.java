package com.cisco.ac.client.directory;

import com.cisco.ac.common.user.ACUser;
import com.cisco.ma.service.client.protocol.UserDirectoryEntry;

import java.text.Collator;
import java.util.Comparator;
import java.util.Vector;

/**
 * Orders entries by department, ignoring case. The constructor flag sets for this object's life
 * whether compare receives ACUser objects or Integer positions into ACDirTable.userList(). Passing
 * the other kind fails with a ClassCastException.
 */
public class ACDirCompDP implements Comparator
{
    /**
     * ctor
     * 
     * @param  adv - true = advanced search
     */
    public ACDirCompDP ( boolean adv )
    {
        _adv = adv;
    }

    /**
     * ctor of the 001 line's directory search: compare then receives Integer positions into
     * ACDirectoryTableModel.userList(), which holds directory entries
     */
    public ACDirCompDP ()
    {
        _entries = true;
    }
    
    /**
     * compare two entries by department
     * 
     * @param   o1 - first to compare - either a user object (adv) or an index into 
     *              the userlist from ACDirTable (non adv)
     * @param   o2 - second to compare
     * 
     * <b>NOTE:</b> adv must always match for both objects in a given comparison.
     * 
     * @return  negative, zero or positive if the first is less than, equal to
     *          or greater than the second
     */
    public int compare ( Object o1, Object o2 )
    {
        ACUser u1, u2;
        
        if ( _entries )
            return compareEntries( o1, o2 );

        if ( ! _adv )   // indexes into the userlist from ACDirTable
        {
            Vector ul = ACDirTable.userList();
            
            int index1 = ((Integer) o1).intValue();    // index into userlist
            int index2 = ((Integer) o2).intValue();    
            
            u1 = (ACUser) ul.elementAt( index1 );            
            u2 = (ACUser) ul.elementAt( index2 );
        }
        else                // advanced search  - users
        {
            u1 = (ACUser) o1;
            u2 = (ACUser) o2;
        }
            
        String d1 = u1.getdepartment();
        String d2 = u2.getdepartment();
        
        // Departments that differ only in case, such as "Sales" and "SALES", compare as zero.
        return d1.compareToIgnoreCase( d2 );
    }
    
    public boolean equals ( Object obj )
    {
        return ( ( obj == (Object) this ) ? true : false );
    }
    
    
    private boolean _adv = false;           // advanced search
    private boolean _entries = false;       // 001 line: directory entries

    // compare two directory entries by department; null or blank ones sort first
    private int compareEntries(Object e1, Object e2) {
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
            if (trgtDept == null || trgtDept.trim().length() == 0) {
                return 0;
            } else {
                return -1;
            }
        }
    }
}
