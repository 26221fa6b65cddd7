/*
 * Holds one java.util.Timer, created at class load and shared through instance().
 */
package com.cisco.ac.client;

import java.util.Timer;

public class ACDisplayTimer extends Timer
{
    public static ACDisplayTimer instance()
    {
	return _instance;
    }


    private static ACDisplayTimer _instance = new ACDisplayTimer();
}
