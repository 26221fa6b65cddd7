package com.cisco.ac.server.LSS;

/**
 * This interface is for all objects that want to get a callback
 * when lss line states change.
 */

public interface ACLSSClientInterface {
	/**
	 * This function will be called when there is a lss change.
	 * 
	 * @param dn - the line that changed
	 * @param lostatus - the new line status
	 */
	public void lssChanged(String dn, int lostatus);
}
