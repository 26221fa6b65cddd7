/*
 * Holds one user's first and last name, telephone and department, with constructors that each add
 * one field to the previous constructor's. The telephone is kept twice: as entered, for display,
 * and as rewritten by the ACDialRules singleton. Getters turn missing fields into empty strings,
 * while toCSV writes the last-name-first line that ACUserList.fromCSV parses back into a user.
 */
package com.cisco.ac.common.user;

import com.cisco.ac.common.dialrules.ACDialRules;

public class ACUser {

    private String                  _firstName;
    private String                  _lastName;
    private String                  _telephone;
    private String                  _displayTelephone;
    private String                  _department;

    public ACUser() {
    }

    public ACUser(String fn) {
	_firstName = fn;
    }

    public ACUser(String fn, String ln) {
	this(fn);
	_lastName = ln;
    }

    public ACUser(String fn, String ln, String tn) {
	this(fn, ln);
	_displayTelephone = tn;
	// Only the rewritten number reaches gettelephone and toCSV; getDisplayTN returns the input
	// unchanged.
	_telephone = ACDialRules.instance().applyDialRuleTo(tn);
    }

    public ACUser(String fn, String ln, String tn, String dp) {
	this(fn, ln, tn);
	_department = dp;
    }

    /**
     * The field order matches ACUserList.fromCSV: last, first, telephone, department. A null field
     * leaves an empty slot, so a user with only the first name "Ann" gives ",Ann,,".
     */
    public String toCSV() {
	StringBuffer sb = new StringBuffer();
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

    public void setfirstName(String fn) {
	_firstName = fn;
    }

    public void setlastName(String ln) {
	_lastName = ln;
    }

    public void setdepartment(String dp) {
	_department = dp;
    }

    /**
     * This keeps the same split between the displayed and the rewritten telephone as the
     * three-argument constructor.
     */
    public void settelephone(String tn) {
	_displayTelephone = tn;
	_telephone = ACDialRules.instance().applyDialRuleTo(tn);
    }

    public String getfirstName() {
	if (_firstName == null) {
	    return "";
	}
	return _firstName;
    }

    public String getlastName() {
	if (_lastName == null) {
	    return "";
	}
	return _lastName;
    }

    public String gettelephone() {
	if (_telephone == null) {
	    return "";
	}
	return _telephone;
    }

    public String getDisplayTN() {
	if (_displayTelephone == null) {
	    return "";
	}
	return _displayTelephone;
    }

    public String getdepartment() {
	if (_department == null) {
	    return "";
	}
	return _department;
    }

}
