package com.cisco.ac.client.LSS;

import com.cisco.ac.common.linestate.ACLine;
import com.cisco.ac.common.linestate.ACLineStateCallBack;

import java.util.Enumeration;
import java.util.Hashtable;

/** ACClientLine extends the ACLine class to add basic ac client side functionality
 *   Line instances are managed by the ACLines singleton
 *   Line registers call backs to receive line state events
 *   Uses attributes from superclass.
 */
public class ACClientLine extends ACLine {
	/** Create a new line object */
	public ACClientLine(String line) {
        super(line);
	}

	/** Create a new line object with an initial state */
	public ACClientLine(String line, int state) {
        super(line, state);
	}

    /**
     * Register a callback
     */
	public void registerCB(ACLineStateCallBack cb) {
		// The callback is both key and value, so registering the same callback twice keeps a
		// single entry and one unregister removes it.
		_cbTable.put(cb, cb);
	}

    /** unregister a callback
     */
	public void unregisterCB(ACLineStateCallBack cb) {
		_cbTable.remove(cb);
	}

    /** Get the list of all registered callbacks
     */
	public Enumeration getCBList() {
		return _cbTable.elements();
	}

    /**
     * Number of callbacks registered for this line
     */
	public int getCBCount() {
		return _cbTable.size();
	}

    /**
     * Hashtable rejects null keys, so registering or unregistering a null callback throws
     * NullPointerException.
     */
    private Hashtable _cbTable = new Hashtable();
}
