package com.cisco.ac.client;

import java.util.Hashtable;
import java.util.Locale;

/*
    This class maps the locale names read from ACGlobalSettings to
    their "language,country" codes and back, to be able to load the
    required resourceBundle.
*/
public class ACLocaleMapper {

    private Hashtable  _localeStr;
    private Hashtable  _localeCode;
  
    public ACLocaleMapper() {

        _localeStr = new Hashtable();
        _localeCode = new Hashtable();

    }

    /*
     * This method reads the Locale data from ACGlobalSettings
     */
    public void readLocaleData() {
 
        String [] localeList   = ACGlobalSettings.instance().localeListing();
        String [] localeMap    = ACGlobalSettings.instance().localeMapping();
    
        // localeList and localeMap are parallel arrays; localeMap must be at least as long as
        // localeList. The two tables are inverses of each other, and a duplicate key keeps its
        // last value.
        if( localeList.length != 0 ) {
    
            for(int i = 0; i < localeList.length; i++) {
    
                _localeStr.put(localeList[i], localeMap[i]);
                _localeCode.put(localeMap[i], localeList[i]);
    
            }
    
        }
    
    }
  
	public String getLocaleString( Locale locale ) { 

        // The tables are refilled on every lookup. Entries are added or overwritten but never
        // removed.
        readLocaleData();
		// For example, "en_US" becomes "en,US". A locale with no country, such as "en", becomes
		// "en,". The method returns null when there is no mapping.
		String language = locale.getLanguage();
		String country = locale.getCountry();
		String langCountry = language + "," + country;
		String localeString = (String) _localeCode.get(langCountry);
		return localeString;

	}


	public Locale getLocale( String localeStr ) {

        readLocaleData();

		_localeCode.keySet();
		String locStr = (String) _localeStr.get(localeStr);

        if( locStr == null )
        {
            // An unknown name falls back to Locale.US. Mapped values must have the form "ll,CC".
            return Locale.US;
        }

        String language = locStr.substring(0, 2);
		String country = locStr.substring(3, 5);

		Locale currLocale = new Locale(language, country);

		return currLocale;
	    
	}

}
