/*
 * Pairs a user name with that user's list of lines; the list is stored by reference, so any
 * changes the caller makes after construction show through getLines.
 */
package com.cisco.ac.common;

import java.io.Serializable;
import java.util.ArrayList;

/*
 * ACUserInfo
 */
public class ACUserInfo implements Serializable {

    public ACUserInfo(String userName, ArrayList lines) {
        _userName = userName;
        _lines = lines;
    }

    //
    // Members
    //

    public String getUserName() {
        return _userName;
    }

    public ArrayList getLines() {
        return _lines;
    }

    //
    // Variables
    //
    private String _userName;
    private ArrayList _lines;

} // class ACUserInfo
