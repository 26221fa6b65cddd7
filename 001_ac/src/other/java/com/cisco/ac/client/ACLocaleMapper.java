package com.cisco.ac.client;

import java.util.Hashtable;
import java.util.Locale;

/** 
 *Provides Locale string mapping to language codes
 */

public class ACLocaleMapper {
  /**
   * Hashtable containing locale strings mapping to Lang,Country codes, string pairs
   */

  private Hashtable _localeStr = new Hashtable();
  
  /**
   * Hashtable containing Lang,Country codes mapping to locale strings, string pairs
   */
  private Hashtable _localeCode = new Hashtable();
  
  /**
   * Reads and populates the locale mapping into the hashtable list
   */
  public void readLocaleData()
  {
    // These are parallel arrays: entry i of the listing pairs with entry i of the mapping. The
    // mapping must be at least as long as the listing.
    String[] localeList =   ACGlobalSettings.instance().localeListing();  
    String[] localeMap =  ACGlobalSettings.instance().localeMapping();
    if (localeList.length != 0)
    {
      for (int i = 0; i < localeList.length; i++)
      {
        // Each call re-reads the data into both tables. Duplicate names or codes overwrite earlier
        // pairs, and no pair is ever removed.
        _localeStr.put(localeList[i], localeMap[i]);
        _localeCode.put(localeMap[i], localeList[i]);
      }  //end of for loop
    }//end of if
}
  
  /**
   * Maps the Locale object passed as a parameter to its String representation
   * @param locale Locale object which needs to be mapped to its String equivalent.
   * @return The String representation of the Locale, if available.
   ex. Locale(en,EN) to English 
   */
  public String getLocaleString(Locale locale) {
    readLocaleData();
    // Builds the "ll,CC" key from the locale's language and country, e.g. en_US gives the key "en,US". A locale
    // with no country, such as "en", gives a key that is not mapped. An unmapped locale returns null.
    String language = locale.getLanguage();
    String country = locale.getCountry();
    String langCountry =  language + "," + country;
    String localeString = (String)_localeCode.get(langCountry);
    return localeString;
  }
  
  /**
   * Maps the String representation of a locale to its equivalent Locale object
   * @param localeStr The Locale object retrieved from its string representation
   * @return The Locale represented by this String if predetermined.
   * ex. US English to Locale(en,EN)
   */

  public Locale getLocale(String localeStr) {
    readLocaleData();
    _localeCode.keySet();
    // The mapping value is expected in "ll,CC" form, e.g. "en,US" gives language "en" and country
    // "US". An unknown name yields null, and the substring call then throws NullPointerException.
    String locStr = (String)_localeStr.get(localeStr );
    String language = locStr.substring(0,2);
    String country = locStr.substring(3,5);
    Locale currLocale = new Locale(language, country);
    return currLocale;
  }
  
}
