/*
 * Gathers facts about the local server once per process: the short host name, the canonical host
 * name, the addresses the short name resolves to, and a checksum of the JTAPI jar at a fixed path
 * chosen by operating system. init fills these in, and isLocalHost compares against them, so it
 * can only match after init has run. A failed name lookup clears the initialized flag so that a
 * later init call tries again. The checksum step runs whether or not the lookup succeeded.
 */
package com.cisco.ac.server;

import com.cisco.ac.util.ACLog;
import com.cisco.ac.util.ACUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class ACBootstrap {
    /**
     * Read once when the class loads, so getACRoot keeps returning the starting working directory.
     */
    private static String           cwd = System.getProperty("user.dir");
    
    public static String
    getACRoot() {
        return ACBootstrap.cwd;
    }
    
    private ACBootstrap() {
    }
    
    public void
    init() {
        // Only initialize once
        synchronized (this) {
            if (_initialized) {
                return;
            }
            
            _initialized = true;
        }
        
        ACLog.debug("ACBootstrap: Initialization started");

        // Initialize Server Data
        try {
            InetAddress addr = InetAddress.getLocalHost();
            _hostName = addr.getHostName();
            // Strips the domain part, so "cm1.corp.local" becomes "cm1".
            if (_hostName.indexOf('.') != -1) {
                _hostName = _hostName.substring(0, _hostName.indexOf('.'));
            }
            
            _fqdnHostName  = addr.getCanonicalHostName();
            
            // The addresses come from resolving the short name, not the canonical one.
            InetAddress[] addrs = InetAddress.getAllByName(_hostName);
            _ipAddresses = new String[addrs.length];
            for (int i = 0; i < _ipAddresses.length; i++) {
                _ipAddresses[i] = addrs[i].getHostAddress();
            }
        } catch (UnknownHostException ex) {
            // Lets a later init call retry; any fields set before the failure keep their values.
            _initialized = false;
            ACLog.error("ACBootstrap Initialization: ", ex.toString());
        }
        
        ACLog.debug("ACBootstrap: Computing jtapi.jar's checksum...");
        // Runs even after a failed host lookup, against the path picked in the static block.
        _jtapiJarCheckSum = ACUtils.getJtapiFileCheckSum(_jtapiJarFile);
        ACLog.debug("ACBootstrap: ", _jtapiJarFile, " checksum: " + jtapiJarCheckSum());
        
        ACLog.debug("ACBootstrap: Initialization completed");
    }
    
    public static ACBootstrap
    instance() {
        return _instance;
    }
    
    public String[]
    ipAddresses() {
        return _ipAddresses;
    }
    
    public String
    hostName() {
        return _hostName;
    }
    
    public boolean
    isLocalHost(String address) {
        if (address == null) {
            return false;
        }
        
        // First check the hostname
        if ((_hostName != null && address.equalsIgnoreCase(_hostName))) {
            return true;
        }
        
        // then check the fqdn hostname
        if ((_fqdnHostName != null && address.equalsIgnoreCase(_fqdnHostName))) {
            return true;
        }
        
        // Now check every IP address
        if (_ipAddresses != null) {
            for (int i = 0; i < _ipAddresses.length; i++) {
                if (address.equals(_ipAddresses[i])) {
                    return true;
                }
            }
        }
        
        return false;
    }
    
    public long
    jtapiJarCheckSum() {
        return _jtapiJarCheckSum;
    }
    
    public String
    jtapiJarFile() {
        return _jtapiJarFile;
    }

    private static ACBootstrap  _instance       = new ACBootstrap();
    private boolean		        _initialized    = false;
    private String              _hostName;
    private String              _fqdnHostName;              // The FQDN hostname
    private String[]            _ipAddresses;
    protected static String     _jtapiJarFile = null;
    protected long              _jtapiJarCheckSum;
    static String               os = System.getProperty("os.name");
    
    protected static boolean    _isEnglishOnly;

    static {
	    // The path is chosen once, when the class loads: the Windows path if os.name contains
	    // "windows" in any case, otherwise the Unix path.
	    if (os.toLowerCase().indexOf("windows") >= 0) { // -1 = Not found
            _jtapiJarFile = "C:\\cisco\\cm\\jar\\jtapi.jar";
        } else {
            _jtapiJarFile = "/usr/local/cm/jar/jtapi.jar";
        }

	    // English only mode
	    _isEnglishOnly = true;
    }
}
