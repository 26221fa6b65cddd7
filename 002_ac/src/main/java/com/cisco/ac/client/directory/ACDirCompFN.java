package com.cisco.ac.client.directory;

import com.cisco.ac.common.user.ACUser;

import java.util.Comparator;
import java.util.Vector;

/**
 * Orders entries by first name, ignoring case. It takes the same two input modes as the
 * department, last name and phone comparators, chosen once in the constructor.
 */
public class ACDirCompFN implements Comparator
{
    /**
     * ctor
     * 
     * @param  adv - true = advanced search
     */
    public ACDirCompFN ( boolean adv )
    {
        _adv = adv;
    }
    
    /**
     * compare two entries by first name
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
            // In index mode every comparison reads the shared list, so the Integers being sorted
            // must stay valid positions in it for the whole sort.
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
            
        String f1 = u1.getfirstName();
        String f2 = u2.getfirstName();
        
        return f1.compareToIgnoreCase( f2 );
    }
    
    public boolean equals ( Object obj )
    {
        return ( ( obj == (Object) this ) ? true : false );
    }
    
    
    private boolean _adv = false;           // advanced search
}
