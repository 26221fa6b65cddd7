package com.cisco.ac.client.directory;

import com.cisco.ac.common.user.ACUser;

import java.util.Comparator;
import java.util.Vector;

/**
 * Orders entries by last name, ignoring case. With adv false the sorted elements are Integer
 * positions into ACDirTable.userList(), not users, so sorting reorders those positions.
 */
public class ACDirCompLN implements Comparator
{
    /**
     * ctor
     * 
     * @param  adv - true = advanced search
     */
    public ACDirCompLN ( boolean adv )
    {
        _adv = adv;
    }
    
    /**
     * compare two entries by last name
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
            
        String l1 = u1.getlastName();
        String l2 = u2.getlastName();
        
        // "McKay" and "Mckay" compare as zero, so their relative order is left to the sort.
        return l1.compareToIgnoreCase( l2 );
    }
    
    public boolean equals ( Object obj )
    {
        return ( ( obj == (Object) this ) ? true : false );
    }
    
    
    private boolean _adv = false;           // advanced search
}
