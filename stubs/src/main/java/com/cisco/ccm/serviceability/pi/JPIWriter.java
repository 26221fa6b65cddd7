package com.cisco.ccm.serviceability.pi;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the host's performance-counter writer. It keeps the counters in memory and prints
 * each change to standard output. Actions: 0 create instance, 1 delete instance, 2 increment,
 * 3 decrement, 4 set value, 5 clear. Calls return 0 for success.
 */
public class JPIWriter {
    private static final JPIWriter _instance = new JPIWriter();

    private final Map<String, Long> _counters = new TreeMap<>();
    private final Map<String, String> _instances = new TreeMap<>();

    public static JPIWriter getInstance() {
        return _instance;
    }

    public int jstatsInit(String category) {
        System.out.println("perfmon: init " + category);
        return 0;
    }

    public synchronized int jstatsUpdate(int counterClass, int instance, int counter, int action, String name, int value) {
        String key = counterClass + "/" + instance;
        String id = key + "/" + counter;
        long current = _counters.getOrDefault(id, 0L);
        switch (action) {
            case 0:
                _instances.put(key, name);
                System.out.println("perfmon: instance " + key + " " + name);
                return 0;
            case 1:
                _instances.remove(key);
                _counters.keySet().removeIf(k -> k.startsWith(key + "/"));
                System.out.println("perfmon: instance " + key + " deleted");
                return 0;
            case 2:
                current += value;
                break;
            case 3:
                current -= value;
                break;
            case 4:
                current = value;
                break;
            case 5:
                current = 0;
                break;
            default:
                return -1;
        }
        _counters.put(id, current);
        System.out.println("perfmon: " + _instances.getOrDefault(key, key) + " counter " + counter + " = " + current);
        return 0;
    }
}
