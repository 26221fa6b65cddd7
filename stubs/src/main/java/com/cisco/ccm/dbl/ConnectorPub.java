package com.cisco.ccm.dbl;

/**
 * Stand-in for the connector to the cluster's publisher database. On this machine publisher and
 * local database are one, so it is the Connector with its prefs and database.
 */
public class ConnectorPub extends Connector {
    public ConnectorPub(String app) {
        super(app);
    }
}
