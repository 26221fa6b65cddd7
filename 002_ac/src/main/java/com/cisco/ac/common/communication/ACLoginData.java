/*
 * Serializable status and session pair that login returns. ACLogin reads its public fields.
 */
package com.cisco.ac.common.communication;

public class ACLoginData implements java.io.Serializable {

    public ACLoginData(int status, int session) {
        _status = status;
        _session = session;
    }


    public int _status;
    public int _session;


} // ACLoginData
