package com.cisco.vos.platform.api.manager;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the platform's firewall port manager: it keeps each named port's number and prints
 * each change and each port enabled. It opens no port itself.
 */
public class PortManager {
    private static final PortManager _instance = new PortManager();

    private final Map<String, Integer> _ports = new TreeMap<>();

    public static PortManager getInstance() {
        return _instance;
    }

    public synchronized void changePort(String name, int port) {
        _ports.put(name, port);
        System.out.println("PortManager: " + name + " port " + port);
    }

    public synchronized void enablePort(String name) {
        System.out.println("PortManager: " + name + " enabled" + (_ports.containsKey(name) ? " on " + _ports.get(name) : ""));
    }
}
