/*
 * Holds one directory entry: first and last name, a telephone number kept in two forms, a
 * department and a call-forward-all status. Setting the number stores the raw value for display
 * and, separately, what the shared dial-rule instance makes of it; toCSV writes the dialled form.
 * The getters turn null into an empty string. Because writeExternal uses those getters, a round
 * trip brings back empty strings where fields were null. The CFA status is not serialized, so a
 * read object keeps the no-argument constructor's CFA_UNKNOWN.
 */
package com.cisco.ac.common.user;

import com.cisco.ac.common.dialrules.ACDialRules;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class ACUser implements Externalizable {
    private final  String   EMPTY_STRING = "";
    private String          _firstName;
    private String          _lastName;
    private String          _telephone;
    private String          _displayTelephone;
    private String          _department;
    /**
     * Starts as CFA_UNKNOWN in every constructor, because each one chains to the no-argument one.
     * setCfaStatus stores any int without checking it against the four constants.
     */
    private int             _cfaStatus;
    public static  int      CFA_UNKNOWN = 0;
    public static  int      NO_CFA = 1;
    public static  int      CFA_VM = 2;
    public static  int      CFA_DN = 3;
    
    public
    ACUser() {
        _cfaStatus = CFA_UNKNOWN;
    }
    
    public
    ACUser(String fn) {
        this();
        _firstName = fn;
    }
    
    public 
    ACUser(String fn, String ln) {
        this(fn);
        _lastName = ln;
    }
    
    public
    ACUser(String fn, String ln, String tn) {
      this(fn, ln);
      _displayTelephone = tn;
      // The display form keeps the number exactly as given, while the dialled form is what
      // gettelephone, toCSV and the user list's filter see.
      _telephone = ACDialRules.instance().applyDialRuleTo(tn);
    }

    public
    ACUser(String fn, String ln, String tn, String dp) {
        this(fn, ln, tn);
        _department = dp;
    }

    /**
     * Writes last,first,telephone,department, the order the user lists are read in. A null field
     * becomes an empty field, and the dialled form of the number is written rather than the
     * display form.
     */
    public String
    toCSV() {
        StringBuffer    sb = new StringBuffer();
        
        if (_lastName != null) {
            sb.append(_lastName);
        }
        sb.append(",");
        if (_firstName != null) {
            sb.append(_firstName);
        }
        sb.append(",");
        if (_telephone != null) {
            sb.append(_telephone);
        }
        sb.append(",");
        if (_department != null) {
            sb.append(_department);
        }
        return sb.toString();
    }
  
    public void
    setfirstName(String fn) {
        _firstName = fn;
    }
    
    public void
    setlastName(String ln) {
        _lastName = ln;
    }
    
    public void
    setdepartment(String dp) {
        _department = dp;
    }
    
    public void
    setCfaStatus(int status) {
        _cfaStatus = status;
    }

    public void
    settelephone(String tn) {
        // Both forms are set together so the display and dialled numbers always come from the same
        // input.
        _displayTelephone = tn;
        _telephone = ACDialRules.instance().applyDialRuleTo(tn);
    }
 
    public String
    getfirstName() {
        if (_firstName == null) {
            return "";
        }
        return _firstName;
    }
   
    public String
    getlastName() {
        if (_lastName == null) {
            return "";
        }
        return _lastName;
    }
    
    public String
    gettelephone() {
        if (_telephone == null) {
            return "";
        }
        return _telephone;
    }

    public String
    getDisplayTN() {
        if (_displayTelephone == null) {
            return "";
        }
        return _displayTelephone;
    }
    
    public String
    getdepartment() {
        if (_department == null) {
            return "";
        }
        return _department;
    }
    
    public int
    getCfaStatus() {
        return _cfaStatus;
    }
    
    @Override
    public void 
    readExternal(ObjectInput s)
    throws ClassNotFoundException, IOException {
        // Must read in the same order that writeExternal writes: first, last, dialled, display,
        // department.
        _firstName        = s.readUTF();
        _lastName         = s.readUTF();
        _telephone        = s.readUTF();
        _displayTelephone = s.readUTF();
        _department       = s.readUTF();
    }
    
    @Override
    public void 
    writeExternal(ObjectOutput s)
    throws IOException {
        // The getters are used because DataOutput.writeUTF throws on null, and they substitute an
        // empty string.
        s.writeUTF(getfirstName());
        s.writeUTF(getlastName());
        s.writeUTF(gettelephone());
        s.writeUTF(getDisplayTN());
        s.writeUTF(getdepartment());
    }
    
    /**
     * Only fields that are already non-null become empty strings, and null fields stay null. The
     * telephone goes through settelephone, so the display form is reset with it. The CFA status is
     * left unchanged.
     */
    public void
    clear() {
        if (_firstName != null) {
            setfirstName("");
        }
        if (_lastName != null) {
            setlastName("");
        }
        if (_telephone != null) {
            settelephone("");
        }
        if (_department != null) {
            setdepartment("");
        }
    }
    
}
