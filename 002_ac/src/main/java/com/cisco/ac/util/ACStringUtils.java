package com.cisco.ac.util;

import java.util.ArrayList;

public class ACStringUtils {

    /**
     * Returns an array of Strings that are the 
     * column headers in a table from a String.
     * The start index of each header is the 
     * character index in the text after it's 
     * separator.
     * 
     * @param     txt                 a string
     * @param     seperater           the separator character
     * @return                        an array of the column header Strings.
     */
    public static String[] getTokensFromString(String txt, char seperater) {
        if (txt.length() == 0) {
            return new String[0];
        }
        String longstring = txt;
        // With a trailing separator, a space is appended so that an empty last field is still
        // recorded: "a,b," yields {"a", "b", " "}.
        if (longstring.charAt(longstring.length() - 1) == seperater ) {
            longstring = longstring + " ";
        }
        int index = -1;
        ArrayList indexList = new ArrayList(3);
        // Each start offset is the position just after the previous separator. "a,,b" records
        // starts 0, 2 and 3, giving tokens "a", "" and "b".
        for (int i = 0; i < longstring.length(); i=index+1) {
            index = longstring.indexOf(seperater, i);
            indexList.add(new Integer(i));
            if (index == -1) {
                break;
            }
        }

        //now put the substrings into a String array
        int numTokens = indexList.size();
        String[] columnHeaders = new String[numTokens];
        for (int i=0; i<numTokens; i++) {
            if (i < (numTokens - 1)) {
                columnHeaders[i] = 
                    longstring.substring(((Integer)indexList.get(i)).intValue(), 
                                         ((Integer)indexList.get(i+1)).intValue() - 1);
            }  else {
                columnHeaders[i] = longstring.substring(
                                ((Integer)indexList.get(i)).intValue(), 
                                longstring.length());
            }
        }

        return columnHeaders;
    }        

}
