/*
 * Wraps an ACLoginData record so that the status and session ID are read through getters.
 * ACServerClientInterface.login returns that serializable record, and this class wraps it on the
 * client side. The status is one of the constants below: 0 means success and 1 to 9 name the
 * failure reasons.
 */
package com.cisco.ac.common.communication;

/**
 * Login result: a status code and a session ID.
 */
public class ACLogin {

    public ACLogin(int status, int session) {
        _loginData = new ACLoginData(status, session);
    }

    /**
     * Keeps the given record itself and does not copy it.
     */
    public ACLogin(ACLoginData loginData) {
        _loginData = loginData;
    }


    public int getStatus() {
        return _loginData._status;
    }

    public int getSessionID() {
        return _loginData._session;
    }

    //
    // Constants
    //
    public static final int LOGIN_SUCCESSFUL = 0;
    public static final int UNKNOWN_USERNAME = 1;
    public static final int INCORRECT_PASSWORD = 2;
    public static final int DEVICE_NOT_FOUND = 3;
    public static final int DEVICE_NOT_REGISTERED = 4;
    public static final int DEVICE_LINE_SHARED = 5;
    public static final int USER_ALREADY_LOGGEDIN = 6;
    public static final int DEVICE_ALREADY_IN_USE = 7;
    public static final int INVALID_DEVICE = 8;
    public static final int DEVICE_NOT_AUTHORIZED = 9;

    ACLoginData _loginData;

} // ACLogin
