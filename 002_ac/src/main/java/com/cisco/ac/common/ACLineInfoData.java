/*
 * Holds one line's number, index, flag bit mask, partition and busy trigger as public fields that
 * ACLineInfo reads and writes directly.
 */
package com.cisco.ac.common;

import java.io.Serializable;

/*
 *  ACLineInfoData
 */
public class ACLineInfoData implements Serializable {


public ACLineInfoData( String dn, int index, int shared, String partition, int busyTrigger ) {
    _dn = dn;
    _index = index;
    _shared = shared;
    _partition = partition;
    _busyTrigger = busyTrigger;
}


	//
	// Variables
	//
public String _dn;
public int	_index;
public int _shared;
public String _partition;
public  int _busyTrigger;
} // ACLineInfoData
