package com.cisco.ac.client.directory;

import com.cisco.ac.common.user.ACUser;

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
}
