package com.cisco.ac.client.directory;

import com.cisco.ac.client.ACMainFrame;
import com.cisco.ac.common.user.ACUser;
import com.cisco.ac.util.ACLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class provides miscellaneous functionality for ACDirTable.
 */
public class ACDirMisc
{
    /**
     * generate a transition list for the given user list and the first 'length'
     * chars of the ln (if 'lastname' is true) or fn (only if the name has
     * length >= length)
     * 
     * @param   list     - list to generate transition list for
     * @param   length   - length of substr in ln or fn for which to generate transition
     *                     list
     * @param   lastName - true = last name
     * 
     * @return  java.util.Hashtable
     */
    public static Hashtable genTransitionList ( ArrayList list, int length, boolean lastName )
    {
        // Keys are the lower-cased prefix followed by __START__ or __END__. Values are positions
        // in list, not userlist indices, and each end is exclusive. list must already be sorted by
        // the same name so that equal prefixes sit together. Example with length 1 over Abel,
        // Adams, Baker: a__START__=0, a__END__=2, b__START__=2, b__END__=3.
        Hashtable hashTbl = new Hashtable();
        
        boolean endNeeded = false;
        String currentStartPattern = null;
        
        for ( int ix = 0; ix < list.size(); ix++ )
        {
            Integer idx = (Integer) list.get( ix );
            
            int uIndex = idx.intValue();    // index into userlist
            
            ACUser user = (ACUser) ACDirTable._userList.elementAt( uIndex );
            
            String name;
            
            if ( lastName )
                name = user.getlastName();
            else
                name = user.getfirstName();
            
            // A name shorter than length closes the open run at this position and opens none, so
            // it belongs to no prefix range.
            if ( name.length() >= length )  // user name meets 'length' requirements
            {
                String subStr = name.substring( 0, length );
                
                if ( currentStartPattern == null )  // initial pass
                {
                    currentStartPattern = subStr;
                    
                    hashTbl.put( currentStartPattern.toLowerCase() + __START__, 
                                    new Integer ( ix ) );
                    
                    endNeeded = true;
                }
                else if (! regionMatches ( subStr, currentStartPattern, 
                                            currentStartPattern.length() ) )
                {
                    if ( endNeeded ) // close the previous pattern
                    {
                        endNeeded = false;

                        hashTbl.put( currentStartPattern.toLowerCase() + __END__, 
                                        new Integer ( ix ) );
                    }
                    
                    currentStartPattern = subStr;

                    hashTbl.put( currentStartPattern.toLowerCase() + __START__, 
                                    new Integer ( ix ) );
                    
                    endNeeded = true;
                }
                // else same pattern
            }
            else    // no more matches for current substr - add __END__ marker 
            {
                if ( endNeeded )
                {
                    endNeeded = false;
                    
                    hashTbl.put( currentStartPattern.toLowerCase() + __END__, 
                                    new Integer ( ix ) );                    
                }
            }
        }

        // The last open run ends at list.size(), the exclusive end of the whole list.
        if ( endNeeded ) // provide the final transition
            hashTbl.put( currentStartPattern.toLowerCase() + __END__, 
                            new Integer ( list.size() ) );    // full final dimension         
        return hashTbl;
    }
    
    /**
     * generate a transition list for the given user list and the department name. 
     * 
     * @param   list     - list to generate transition list for
     * 
     * @return  java.util.Hashtable
     */
    public static Hashtable genTransitionListByDP ( ArrayList list )
    {
        // Uses the same key scheme as genTransitionList, but over whole department names compared
        // ignoring case, and list must be sorted by department. Entries with an empty department
        // are skipped and open no range.
        Hashtable hashTbl = new Hashtable();
        
        String currentDepartmentName = "";
        
        for ( int ix = 0; ix < list.size(); ix++ )
        {
            Integer idx = (Integer) list.get( ix );
            
            int uIndex = idx.intValue();    // index into userlist            
            ACUser user = (ACUser) ACDirTable._userList.elementAt( uIndex );
            String dp = user.getdepartment();
            
            if ( dp.length() > 0 )  // not all departments will have a value
            {
                // currentDepartmentName stays empty until the first non-empty department, since
                // empty ones never reach this branch.
                if ( currentDepartmentName.equals( "" ) )  // initial pass
                {
                    currentDepartmentName = dp;
                    
                    hashTbl.put( currentDepartmentName.toLowerCase() + __START__, 
                                    new Integer ( ix ) );                    
                }
                else if (! dp.equalsIgnoreCase ( currentDepartmentName ) )
                {
                    // previous department ends before this index (exclusive end)
                    hashTbl.put( currentDepartmentName.toLowerCase() + __END__, 
                                    new Integer ( ix ) );
                    
                    currentDepartmentName = dp;

                    hashTbl.put( currentDepartmentName.toLowerCase() + __START__, 
                                    new Integer ( ix ) );                    
                }
                // else same department
            }
        }

        if (! currentDepartmentName.equals( "" ) ) // provide the final transition entry
            hashTbl.put( currentDepartmentName.toLowerCase() + __END__, 
                            new Integer ( list.size() ) );    // full final dimension         
        return hashTbl;
    }
    
    /**
     * get the user list for the selected department listed in the department list box 
     * <b> NOTE: </b> returned list may be an empty list if no users found
     * 
     * @param  selection  - dp selection (SELECT ALL or a specific department name)
     * 
     * @return java.util.ArrayList - may be empty
     */
    public static ArrayList getUserListForDP ( String selection )
    {
        // The select-all entry returns every user in last-name order instead of a department
        // slice.
        if ( regionMatches( selection, selectAll, selectAll.length() ) )
            return getUserListForLN( "" );  // caller will handle
        
        // department name selected
        
        int startIndex = 0;
        int endIndex = 0;
        
        Hashtable deptList = ACDirTable._userListTransitionDP;
        
        String dept = selection.toLowerCase();
        
        // These positions come from _userListTransitionDP and are used to slice _userListByDP, so
        // the table must have been built from that same list.
        Integer start = (Integer) deptList.get( dept + __START__ );
        startIndex = start.intValue();
        
        Integer end = (Integer) deptList.get( dept + __END__ );
        endIndex = end.intValue();
        
        if ( startIndex == 0 && endIndex == 0 )
            return new ArrayList();
        
        ArrayList list = ACDirTable._userListByDP;
        // The slice is copied so the caller can change the result without touching the shared
        // sorted list.
        list = new ArrayList( list.subList ( startIndex, endIndex ) );        
    
        return list; 
    }
    
    /**
     * get the user list for the selected dp listed in the department list box and
     * for the given pattern for ln and fn
     * <b> NOTE: </b> returned list may be an empty list if no users found
     * 
     * @param  selection - dp name
     * @param  ln        - lastname pattern
     * @param  fn        - firstname pattern
     * 
     * @return java.util.ArrayList - may be empty.
     */
    public static ArrayList getUserListForDP ( String selection, String ln, String fn )
    {
        // An empty ln or fn matches every name, since a zero-length prefix always matches. The
        // result holds Integer userlist indices.
        ArrayList list = getUserListForDP ( selection );
        
        ArrayList retValue = new ArrayList();
        
        ACUser user;
        
        Vector userList = ACDirTable.userList();
        
        for ( int ix = 0; ix < list.size(); ix++ )
        {
            Integer index = (Integer) list.get( ix );
            
            int uIndex = index.intValue();    // index into userlist
            
            user = (ACUser) userList.elementAt ( uIndex );
            
            if ( nameMatches( user, ln, fn ) )
                retValue.add ( index );
        }
        
        return retValue;
    }
    
    /**
     * get the user list sorted by ln and starting with 'pattern'
     * 
     * @param   pattern - pattern
     * 
     * @return java.util.ArrayList - may be empty.
     */
    protected static ArrayList getUserListForLN ( String pattern )
    {
        int startIndex = 0;
        int endIndex = 0;
        
        // Returns the shared sorted list itself rather than a copy, so callers must not modify it.
        if ( pattern.length() == 0 )    // so return all users by ln - sorted
            return ACDirTable._userListByLN;

        // A one-char pattern uses the one-char transition table. Longer patterns use the two-char
        // table, and patterns of three or more chars then scan that slice.
        if ( pattern.length() == 1 )    // hashtable use the list of users by ln
        { 
            Hashtable map = ACDirTable._userListOneByLN;
            
            String name = pattern.toLowerCase();
            
            Integer start = (Integer) map.get( name + __START__ );
            
            if ( start == null ) // no starting key for pattern
                return new ArrayList();
            
            startIndex = start.intValue();
            
            Integer end = (Integer) map.get( name + __END__ );
            endIndex = end.intValue();
            
            if ( startIndex == 0 && endIndex == 0 )
                return new ArrayList();
            
            ArrayList list = ACDirTable._userListByLN;
            list = new ArrayList( list.subList ( startIndex, endIndex ) );        

            return list;
        }
        
        // else length > 1

        Hashtable map = ACDirTable._userListTwoByLN;                        
        
        // Example for "smi": the "sm" range might be 40..55. The scan below finds the first "smi"
        // at 43 and the first non-match after it at 47, returning positions 43..46.
        String startsWith = pattern.substring ( 0, 2 ); // take first 2 chars       
        
        String name = startsWith.toLowerCase();
            
        Integer start = (Integer) map.get( name + __START__ );
        
        if ( start == null ) // no starting key for pattern
            return new ArrayList();
        
        startIndex = start.intValue();
        
        Integer end = (Integer) map.get( name + __END__ );
        endIndex = end.intValue();
        
        if ( startIndex == 0 && endIndex == 0 )
        {
            ACLog.debug (  "No matching pattern for:", pattern );
            return new ArrayList();
        }
        
        // we have the next level pattern slice of ln 
        
        ArrayList list = ACDirTable._userListByLN;
        
        ACLog.debug ( "Creating sublist from: " + startIndex + " to " + endIndex );
        
        list = new ArrayList( list.subList ( startIndex, endIndex ) );
        
        if ( pattern.length() == 2 ) // return the list at this level
            return list;
       
        int markStart = -1;
        // If matches run to the end of the two-char slice, no miss is found and the slice end
        // stays the bound.
        int markEnd = endIndex;
        
        Vector userList = ACDirTable.userList();
    
        // Matches are contiguous because the list is sorted by last name, so the scan stops at the
        // first miss after a hit.
        for ( int index = startIndex; index < endIndex; index++ )
        {
            // _userListByLN holds userlist indices, hence the second lookup to reach the user.
            Integer indirect = (Integer) ACDirTable._userListByLN.get( index );
            ACUser user = (ACUser) userList.elementAt( indirect.intValue() );
            
            String ln = user.getlastName();
            
            if ( markStart == -1 )  // not started
            {
                if (regionMatches ( ln, pattern, pattern.length() ))
                    markStart = index;
            }
            else
            { 
                if ( ! regionMatches ( ln, pattern, pattern.length() ) ) // no longer match
                {
                    markEnd = index;
                    break;
                }
            }
        }
        
        if ( markStart == -1 )  // no match found
        {
            ACLog.debug ( "No matching found:", pattern );
            return new ArrayList();
        }
        
        ArrayList master = ACDirTable._userListByLN;
        
        list = new ArrayList( master.subList ( markStart, markEnd ) );
        
        return list; 
    }
     
    /**
     * get the user list sorted by fn and starting with 'pattern'
     * 
     * @param   pattern - pattern
     * 
     * @return java.util.ArrayList - may be empty.
     */
    protected static ArrayList getUserListForFN ( String pattern )
    {
        int startIndex = 0;
        int endIndex = 0;
        
        // Mirrors getUserListForLN over first names. An empty pattern returns the shared list
        // itself, which must not be modified.
        if ( pattern.length() == 0 )    // so return all users by fn - sorted
            return ACDirTable._userListByFN;

        if ( pattern.length() == 1 )    // hashtable use the list of users by fn
        { 
            Hashtable map = ACDirTable._userListOneByFN;
            
            pattern = pattern.toLowerCase();
            
            Integer start = (Integer) map.get( pattern + __START__ );
            
            if ( start == null ) // no starting key for pattern
                return new ArrayList();
            
            startIndex = start.intValue();
            
            Integer end = (Integer) map.get( pattern + __END__ );
            endIndex = end.intValue();
            
            if ( startIndex == 0 && endIndex == 0 )
                return new ArrayList();
            
            ArrayList list = ACDirTable._userListByFN;
            list = new ArrayList( list.subList ( startIndex, endIndex ) );        

            return list;
        }
        
        // else length > 1

        Hashtable map = ACDirTable._userListTwoByFN;                        
        
        String startsWith = pattern.substring ( 0, 2 ); // take first 2 chars

        startsWith = startsWith.toLowerCase();
            
        Integer start = (Integer) map.get( startsWith + __START__ );
        
        if ( start == null ) // no starting key for pattern
            return new ArrayList();
        
        startIndex = start.intValue();
        
        Integer end = (Integer) map.get( startsWith + __END__ );
        endIndex = end.intValue();
        
        if ( startIndex == 0 && endIndex == 0 )
            return new ArrayList();
        
        // we have the next level pattern slice of fn 
        
        ArrayList list = ACDirTable._userListByFN;
        list = new ArrayList( list.subList ( startIndex, endIndex ) );
        
        
        if ( pattern.length() == 2 ) // return the list at this level
            return list;
       
        int markStart = -1;
        int markEnd = endIndex;
        
        Vector userList = ACDirTable.userList();
    
        for ( int index = startIndex; index < endIndex; index++ )
        {
            Integer indirect = (Integer) ACDirTable._userListByFN.get( index );
            ACUser user = (ACUser) userList.elementAt( indirect.intValue() );
            
            String fn = user.getfirstName();
            
            if ( markStart == -1 )  // not started
            {
                if (regionMatches ( fn, pattern, pattern.length() ))
                    markStart = index;
            }
            else
            { 
                if ( ! regionMatches ( fn, pattern, pattern.length() ) ) // no longer match
                {
                    markEnd = index;
                    break;
                }
            }
        }
        
        if ( markStart == -1 )  // no match found
            return new ArrayList();
        
        ArrayList master = ACDirTable._userListByFN;
        
        list = new ArrayList( master.subList ( markStart, markEnd ) );
        
        return list; 
    }
    
    /**
     * return a list of users whose fn 'startsWith' fn argument.
     * 
     * @param list     - list to apply this fn to
     * @param fname    - fname to try and match
     * @param adv      - true = search adv
     * 
     * @return java.util.ArrayList
     */
    protected static ArrayList matchFirstNames ( ArrayList list, String fname, boolean adv )
    {
        // In advanced mode list holds ACUser objects and so does the result; otherwise both hold
        // Integer userlist indices. The prefix test ignores case, and an empty fname keeps every
        // entry.
        ArrayList retValue = new ArrayList();
        Vector userList = ACDirTable.userList();
        
        for ( int ix = 0; ix < list.size(); ix++ )
        {
            if ( ! adv )
            {
                Integer index = (Integer) list.get( ix );
                
                int uIndex = index.intValue();    // index into userlist
                
                ACUser user = (ACUser) userList.elementAt ( uIndex );
                String fn = user.getfirstName();
                if ( regionMatches ( fn, fname, fname.length() ) )
                    retValue.add ( index );
            }
            else
            {
                ACUser user = (ACUser) list.get( ix );
                String fn = user.getfirstName();
                if ( regionMatches ( fn, fname, fname.length() ) )
                    retValue.add ( user );
            }
        }
        
        return retValue;
    }
  
    /**
     * return a list of users whose ln 'startsWith' lname argument.
     * 
     * @param list     - list to apply this fn to
     * @param lname    - lname to try and match
     * @param adv      - true = search adv
     * 
     * @return java.util.ArrayList
     */
    protected static ArrayList matchLastNames ( ArrayList list, String lname, boolean adv )
    {
        // Same contract as matchFirstNames, applied to last names.
        ArrayList retValue = new ArrayList();
        Vector userList = ACDirTable.userList();
        
        for ( int ix = 0; ix < list.size(); ix++ )
        {
            if ( ! adv )            
            {
                Integer index = (Integer) list.get( ix );
                
                int uIndex = index.intValue();    // index into userlist
                
                ACUser user = (ACUser) userList.elementAt ( uIndex );
                String ln = user.getlastName();
                if ( regionMatches ( ln, lname, lname.length() ) )
                    retValue.add ( index );
            }
            else
            {
                ACUser user = (ACUser) list.get( ix );
                String ln = user.getlastName();
                if ( regionMatches ( ln, lname, lname.length() ) )
                    retValue.add ( user );
            }
        }
        
        return retValue;
    }
  
    /**
     * return a list of users whose dp 'startsWith' dpname argument.
     * 
     * @param list     - list to apply this fn to
     * @param dpname   - dpname to try and match
     * @param adv      - true = search adv
     * 
     * @return java.util.ArrayList
     */
    protected static ArrayList matchDepartment ( ArrayList list, String dpname, boolean adv )
    {
        // Same contract as matchFirstNames, applied to departments. An entry with an empty
        // department matches only an empty dpname.
        ArrayList retValue = new ArrayList();
        Vector userList = ACDirTable.userList();
        
        for ( int ix = 0; ix < list.size(); ix++ )
        {
            if ( ! adv )            
            {
                Integer index = (Integer) list.get( ix );
                
                int uIndex = index.intValue();    // index into userlist
                
                ACUser user = (ACUser) userList.elementAt ( uIndex );
                String ln = user.getdepartment();
                if ( regionMatches ( ln, dpname, dpname.length() ) )
                    retValue.add ( index );
            }
            else
            {
                ACUser user = (ACUser) list.get( ix );
                String ln = user.getdepartment();
                if ( regionMatches ( ln, dpname, dpname.length() ) )
                    retValue.add ( user );
            }
        }
        
        return retValue;
    }
  
    /**
     * does ln, fn match given pattern?
     * 
     * @param user  - user object to check
     * @param ln    - lastname
     * @param fn    - firstname
     * 
     * @return boolean
     */    
    private static boolean nameMatches ( ACUser user, String ln, String fn )
    {
        String lname = user.getlastName();
        String fname = user.getfirstName();
        
        // Both prefixes must match, and an empty ln or fn places no constraint.
        if ( regionMatches ( lname, ln, ln.length() ) && regionMatches ( fname, fn, fn.length() ) )
            return true;
        
        return false;
    }
    
    /**
     * determine if the first n chars in str1 and str2 are the same
     * 
     * @param     str1 - first string
     * @param     str2 - second string
     * @param     n - number of chars to match
     * 
     */
    private static boolean regionMatches ( String str1, String str2, int n )
    {
        // A string shorter than n never matches, so "Sm" fails against "Smi" with n = 3, while n =
        // 0 always matches. Case is ignored: ("Smith", "SMI", 3) is true.
        if ( str1.length() >= n && str2.length() >= n )
        {
            str1 = str1.toLowerCase().substring( 0, n );        // sub 0-based [inclusive, exclusive)
            str2 = str2.toLowerCase().substring ( 0, n );
            
            return str1.equals ( str2 );
        }

        return false;
    }
    
    /**
     * get the column name for the given column index
     * 
     * @param   columnIndex - column index
     * 
     * @return  java.lang.String - column name
     */
    public static String getColumnName ( int columnIndex )
    {
        ACMainFrame _mainframe = ACDirTable.instance()._mainframe;
        
        // The status column has no title.
        if ( columnIndex == NCOL_ST )
            return "";
        
        if ( columnIndex == NCOL_LN )
            return _mainframe.getUIString( "Directory_Column_Title_Lastname" );

        if ( columnIndex == NCOL_FN )
            return _mainframe.getUIString( "Directory_Column_Title_Firstname" );

        if ( columnIndex == NCOL_TN )
            return _mainframe.getUIString( "Directory_Column_Title_Telephone" );

        if ( columnIndex == NCOL_DP )
            return _mainframe.getUIString( "Directory_Column_Title_Department" );

        // Indexes outside the known columns also get an empty title.
        return "";
    }
    
    public static int NCOL_ST = 0;          // status info
    public static int NCOL_LN = 1;          // ln
    public static int NCOL_FN = 2;          // fn
    public static int NCOL_TN = 3;          // telephonenumber
    public static int NCOL_DP = 4;          // department
    public static int NCOLS   = 5;          // column count

    // name column and column widths of the 001 line's directory search window
    public static int NCOL_NA = 0;
    public static int WIDTH_NA;
    public static int WIDTH_TN;
    public static int WIDTH_DP;
    
    public static final String fieldProp = "field";
    public static final String fieldST   = "ST";    // status
    public static final String fieldLN   = "LN";    // last name
    public static final String fieldFN   = "FN";    // first name
    public static final String fieldTN   = "TN";    // telephone number (primary)
    public static final String fieldDP   = "DP";    // department  
    
    public static final int MAX_DISPLAY_ENTRIES = 1000;   // max vector entries to display
    
    public static String   selectOne;       // 'Select one'
    /**
     * selectAll must be assigned before getUserListForDP runs, since its first step compares the
     * selection against it.
     */
    public static String   selectAll;       // 'Select all'
    
    /**
     * Appended to a lower-cased prefix or department name to form transition-table keys, e.g. "sm"
     * + __START__.
     */
    public static final String     __START__ = "__START__";
    public static final String     __END__   = "__END__";
}
