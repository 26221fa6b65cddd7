/*
 * Keeps pilot points in a Hashtable keyed by pkid; a repeated pkid overwrites the earlier point.
 */
package com.cisco.ac.server.DBL.VoiceMail;

import java.util.Enumeration;
import java.util.Hashtable;

public class ACVMPilotPoints {
    public Enumeration elements() {
        return pilotPoints.elements();
    }
    public void addPilotPoint(ACVMPilotPoint pilot) {
        String pkid = pilot.pkid();
        pilotPoints.put(pkid,pilot);
    }
    public ACVMPilotPoint getPilotPoint(String pkid) {
        return (ACVMPilotPoint)pilotPoints.get(pkid);
    }
    /**
     * Replaces the table rather than clearing it, so an Enumeration from elements() still sees the
     * old points.
     */
    public void clearAllPilotPoints() {pilotPoints = new Hashtable();}
    private Hashtable pilotPoints = new Hashtable();
}
