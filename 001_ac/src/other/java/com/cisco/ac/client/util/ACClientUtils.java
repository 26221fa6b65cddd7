package com.cisco.ac.client.util;

import com.cisco.ac.client.ACGlobalSettings;
import com.cisco.ac.client.ACReadException;
import com.cisco.ac.common.dialrules.ACDialRules;
import com.cisco.ac.common.dialrules.ACDirectoryLookupRules;
import com.cisco.ac.util.ACLog;
import com.cisco.ccm.util.Base64;
import com.cisco.ccm.util.Encoder;
import com.cisco.ccm.util.Endian;

import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.security.SecureRandom;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Contains several static methods to perform common functions within the
 * client.
 *
 */
public class ACClientUtils
{

        /*
         * Extracts the first occurrence on the text value of the specified element tag name.
         * Null or whitespace is ignored.  If a tag cannot be matched or
         * no value can be retrieved, an ACReadException is thrown.
         * @param document element containing the tag
         * @param elementTag name of the element
         * @return text value of the element
         */
        public static String getTextFromElement(Element document, String elementTag) throws ACReadException
        {
	        NodeList nodes = document.getElementsByTagName( elementTag );
			// An empty match list is treated like a missing tag. Only the first match is read.
			if( (nodes != null) && (nodes.getLength()!=0) )	{
		        return getTextFromNodeList( nodes );
            } else {
                throw new ACReadException( "No tag for element: " + elementTag );
            }
        }

        /*
         * Extracts the first occurrence on the text value of the specified element tag name.
         * Whitespace or null is ignored.  If a tag cannot be matched or
         * no value can be retrieved, an ACReadException is thrown.
         * @param document document containing the element
         * @param elementTag name of the element
         * @return text value of the element
         */
        public static String getTextFromElement(Document document, String elementTag) throws ACReadException
        {
                // Same rule as the Element overload, but the search covers the whole document.
                NodeList nodes = document.getElementsByTagName( elementTag );
			if( (nodes != null)  && (nodes.getLength()!=0) ) {
			        return getTextFromNodeList( nodes );
            } else {
                throw new ACReadException( "No tag for element: " + elementTag );
            }
        }

        /*
         * Extracts the first non-blank text value of the first node in the list.
         * Null or whitespace is ignored.  If no value can be retrieved,
         * an ACReadException is thrown.
         * @param nodes  NodeList
         * @return text value of the node
         */
        private static String getTextFromNodeList(NodeList nodes) throws ACReadException
        {
                // Assume the first element is the correct one
                Node         node       = nodes.item( 0 );
                NodeList     childNodes = node.getChildNodes();
                Node         child;
                String       temp       = null;

                // Only direct children of the first node are scanned. Element children have a null
                // node value, so text nested one level deeper is never found. Comment and CDATA
                // children do have values and are returned like text.
                for( int i = 0; i < childNodes.getLength(); i++ ) {

                        child = childNodes.item( i );
                        temp = child.getNodeValue();
                        if( temp != null ) {
                                temp = temp.trim();
                                if( temp.length() > 0 ) {
                                        return temp;
            }
                }

            }
                // Reached when the node has no children or every child value is null or
                // whitespace.
                throw new ACReadException( "No value defined" );
        }

	/**
	 *  Validates that all characters in string are numbers, spaces or + ( ) - * #
	 *
	 *  @param number to check
	 *  @return true or false
	 */

	public static boolean isValidPhoneNumber(String number)
	{
		int j;
		char c;

		// An empty string passes, and a null string throws NullPointerException. Character.isDigit
		// also accepts non-ASCII digits. Letters and dots fail.
		for (j = 0; j < number.length(); j++)
		{
			c = number.charAt(j);
			if(Character.isDigit( c ) == false 	&&
				c != '('  &&
				c != ')'  &&
				c != '-'  &&
				c != ' '  &&
				c != '+'  &&
				c != '*'  &&
				c != '#'  )
				return false;
		}

		return true;
	}

   	/**
	 * Loads Dial and Directory Lookup rules from an XML file
	 */
   	public static void loadDialRuleXMLFile() {

		ACGlobalSettings gls = ACGlobalSettings.instance();

		ACLog.debug("Loading dial/directory lookup rules...");

		// we need to grab the file first
		getFileFromServer( gls.dialRuleXMLFile(), gls.dialRuleXMLFile() );

           	// now we can load it
		ACDialRules dr = ACDialRules.instance();
		// Dial rules and directory lookup rules are loaded from the same file path.
		dr.load( gls.dialRuleXMLFile() );

		ACDirectoryLookupRules dlrs = ACDirectoryLookupRules.instance();
		dlrs.load( gls.dialRuleXMLFile() );

		ACLog.debug("Loading dial/directory lookup rules done");

        }


	/**
	 * Copies a file from the server; does nothing and reports 0 bytes copied.
	 */
	public static int getFileFromServer(String srcPath, String dstPath) {

		return 0;
        }


        /**
	 * Loads User Directory From Server
	 */

        public static void getCorpDirectoryFromServer () {

          	ACGlobalSettings gls         = ACGlobalSettings.instance();
	  	String  CorporateDirectory   = gls.corpDirPath();
	  	String  AutoGeneratedDirectory  = "UserLists"+File.separator+"AutoGenerated.txt";
	  	// Both the corporate and the fallback list are copied to this one destination under the
	  	// install directory.
	  	String  dstPath    = gls.getInstallDir()+ File.separator +
                                      gls.corpDirPath();

		// A byte count of 0 or less counts as failure and triggers the fallback list. Because the
		// copy returns 0, the fallback is always attempted.
		if ( getFileFromServer(CorporateDirectory, dstPath) <=0 )	{
                       	getFileFromServer(AutoGeneratedDirectory, dstPath);
		}
        }

	/**
	 *  Launches client plugin and shutdown existing client
	 */
	public static void upgradeClient()
	{
		Runtime rt = Runtime.getRuntime();

		ACLog.debug("Downloading client plugin from server...");

		getFileFromServer(SERVER_PLUGINPATH, CLIENT_PLUGINPATH);

		ACLog.debug("Downloading client plugin from server done");

		try
		{
			 // The path is passed as-is, so a relative path depends on the process working
			 // directory.
			 rt.exec(CLIENT_PLUGINPATH);
			 ACLog.debug("Client plugin launched");
		}
		catch(Exception e)
		{
			   ACLog.error("Exception launching client plugin: ", e.toString());
		}

		ACLog.debug("Shutting down existing client.");

		// Exit runs whether or not the launch succeeded, so a failed launch still ends this
		// client.
		System.exit(0);
	}

    /**
     * Normalizes the given string.
     *
     * @param s The string to normalize.
     */
    public static String normalize(String s)
    {
       // Escapes < > & and double quotes; single quotes are left as they are. Null gives an empty
       // string. For example, a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
       StringBuffer str = new StringBuffer(64);
       int len = (s != null) ? s.length() : 0;
       for (int i = 0; i < len; i++) {
          char ch = s.charAt(i);
          switch (ch) {
          case '<': {
            str.append("&lt;");
             break;
          }
          case '>': {
          str.append("&gt;");
          break;
        }
        case '&': {
           str.append("&amp;");
           break;
        }
        case '"': {
           str.append("&quot;");
           break;
        }
        default: {
          str.append(ch);
        }
      }
      }
      return (str.toString());

    }

    public static String encryptData( String encryptedDataStr, String encryptedDataStr2)
    {
        // A fresh random key is made per call, so the same inputs give different output each time.
        String key = createKey();
        byte[] data = null;
        int position = 0;

        // Null inputs become empty strings, so their length fields are written as 0.
        if (encryptedDataStr == null) {
            encryptedDataStr = "";
        }
        if (encryptedDataStr2 == null) {
            encryptedDataStr2 = "";
        }

        // Layout: 4-byte key length, key, 4-byte length, first string, 4-byte length, second
        // string. The 12 covers the three length fields. For example, a 12-byte key with strings
        // of 3 and 5 bytes gives 12 + 3 + 5 + 12 = 32 bytes.
        data = new byte[ encryptedDataStr.getBytes().length + encryptedDataStr2.getBytes().length +
                         key.getBytes().length + 12 ];


        // Lengths are byte counts in the platform default charset. Every getBytes call must use
        // the same charset, or the length fields and the copied bytes disagree.
        int RawKeyLen = key.getBytes().length;
        Endian.toUnswappedArray( RawKeyLen, data, position );
        position += 4;
        System.arraycopy( key.getBytes(), 0, data, position, RawKeyLen );
        position += RawKeyLen;
        int password_len = encryptedDataStr.getBytes().length;
        Endian.toUnswappedArray( password_len, data, position );
        position += 4;
        System.arraycopy( encryptedDataStr.getBytes(), 0, data, position, password_len );
        position += password_len;
        int puidbase64_len = encryptedDataStr2.getBytes().length;
        Endian.toUnswappedArray( puidbase64_len, data, position );
        position += 4;
        System.arraycopy( encryptedDataStr2.getBytes(), 0, data, position, puidbase64_len );

        return new Encoder().encode(Base64.encode(data));
    }

    public static String createKey()
    {
        // Eight random bytes, returned as text through Base64.encode.
        SecureRandom random = new SecureRandom();
        byte[] data = new byte[8];
        random.nextBytes( data );

        return Base64.encode( data );
    }

    //Opens the help pages in the browser
    //tag argument is used for context-sensitive helps
    public static void launchHelp(String tag)
    {
        ACGlobalSettings gs = ACGlobalSettings.instance();
        String secondaryDir = gs.lastUserExpandedLocale();

        // shouldn't happen, but fix it if it does to "english_united_states"
        if (secondaryDir == null) {
            secondaryDir = "english_united_states";
        }

        String serverPath = DefaultServerPath;
        // Only english_united_states uses DefaultServerPath; every other locale uses ServerPath.
        if (!"english_united_states".equals(secondaryDir)) {
            serverPath = ServerPath;
        }

        // The tag is appended as a raw query string with no URL encoding.
        if (tag == null) {
            ACLog.debug("Launching help with no tag");
            BrowserControl.displayURL("http://" + gs.getPrimarySculpinServer().getIPAddress() +
                                         serverPath + secondaryDir + "/help/pophelp.html");
        } else {
            ACLog.debug("Launching help with tag: " + tag);
            BrowserControl.displayURL("http://" + gs.getPrimarySculpinServer().getIPAddress() +
                                         serverPath + secondaryDir + "/help/pophelp.html" +
                                         "?" + tag);
        }
    } // end launchHelp

    //Check if MyFlavor contain a specific DataFlavor by only comparing their human name

    public static boolean MyFlavorContains(List myFlavor, DataFlavor df)
    {

       // Only human-presentable names are compared, so flavors with different MIME types but the
       // same name still match. Every list element must be a DataFlavor, or the cast throws
       // ClassCastException.
       for (int i= 0; i< myFlavor.size(); i++)
       {
            DataFlavor tmpFlavor = (DataFlavor) myFlavor.get(i);
            if (tmpFlavor.getHumanPresentableName().equals(df.getHumanPresentableName()))
                return true;
       }

       return false;


    }


	/**
	 * Fully qualified path names to the client executable on the server
	 * and the client.   Used to check and download new client if available.
	 */
    private static String SERVER_PLUGINPATH = "C:\\CiscoPlugins\\Client\\CiscoWebAttendant.exe";
    private static String CLIENT_PLUGINPATH = "bin\\CiscoWebAttendant.exe";

    // help path on the server for non-default and default locales
    final static String ServerPath = "/ma_locales/";
    /**
     * The two help prefixes differ in their separator, so they are not interchangeable.
     */
    final static String DefaultServerPath = "/ma/locales/";

}
