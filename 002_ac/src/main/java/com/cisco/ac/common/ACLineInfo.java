/*
 * Wraps one ACLineInfoData record for a single line and adds default values, bit-flag setters and
 * readers over it. The wrapper reads and writes the record's public fields directly, and getData
 * hands out that same record, so a change made through either is seen by both. The _shared field
 * is a bit mask in which PARTITION_LINE is value 1 and SHARED_LINE is value 2, so a line with both
 * set holds 3.
 */
package com.cisco.ac.common;

import java.io.Serializable;

/*
 *  ACLineInfo 
 */
public class ACLineInfo implements Serializable {


    /**
     * A line built this way has no flag bits set (REGULAR_LINE is 0), the partition "<None>" and a
     * busy trigger of 1.
     */
    public ACLineInfo( String dn, int index ) {
	_lineData = new ACLineInfoData( dn, index, REGULAR_LINE, DEFAULT_PARTITION, DEFAULT_BUSY_TRIGGER );
    }


    public ACLineInfo( String dn, int index, int busyTrigger ) {
	_lineData = new ACLineInfoData( dn, index, REGULAR_LINE, DEFAULT_PARTITION, busyTrigger );
    }


    public ACLineInfo( String dn, int index, String partition, int busyTrigger ) {
	_lineData = new ACLineInfoData( dn, index, REGULAR_LINE, partition, busyTrigger );
    }


    /**
     * Keeps the given record itself, so later changes through this wrapper also change the
     * caller's record.
     */
    public ACLineInfo( ACLineInfoData lineData ) {
	_lineData = lineData;
    }


    /**
     * Sets or clears only the SHARED_LINE bit and leaves PARTITION_LINE as it was; for example,
     * clearing it when _shared is 3 leaves 1.
     */
    public void setShared( boolean set ) {
	if ( set )
	    _lineData._shared |= SHARED_LINE;
	else
	    _lineData._shared = _lineData._shared & ~SHARED_LINE;
    }


    public void setPartitionShared( boolean set ) {
	if ( set )
	    _lineData._shared |= PARTITION_LINE;
	else
	    _lineData._shared = _lineData._shared & ~PARTITION_LINE;
    }


    /**
     * Only replaces the partition name; the PARTITION_LINE bit is changed separately, through
     * setPartitionShared.
     */
    public void setPartition( String name ) {
	_lineData._partition = name;
    }


    public ACLineInfoData getData() {
	return _lineData;
    }


    public String toString() {
	return " Line: " + getDN() + " index: " + getIndex();
    }


    public String getDN() {
	return _lineData._dn;
    }


    public int getIndex() {
	return _lineData._index;
    }


    public String getPartition() {
	return _lineData._partition;
    }


    public int getBusyTrigger() {
	return _lineData._busyTrigger;
    }


    public boolean partitionShared() {
	return ((_lineData._shared & PARTITION_LINE) != 0);
    }


    public boolean shared() {
	return ((_lineData._shared & SHARED_LINE) != 0);
    }


    //
    // Variables
    //
    public static int REGULAR_LINE = 0;
    public static int PARTITION_LINE = 1;
    public static int SHARED_LINE = 2;
    public static int DEFAULT_BUSY_TRIGGER = 1;
    public static String DEFAULT_PARTITION = "<None>";
    private ACLineInfoData _lineData;
} // ACLineInfo
