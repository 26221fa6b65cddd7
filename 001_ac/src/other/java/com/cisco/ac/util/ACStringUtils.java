/*
 * Splits text on one separator character with no quoting or trimming, keeping empty fields in
 * place.
 */
package com.cisco.ac.util;

import java.util.ArrayList;

public class ACStringUtils {

    public static String[] getTokensFromString (String str, char separator)
	{
	    // Empty input gives a zero-length array.
	    if (str.length() == 0) { 	    
		return new String[0];
	    } 
	    String longstring = str; 
	    // Padding a trailing separator makes the last empty field exist: "a,b," becomes "a,b, "
	    // and yields "a", "b", " ". Without the padding the last token would be "b,".
	    if (longstring.charAt(longstring.length()-1) == separator) { 
		longstring +=  " ";
	    }
	    int index = -1;
	    ArrayList list = new ArrayList(3);
	    int fromIndex = 0;
	    while (fromIndex < longstring.length()) {
		index = longstring.indexOf(separator, fromIndex);
		list.add(new Integer(fromIndex));
		if (index == -1) 
		    break;
		fromIndex = index + 1;
	    }
	    int count = list.size();
	    String columnHeaders[] = new String[count];
	    for (int i = 0; i < count; i++) { 
		if (i < (count-1)){
		    columnHeaders[i] = longstring.substring(
							    ((Integer)list.get(i)).intValue(), 
							    ((Integer)list.get(i+1)).intValue() -1
							    ); 
		} else {
		    columnHeaders[i] = longstring.substring(
							    ((Integer)list.get(i)).intValue(), 
							    longstring.length()
							    ); 
		}
	    }
	    return columnHeaders;
	}
    
}
