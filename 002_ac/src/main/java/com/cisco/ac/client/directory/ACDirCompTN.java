package com.cisco.ac.client.directory;

import com.cisco.ac.common.user.ACUser;
import com.cisco.ma.service.client.protocol.UserDirectoryEntry;

import java.text.Collator;
import java.util.Comparator;
import java.util.Vector;

/**
 * Orders entries by the displayed telephone number, compared as text and ignoring case, in either
 * of the two input modes fixed by the constructor.
 */
public class ACDirCompTN implements Comparator
{
    /**
     * ctor
     * 
     * @param  adv - true = advanced search
     */
    public ACDirCompTN ( boolean adv )
    {
        _adv = adv;
    }

    /**
     * ctor of the 001 line's directory search: compare then receives Integer positions into
     * ACDirectoryTableModel.userList(), which holds directory entries
     */
    public ACDirCompTN ()
    {
        _entries = true;
    }
    
    /**
     * compare two entries by displayed telephone number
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
            
        String t1 = u1.getDisplayTN();
        String t2 = u2.getDisplayTN();
        
        // The comparison goes character by character, not by numeric value: "200" sorts before
        // "30" because '2' precedes '3'.
        return t1.compareToIgnoreCase( t2 );
    }
    
    public boolean equals ( Object obj )
    {
        return ( ( obj == (Object) this ) ? true : false );
    }
    
    
    private boolean _adv = false;           // advanced search
    private boolean _entries = false;       // 001 line: directory entries

    // compare two directory entries by work number; null or blank ones sort first
    private int compareEntries(Object e1, Object e2) {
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
            return collator.compare(srcNumber, trgtNumber);
        } else {
            if (trgtNumber == null || trgtNumber.trim().length() == 0) {
                return 0;
            } else {
                return -1;
            }
        }
    }
}
