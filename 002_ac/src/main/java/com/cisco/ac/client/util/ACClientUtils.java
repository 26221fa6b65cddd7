/*
 * Static helpers for the client: reading text out of DOM nodes, packing two strings and a random
 * key into one length-prefixed encoded block, checking phone numbers, copying server files to
 * local disk in chunks through ACClientCommunication, and escaping XML characters.
 * getFileFromServer is the shared download step: the dial-rule loader, the directory fetch and the
 * upgrade each call it before using the file. getCorpDirectoryFromServer and upgradeClient treat a
 * count of zero or less as failure. The native library is loaded when the class is first
 * initialized, and launchHTML, and so launchHelp, depend on it.
 */
package com.cisco.ac.client.util;

import com.cisco.ac.client.ACClientCommunication;
import com.cisco.ac.client.ACGlobalSettings;
import com.cisco.ac.client.ACReadException;
import com.cisco.ac.client.i18n.ACUIBundles;
import com.cisco.ac.common.dialrules.ACDialRules;
import com.cisco.ac.common.dialrules.ACDirectoryLookupRules;
import com.cisco.ac.util.ACLog;
import com.cisco.ccm.util.Base64;
import com.cisco.ccm.util.Encoder;
import com.cisco.ccm.util.Endian;

import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.io.FileOutputStream;
import java.security.SecureRandom;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ACClientUtils
{
    // load the ACNative library which exposes only the
    // necessary native methods.
    static
    {
        // Load failures are printed and swallowed, so the class still initializes; a missing
        // library only shows up as an UnsatisfiedLinkError when launchHTML is called.
        try
        {
            System.loadLibrary("ACNative");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        catch (UnsatisfiedLinkError ex)
        {
            ex.printStackTrace();
        }
    }
    
    /**
     * Path on the server side, passed as the source to getFileChunk.
     */
    private static String 
        SERVER_PLUGINPATH = "C:\\CiscoPlugins\\Client\\CiscoWebAttendant.exe"; 
    /**
     * Relative local path: the download is written here and then executed from here.
     */
    private static String 
        CLIENT_PLUGINPATH = "bin\\CiscoWebAttendant.exe";
    
    // get the text value from the given element and tag
	public static String getTextFromElement(Element element, String tag)
		throws ACReadException
	{
		// getElementsByTagName matches descendants at any depth, and only the first match is read.
		NodeList list = element.getElementsByTagName(tag);
		if(list == null || list.getLength() == 0)
		{
			throw new ACReadException("No tag for element: " + tag);
		}

		return getTextFromNodeList(list);
	}

	// get the text value from the given document and tag
	public static String getTextFromElement(Document document, String tag)
		throws ACReadException
	{
		NodeList list = document.getElementsByTagName(tag);
        
		if(list == null || list.getLength() == 0)
		{
			throw new ACReadException("No tag for element: " + tag);
		}

		return getTextFromNodeList(list);
	}

	// get the text value from the given nodelist
	private static String getTextFromNodeList(NodeList list)
		throws ACReadException
	{
		// Returns the first child of the first match whose trimmed node value is non-empty;
		// element children have a null node value and are skipped. For children "  \n", <b/>, " 42
		// " the result is "42".
		Node node = list.item(0);
		NodeList children = node.getChildNodes();

		for(int i=0; i<children.getLength(); i++)
		{
			Node textChild = children.item(i);
			String text = textChild.getNodeValue();

			if(text != null)
			{
				text = text.trim();
				if(text.length() > 0)
				{
					return text;
				}
			}
		}

		throw new ACReadException("No value defined");
	}

    // login data of the 001 line's PKAuthenticateRequest
    public static String encryptData( String encryptedDataStr, String encryptedDataStr2)
    {
        // The key's byte length is taken from the string itself, not assumed.
        String key = createKey();
        byte[] data = null;
        int position = 0;

        if (encryptedDataStr == null) {
            encryptedDataStr = "";
        }
        if (encryptedDataStr2 == null) {
            encryptedDataStr2 = "";
        }

        // Layout is three blocks of a 4-byte length followed by that many bytes: key, first
        // string, second string; 12 covers the three length fields. For a 12-byte key, "abc" and
        // null (now "") the array is 12 + 3 + 0 + 12 = 27 bytes.
        data = new byte[ encryptedDataStr.getBytes().length + encryptedDataStr2.getBytes().length +
                         key.getBytes().length + 12 ];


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

        // The packed bytes are Base64-encoded and then passed through Encoder.
        return new Encoder().encode(Base64.encode(data));
    }

    public static String createKey()
    {
        SecureRandom random = new SecureRandom();
        byte[] data = new byte[8];
        random.nextBytes( data );

        return Base64.encode( data );
    }

	// check to see if the phone number string is valid:
	// only digits, '*', '+', '#' and the delimiters '(', ')', '-' and space are accepted
	public static boolean isValidPhoneNumber(String number)
	{
		// An empty string is valid; null throws NullPointerException. "(555) 123-4567" passes,
		// while "555.1234" fails at '.'.
		for(int i=0; i<number.length(); i++)
		{
			char c = number.charAt(i);
			if(!Character.isDigit(c) && 
			   c != '*' &&
			   c != '+' &&
			   c != '#' &&
			   c != '(' &&
			   c != ')' &&
			   c != '-' &&
			   c != ' ')
			{
				return false;
			}
		}

		return true;
	}

	// loadDialRuleXMLFile(): this loads the dial/directory lookup rules from the dial rules XML file
	public static void loadDialRuleXMLFile(boolean getFile)
	{
		ACGlobalSettings gls = ACGlobalSettings.instance();

		ACLog.debug("Loading dial/directory lookup rules...");
		if(getFile)
		{
			ACLog.debug("Getting the dial rules XML file from the server....");
			// The same path is used as the server source and the local destination. The download
			// result is ignored, so loading proceeds on whatever file is on disk.
			getFileFromServer(gls.dialRuleXMLFile(),gls.dialRuleXMLFile());
		}

		ACDialRules dr = ACDialRules.instance();
		// Dial rules and directory lookup rules are both read from the one XML file.
		dr.load(gls.dialRuleXMLFile());

		ACDirectoryLookupRules dlrs = ACDirectoryLookupRules.instance();
		dlrs.load(gls.dialRuleXMLFile());

		ACLog.debug("Loading dial/directory lookup rules done");
	}

	// getFileFromServer(): this gets the given file from the server and store local on client
	public static int getFileFromServer(String srcPath, String dstPath)
	{
		int byteCount = 0;
		FileOutputStream dstFp = null;
		try
		{
			// open the local file to write
			dstFp = new FileOutputStream(dstPath);

			// readPtr is the server offset. Each request asks for up to 100000 bytes and advances
			// by what actually arrived, so short chunks are handled.
			int readPtr = 0;
			final int len = 100000;
			byte[] data;

			ACClientCommunication cl = ACClientCommunication.instance();
            
			do
			{
				data = cl.getFileChunk(srcPath, readPtr, len);
                
				if (data.length > 0)
				{
					dstFp.write(data);
					byteCount += data.length;
					readPtr += data.length;                
					ACLog.debug("File: " + srcPath + ", copied: " + byteCount + ", offset: " + readPtr);
				}
			}
			while (data.length > 0);  // an empty chunk marks the end of file

			// Closing inside the try lets a failed flush count as an error; the close in finally
			// then runs again with its exception ignored.
			dstFp.close();

		}
		catch(Exception e)
		{
			ACLog.error("Exception getting file from server: ", e.toString());
			// Any failure, including a null chunk, reports zero even if some bytes were already
			// written; the partly written local file stays.
			byteCount = 0;
		}
		finally
		{
			if (dstFp != null)
			{
				try
				{
					dstFp.close();
				}
				catch(Exception ce)
				{
				}
			}
		}

		return byteCount;
	}

	// getCorpDirectoryFromServer(): this gets the corporate/userlist directory
	// from the server and store to local directory
	public static void getCorpDirectoryFromServer()
	{
		ACGlobalSettings gls = ACGlobalSettings.instance();

		String CorporateDirectory = "ac/userlists/CorporateDirectory.txt";
		String AutoGeneratedDirectory = "ac/userlists/AutoGenerated.txt";
        
		String dstPath = gls.getRootDir() + File.separator + gls.corpDirPath();
		if(getFileFromServer(CorporateDirectory,dstPath) <= 0)
		{
			getFileFromServer(AutoGeneratedDirectory,dstPath);
		}
	}

	// upgradeClient(): this end current client process and upgrade to newer version, once the plugin is downloaded.
	public static void upgradeClient()
	{
		// download the plugin
		ACLog.debug("Downloading client plugin from server...");
		// A failed download returns before anything is launched or stopped.
		if (getFileFromServer(SERVER_PLUGINPATH,CLIENT_PLUGINPATH) <= 0)
		{
			ACLog.error("Downloading client plugin from server failed; the client keeps running");
			return;
		}
		ACLog.debug("Downloading client plugin from server done");

		// launch the plugin
		Runtime rt = Runtime.getRuntime();
		try
		{
			rt.exec(CLIENT_PLUGINPATH);
			ACLog.debug("Client plugin launched");
		}
		catch(Exception e)
		{
			ACLog.error("Exception launching client plugin: ", e.toString());
		}

		// exit the client
		ACLog.debug("Shutting down existing client.");

		// The exit runs whether or not the launch succeeded.
		System.exit(0);
	}

    public static String normalize(String s)
    {
        // Null input gives "". For a<b & "c" the result is a&lt;b &amp; &quot;c&quot;; apostrophes
        // are left unchanged.
        StringBuffer str = new StringBuffer(64);
        int len = (s != null) ? s.length() : 0;
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            switch (ch) {
            case '<':
                str.append("&lt;");
                break;
            case '>':
                str.append("&gt;");
                break;
            case '&':
                str.append("&amp;");
                break;
            case '"':
                str.append("&quot;");
                break;
            default:
                str.append(ch);
            }
        }
	String res = str.toString();
        return res;
    }

    public static native boolean launchHTML(String host);

    // Opens the help pages at the topic of the tag, for example "speeddialgroups".
    public static void launchHelp(String tag)
    {
        // Builds the help URL by appending "?" and the tag to the localized Help_Index string.
        launchHTML(ACUIBundles.instance().globalUIBundle(Locale.getDefault()).getString("Help_Index") + "?" + tag);
    }
    
    public static boolean flavorContains(List flavorList, DataFlavor flavor )
    {
        for (int i = 0; i < flavorList.size(); i++ )
        {
            // Flavors match on their human-presentable name only, not on MIME type. Every list
            // element must be a DataFlavor or the cast fails.
            if (((DataFlavor) flavorList.get(i)).getHumanPresentableName().equals(flavor.getHumanPresentableName()))
            {
                return true;
            }
        }
        return false;
    }
}
