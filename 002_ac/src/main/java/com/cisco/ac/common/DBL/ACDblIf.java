/*
 * Declares no methods, only the names of directory fields. Some values differ from the constant
 * names, such as DB_FIELD_EMAIL_ADDRESS being "Mailid" and DB_FIELD_PAGER being lower-case
 * "pager", so code should use the constants and not spell the names itself.
 */
package com.cisco.ac.common.DBL;

public interface ACDblIf {

    // Public Constants
    //
    //
    // Directory Field Constants
    //
    public static final String DB_FIELD_LN = "LastName";
    public static final String DB_FIELD_FN = "FirstName";
    public static final String DB_FIELD_TN = "TelephoneNumber";
    public static final String DB_FIELD_DP = "Department";
    public static final String DB_FIELD_MI = "MiddleName";
    public static final String DB_FIELD_EMAIL_ADDRESS = "Mailid";
    public static final String DB_FIELD_FAX = "FacsimileTelephoneNumber";
    public static final String DB_FIELD_MOBILE = "Mobile";
    public static final String DB_FIELD_PAGER = "pager";
    public static final String DB_FIELD_HOME_PHONE = "HomePhone";
    public static final String DB_FIELD_TITLE = "Title";
    public static final String DB_FIELD_BUILDING = "Building";
    public static final String DB_FIELD_SITE = "Site";
}
