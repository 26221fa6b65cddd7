package com.cisco.ac.common.telephony;

import com.cisco.ac.common.ACException;
import com.cisco.ac.util.ACLog;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This is the main class that interacts with the JTAPI service. This class is
 * responsible for creating JTAPI provider instances that represent the
 * JTAPI service.
 */
public class ACJTAPIProviders
{
    /**
     * Maps the login string built by ACJTAPIProvider.getLoginString to its provider, so
     * getProvider returns the stored entry for the same key instead of logging in again.
     */
    Hashtable _providers = new Hashtable();
    int _ctiReqTimeout = 0;
    boolean _jtapiDebug = true;
    /**
     * Static and shared by every instance. The block below replaces this default based on the
     * operating system, and setTraceDir changes it for all instances.
     */
    static String _traceDir = "C:\\cisco\\common\\logs\\cm\\trace\\ac\\jtrace"; // Default
    static String os = System.getProperty("os.name");

    static {
        // An os.name containing "windows" in any case, such as "Windows 10", selects the Windows
        // path. Every other system gets the Unix path.
        if (os.toLowerCase().indexOf("windows") >= 0) {
            _traceDir = "C:\\cisco\\common\\logs\\cm\\trace\\ac\\jtrace"; // Default
        } else {
            _traceDir = "/var/log/active/cm/trace/ac/jtrace"; // Default
        }

    }

    /**
     * Shared instance returned by instance(). The public constructor still allows separate
     * instances, each with its own provider table.
     */
    public static ACJTAPIProviders _instance = new ACJTAPIProviders();

    public ACJTAPIProviders()
    {
    }

    /**
     * This method is called to create a provider instance that represents the
     * JTAPI service.
     *
     * @param cmStrings A <code>String</code> array that represents the list of IP
     * addresses and/or hostnames of the Cisco Call Manager servers, in the order
     * of preference for connectivity.
     * @param username Username used to authenticate with the JTAPI service.
     * @param password Password used to authenticate with the JTAPI service.
     * @return A new <code>ACJTAPIProvider</code> object that represents the
     * logged on service for the given username.
     */
    public ACJTAPIProvider createProvider(String[] cmStrings, String username,
    String password)
    {
        ACJTAPIProvider provider = null;
        String loginStr =
        ACJTAPIProvider.getLoginString(cmStrings, username, password);

        try
        {
            // The timeout, debug flag and trace directory are read only here, so their setters
            // affect only providers created afterwards.
            provider = new ACJTAPIProvider(cmStrings, username, password,
            _ctiReqTimeout, _jtapiDebug,
            _traceDir);
            // The provider is stored before login. If login throws, it stays in the table and is
            // still returned. Null is returned only when construction itself throws.
            _providers.put(loginStr, provider);
            provider.login();
        }
        catch (ACException ex)
        {
            ACLog.error("Error while creating the provider: " + ex);
        }

        return provider;
    }

    /**
     * This method is called to retrieve the provider instance that represents
     * the JTAPI service for the given parameters.
     *
     * @param cmStrings A <code>String</code> array that represents the list of
     * Call Manager addresses in the order of preference for connectivity.
     * @param username Username used to authenticate with the JTAPI service.
     * @param password Password used to authenticate with the JTAPI service.
     * @param create Flag indicating whether or not to create a new provider if
     * the required provider does not already exist.
     * @return A <code>ACJTAPIProvider</code> object representing the logged on
     * provider.
     */
    public ACJTAPIProvider getProvider(String[] cmStrings, String username,
    String password, boolean create)
    {
        String loginStr =
        ACJTAPIProvider.getLoginString(cmStrings, username, password);
        ACJTAPIProvider provider = (ACJTAPIProvider) _providers.get(loginStr);

        if (provider != null)
        {
            return provider;
        }

        if (create)
        {
            return createProvider(cmStrings, username, password);
        }

        // Reached only when no provider is stored for the key and create is false.
        return null;
    }

    /**
    * This method is called to clean up a provider instance.
    *
     * @param provider A <code>ACJTAPIProvider</code> object that represents the
     * provider.
     */
    public void disposeProvider(ACJTAPIProvider provider)
    {
        // The entry is removed before disposal, so getProvider cannot return this provider
        // afterwards.
        _providers.remove(provider.getLoginString());
        provider.dispose();
    }

    /**
     * This method gets called and sets the new Username and password on all
     * providers that are set.
     *
     * @param username The Username to be used to login.
     * @param password The Password to be used to login.
     */
    public void setJtapiUsernamePassword(String username, String password)
    {
        // Every stored provider gets the new credentials and is restarted. The table is then
        // rebuilt under each provider's current login string.
        Enumeration elements = _providers.elements();
        ACJTAPIProvider provider;
        Hashtable updated = new Hashtable();

        while (elements.hasMoreElements())
        {
            provider = (ACJTAPIProvider) elements.nextElement();
            provider.setJtapiUsernamePassword(username, password);
            updated.put(provider.getLoginString(), provider);
            provider.restart();
        }
        _providers = updated;
    }

    /**
     * This method sets the JTAPI CTI request timeout value.
     *
     * @param ctiReqTimeout CTI request timeout value.
     */
    public void setCtiReqTimeout(int ctiReqTimeout)
    {
        _ctiReqTimeout = ctiReqTimeout;
    }

    /**
     * This method returns the current value of the JTAPI CTI request timeout.
     *
     * @return CTI request timeout value
     */
    public int getCtiReqTimeout()
    {
        return _ctiReqTimeout;
    }

    /**
     * This method sets the JTAPI Debug parameter used for providers created
     * afterwards.
     *
     * @param debug Debug parameter setting
     */
    public void setJtapiDebug(boolean debug)
    {
        _jtapiDebug = debug;
    }

    /**
     * This method returns the current value of the JTAPI Debug parameter.
     *
     * @return Debug parameter setting
     */
    public boolean getJtapiDebug()
    {
        return _jtapiDebug;
    }

    /**
     * This method sets the directory for JTAPI trace file logging.
     *
     * @param traceDir JTAPI trace file directory
     */
    public void setTraceDir(String traceDir)
    {
        _traceDir = traceDir;
    }

    /**
     * This method returns the JTAPI trace file directory
     *
     * @return JTAPI trace file directory
     */
    public String getTraceDir()
    {
        return _traceDir;
    }

    /**
     * This method check whether all the provider connection is up
     *
     * @return true if all providers are up
     */
    public boolean allProvidersUp()
    {
        // With no providers the loop is skipped and true is returned.
        Enumeration elements = _providers.elements();

        while (elements.hasMoreElements())
        {
            final ACJTAPIProvider provider = (ACJTAPIProvider) elements
                    .nextElement();

            if (!provider.inService())
            {
                return false;
            }
        }
        return true;
    }

    public static ACJTAPIProviders instance()
    {
        return _instance;
    }
}
