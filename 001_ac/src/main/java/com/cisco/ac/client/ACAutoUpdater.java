/*
 * Keeps the client installation current. It compares name-to-version tables read from a local
 * master version file with tables fetched over HTTP, once for the main package and once for a
 * separate locale set. execute drives the run: it refreshes the updater script in place, then asks
 * clientUpdateRequired and localeUpdateRequired, which fill the four tables and both counters.
 * When either says yes, updateClient downloads every differing file into a staging subdirectory,
 * checks each against a server-side checksum, shows progress in this frame's window and starts the
 * updater script with an argument list naming what was staged. Each table is loaded at most once
 * per instance and then reused by every later check.
 */
package com.cisco.ac.client;

import com.cisco.ac.client.i18n.ACResourceBundle;
import com.cisco.ac.client.i18n.ACUIBundles;
import com.cisco.ac.client.util.ACGuiUtils;
import com.cisco.ac.client.util.DownloadClient;
import com.cisco.ac.client.util.StreamCopier;
import com.cisco.ac.client.util.Unzipper;
import com.cisco.ac.common.ACException;
import com.cisco.ac.util.ACLog;

import java.awt.Container;
import java.awt.Dimension;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.EmptyBorder;

/**
 * The class is a frame only so that updateClient can show its own progress window, built by
 * buildWindow.
 */
public class ACAutoUpdater extends JFrame {
    public static String VERSION_FILE = "MasterVersion.txt";
    public static String LOCALE_VERSION_FILE = "LocaleMasterVersion.txt";
    public static String UPDATER_FILE = "update.js";
    public static String BAT_FILE = "update.bat";
    public static String JRE_FILE = "JRE.zip";
    public String nojreOption = "-nojre";
    private static final String PROTOCOL="http";
    private static final String VERSION_SEPARATOR=":";
    private static final String COMMENT_START="//";
    /**
     * Path on the server under which the package files and their checksum files are fetched by
     * _dc.
     */
    private static String SERVER_PATH="/ma/Install/Package/";
    /**
     * Name of the staging subdirectory under the install directory; updateClient empties and
     * recreates it before each download.
     */
    private static String UPDATE_DIR = "new";
    /**
     * Suffix appended to a file name to fetch that file's checksum from the server, e.g.
     * "client.jar" becomes "client.jar.Checksum".
     */
    private static String CHECKSUM_EXTENSION = ".Checksum";
   
    private String _serverName = null;
    private DownloadClient _dc;
    /**
     * Second client for the locale files, which are served from their own path rather than
     * SERVER_PATH.
     */
    private DownloadClient _localeDc;

    /**
     * The four tables map a file name to its version string. The local tables are parsed from
     * files in _installDir and the server tables are parsed from files downloaded through _dc and
     * _localeDc.
     */
    private Hashtable _localVersions = new Hashtable();
    private Hashtable _serverVersions = new Hashtable();
    private Hashtable _localLocaleVersions = new Hashtable();
    private Hashtable _serverLocaleVersions = new Hashtable();

    /**
     * Set by clientUpdateRequired and localeUpdateRequired and read by updateClient to size each
     * progress step, so one of those checks must run before updateClient.
     */
    private int _numFilesToBeUpdated = 0;
    private int _numLocaleFilesToBeUpdated = 0;
    
    private String _installDir;
    /**
     * Argument string for the updater script. It starts as the staging directory name and grows as
     * files are downloaded, and it is never reset within an instance.
     */
    private String _scriptArgs = UPDATE_DIR;

    private ACResourceBundle _dialogsBundle;
    private ACResourceBundle _messagesBundle;

    /**
     * Copied from ACMain.noJRE. When set, the JRE archive is skipped in every comparison and
     * download, and the updater script is passed nojreOption.
     */
    private boolean _noJRE = false;
    private JProgressBar _progressBar;
    private JLabel _label;

    public ACAutoUpdater(String serverName) {
	_serverName = serverName;
	_dc = new DownloadClient(PROTOCOL, _serverName, SERVER_PATH);
	_localeDc = new DownloadClient(PROTOCOL,
				       serverName, 
				       "/ma_locales/");

	// The tables are empty here, which the get*Versions methods take as "not yet loaded".
	_localVersions.clear();
	_serverVersions.clear();

	_localLocaleVersions.clear();
	_serverLocaleVersions.clear();

	_installDir = ACGlobalSettings.instance().getRootDir();

	_dialogsBundle = ACUIBundles.instance().dialogsBundle(Locale.getDefault());
	_messagesBundle = ACUIBundles.instance().messagesBundle(Locale.getDefault());

	_noJRE = ACMain.noJRE;
	if(_noJRE) {
	    ACLog.debug("No JRE is installed. So do not update it");
	}
    }

   /**
    * Returns the server's master version entry. It returns "" if the server list cannot be read
    * and null if the list has no entry for VERSION_FILE. The call fills _serverVersions as a side
    * effect, and later checks reuse that cache.
    */
   public String getServerVersion() {
	try {
	    getServerFileVersions();
	} catch(Exception e) {
	    ACLog.error("Unable to retrieve server master file Versions");
	    return "";
	}
	return (String)_serverVersions.get(VERSION_FILE);
    }

    public String getServerLocaleVersion() {
	try {
	    getServerLocaleFileVersions();
	} catch(Exception e) {
	    ACLog.error("Unable to retrieve server locale master file version");
	    return "";
	}
	return (String)_serverLocaleVersions.get(LOCALE_VERSION_FILE);
    }

    public String getLocalVersion() {
	try {
	    getLocalFileVersions();
	} catch(Exception e) {
	    ACLog.error("Unable to retrieve local master file Versions");
	    return "";
	}
	return (String)_localVersions.get(VERSION_FILE);
    }

    public String getLocalLocaleVersion() {
	try {
	    getLocalLocaleFileVersions();
	} catch(Exception e) {
	    ACLog.error("Unable to retrieve local locale file versions");
	    return "";
	}
	return (String)_localLocaleVersions.get(LOCALE_VERSION_FILE);
    }

    /**
     * Decides whether the main package needs updating. If the server list can't be read it returns
     * false, because nothing could be downloaded. If the local list can't be read it returns true,
     * so a missing local file forces an update. Equal master entries end the check early.
     * Otherwise it counts entries whose server version differs from the local one, and a missing
     * local entry counts as different.
     */
    public boolean clientUpdateRequired() {
	String serverVersion, localVersion;

	_numFilesToBeUpdated = 0;

	try {
	    getServerFileVersions();
	} catch(Exception e) {
	    ACLog.error("Unable to retrieve server master file Versions");
	    return false;
	}

	try {
	    getLocalFileVersions();
	} catch(Exception e) {
	    ACLog.error("Unable to retrieve local master file Versions");
	    return true;
	}

	try {
	    serverVersion = (String)_serverVersions.get(VERSION_FILE);
	    localVersion = (String)_localVersions.get(VERSION_FILE);
	    if(serverVersion.equals(localVersion)) {
		ACLog.debug("Master version file versions are the same. No need to update");
		return false;
	    }
	} catch(Exception e) {
	    ACLog.error("Got an exception while comparing local and server versions");
	    return false;
	}

	try {	    
	    for(Enumeration e= _serverVersions.keys(); e.hasMoreElements();) {
		String fileName = (String)e.nextElement();
		 
		// The updater script is left out of the count because scriptUpdateRequired and
		// updateScript handle it separately.
		if (UPDATER_FILE.equals(fileName)) {
		     continue;
		}

		if (_noJRE && JRE_FILE.equals(fileName)) {
		    continue;
		}
		serverVersion = (String)_serverVersions.get(fileName);
		localVersion = (String)_localVersions.get(fileName);
		if(!serverVersion.equals(localVersion)) {
		    _numFilesToBeUpdated++;
		}
	    }
	} catch(Exception e) {
	    ACLog.error("Got an exception while comparing local and server versions");
	    return false;
	}
	
	// Only a count above one triggers an update. For example, two differing entries return true,
	// while one differing entry returns false.
	if(_numFilesToBeUpdated > 1) {
	    return true;
	}

	return false;
    }

    /**
     * Same decision as clientUpdateRequired, applied to the locale tables. There are no skipped
     * names here, so every differing locale entry counts, and again a count above one is needed to
     * return true.
     */
    public boolean localeUpdateRequired() {
	String serverVersion, localVersion;

	_numLocaleFilesToBeUpdated = 0;

	try {
	    getServerLocaleFileVersions();
	} catch(Exception e) {
	    ACLog.error("Unable to retrieve server locale master file Versions");
	    return false;
	}

	try {
	    getLocalLocaleFileVersions();
	} catch(Exception e) {
	    ACLog.error("Unable to retrieve local locale master file Versions");
	    return true;
	}
	
	try {
	    serverVersion = (String)_serverLocaleVersions.get(LOCALE_VERSION_FILE);
	    localVersion = (String)_localLocaleVersions.get(LOCALE_VERSION_FILE);
	    if(serverVersion.equals(localVersion)) {
		ACLog.debug("Locale Master version file versions are the same. No need to update");
		return false;
	    }
	} catch(Exception e) {
	    ACLog.error("Got an exception while comparing local and server locale versions");
	    return false;
	}

	try {	    
	    for(Enumeration e= _serverLocaleVersions.keys(); e.hasMoreElements();) {
		String fileName = (String)e.nextElement();
		serverVersion = (String)_serverLocaleVersions.get(fileName);
		localVersion = (String)_localLocaleVersions.get(fileName);
		if(!serverVersion.equals(localVersion)) {
		    _numLocaleFilesToBeUpdated++;
		}
	    }
	} catch(Exception e) {
	    ACLog.error("Got an exception while comparing local and server locale versions");
	    return false;
	}
	
	if(_numLocaleFilesToBeUpdated > 1) {
	    return true;
	}

	return false;
    }

    /**
     * True when the server lists an updater script whose version differs from the local one,
     * including when the local list has no such entry. No server entry gives false. An unreadable
     * local list gives true.
     */
    public boolean scriptUpdateRequired() {
	String serverVersion, localVersion;

	try {
	    getServerFileVersions();
	} catch(Exception e) {
	    ACLog.error("Unable to retrieve server master file Versions");
	    return false;
	}

	try {
	    getLocalFileVersions();
	} catch(Exception e) {
	    ACLog.error("Unable to retrieve local master file Versions");
	    return true;
	}
	
	serverVersion = (String)_serverVersions.get(UPDATER_FILE);
	localVersion = (String)_localVersions.get(UPDATER_FILE);
	if(serverVersion != null && !serverVersion.equals(localVersion)) {
	    return true;
	}
	
	return false;
    }

    /**
     * Fills _localVersions from the master version file in the install directory. A table that
     * already has entries is reused without rereading the file. A file with no valid lines leaves
     * the table empty, so the next call reads it again. Read errors are logged and rethrown.
     */
    private void getLocalFileVersions() throws Exception {
	ACLog.debug("Reading local file versions");
	if(_localVersions.size() > 0) {
	    return;
	}
	FileInputStream fis = null;
	try {
	    fis = new FileInputStream(_installDir + File.separator + VERSION_FILE);
	    BufferedReader localFileReader = new BufferedReader(new InputStreamReader(fis));
	    String line;
	    while((line = localFileReader.readLine()) != null) {
		parseFileVersion(line, _localVersions);
	    }
	    fis.close();
	} catch(Exception e) {
	    ACLog.error("Got an exception while reading local file versions" + e);
	    ACLog.errorStackTrace(e);
	    throw e;
	} finally {
	    if(fis != null) {
		try {
		    fis.close();
		} catch(IOException ce) {
		}
	    }
	}
    }

    /**
     * Locale counterpart of getLocalFileVersions, reading LOCALE_VERSION_FILE into
     * _localLocaleVersions with the same caching and error rules.
     */
    private void getLocalLocaleFileVersions() throws Exception {
	ACLog.debug("Reading local locale file versions");
	if(_localLocaleVersions.size() > 0) {
	    return;
	}
	FileInputStream fis = null;
	try {
	    fis = new FileInputStream(_installDir + File.separator + LOCALE_VERSION_FILE);
	    BufferedReader localFileReader = new BufferedReader(new InputStreamReader(fis));
	    String line;
	    while((line = localFileReader.readLine()) != null) {
		parseFileVersion(line, _localLocaleVersions);
	    }
	    fis.close();
	} catch(Exception e) {
	    ACLog.error("Got an exception while reading local locale file versions" + e);
	    ACLog.errorStackTrace(e);
	    throw e;
	} finally {
	    if(fis != null) {
		try {
		    fis.close();
		} catch(IOException ce) {
		}
	    }
	}
    }

    /**
     * Downloads the master version list through _dc and parses it into _serverVersions. It follows
     * the same cache-when-non-empty rule as the local readers, so the server is contacted only
     * until the table holds an entry.
     */
    private void getServerFileVersions() throws Exception {
	ACLog.debug("Reading server file versions");
	if(_serverVersions.size() > 0 ) {
	    return;
	}
	InputStream in = null;
	// The stream is closed both in the normal path and in finally, so it is released even when
	// parsing throws.
	try {
	    in = _dc.readRemoteFile(VERSION_FILE);
	    BufferedReader networkFileReader = new BufferedReader(new InputStreamReader(in));
	    String line;
	    while((line = networkFileReader.readLine()) != null) {
		parseFileVersion(line, _serverVersions);
	    }
	    networkFileReader.close();
	    in.close();
	} catch(Exception e) {
	    ACLog.error("Got an exception while reading server file versions" + e);
	    ACLog.errorStackTrace(e);
	    throw e;
	} finally {
	    if(in != null) {
		try {
		    in.close();
		} catch(IOException ce) {
		}
	    }
	}
    }
    
    /**
     * Locale counterpart of getServerFileVersions, fetching LOCALE_VERSION_FILE through _localeDc
     * into _serverLocaleVersions.
     */
    private void getServerLocaleFileVersions() throws Exception {
	ACLog.debug("Reading server locale file versions");
	if(_serverLocaleVersions.size() >0 ) {
	    return;
	}
	InputStream in = null;
	try {
	    in = _localeDc.readRemoteFile(LOCALE_VERSION_FILE);
	    BufferedReader networkFileReader = new BufferedReader(new InputStreamReader(in));
	    String line;
	    while((line = networkFileReader.readLine()) != null) {
		parseFileVersion(line, _serverLocaleVersions);
	    }
	    networkFileReader.close();
	    in.close();
	} catch(Exception e) {
	    ACLog.error("Got an exception while reading server file versions" + e);
	    ACLog.errorStackTrace(e);
	    throw e;
	} finally {
	    if(in != null) {
		try {
		    in.close();
		} catch(IOException ce) {
		}
	    }
	}
    }

    /**
     * Parses one "name: version" line into ht. Blank lines and lines starting with "//" are
     * ignored, and a trailing "//" comment is cut off. The split happens at the first colon and
     * both sides are trimmed. For example, "client.jar : 2.1 // main" stores key "client.jar" with
     * value "2.1". A line with no colon is logged and skipped, and a repeated name overwrites the
     * earlier value.
     */
    private void parseFileVersion(String in, Hashtable ht) throws Exception {
	String fileName;
	String versionNumber;
	int index = 0;

	try {
	    if((in == null) || (in.length() == 0)) {
		return;
	    }
	    in = in.trim();
	    if(in.length() == 0) {
		return;
	    }

	    // A comment marker at position zero means the whole line is a comment, so only later
	    // markers are cut here.
	    if(!in.startsWith(COMMENT_START)) {
		index = in.indexOf(COMMENT_START);
		if(index > 0) {
		    in = in.substring(0, index);
		}
		
		index = in.indexOf(VERSION_SEPARATOR);
		if((index < 0) || (index >= in.length())) {
		    ACLog.error("Incorrect version string found\n");
		    return;
		}
		
		fileName = in.substring(0, index).trim();
		versionNumber = in.substring(index+1).trim();
		ht.put(fileName, versionNumber);
	    }
	} catch(Exception e) {
	    throw e;
	}

	return;
    }

    /**
     * Builds and shows the progress window: a bar with its percentage painted and a single status
     * label below it. updateClient calls this before touching _progressBar or _label, which are
     * null until then.
     */
    public void buildWindow() {
	setTitle(_dialogsBundle.getString("Dialog_Updater_Title"));
	setIconImage(null);

	_progressBar = new JProgressBar();
	_progressBar.setStringPainted(true);
	_progressBar.setValue(0);

	_label = new JLabel("");
	_label.setBorder(null);
	// Fixing the label height at 20 keeps the window from resizing as the status text changes.
	_label.setMinimumSize(new Dimension(200, 20));
	_label.setPreferredSize(new Dimension(200, 20));
	_label.setMaximumSize(new Dimension(500, 20));

	JPanel onePanel = new JPanel();  
	onePanel.setBorder(new EmptyBorder(20,20,20,20)); 

	onePanel.setLayout(new BoxLayout(onePanel, BoxLayout.Y_AXIS));
	onePanel.add(_progressBar);
	onePanel.add(Box.createRigidArea(new Dimension(1,10)));
	onePanel.add(_label);

	Container contentPane = getContentPane();
	contentPane.add(onePanel);
	pack();
	setVisible(true);
    }

    /**
     * Performs the update. It clears and recreates the staging directory, downloads and verifies
     * every differing client file and then every differing locale file into it, and finally
     * launches the updater script. Progress goes to 5 and then 10 during preparation, rises by
     * incSize per visited entry, is set to 90 after the downloads, and reaches 100 once the script
     * has started. Any download or verification failure is rethrown before the script runs.
     */
    public void updateClient() throws Exception {
	int incSize;

	ACLog.debug("Updating the client");

	buildWindow();

	_progressBar.setValue(5);    
	
	ACLog.debug("Cleaning up the update directory");
	_label.setText(_messagesBundle.getString("Update_Preparing_Message"));
	// Emptying the staging directory first means files left over from an earlier run are not
	// passed along with this one.
	File newDir = new File(_installDir + File.separator + UPDATE_DIR);
	if(newDir.exists()) {
	    if(newDir.isDirectory()) {
		deleteFolder(newDir);
	    } else {
		newDir.delete();
	    }
	}
	
	ACLog.debug("Creating the update directory");
	newDir.mkdirs();

	_progressBar.setValue(10);

	ACLog.debug("Beginning download");
	_label.setText(_messagesBundle.getString("Update_Downloading_Message"));
	String fileName, serverVersion, localVersion;
	// Each of the 80 progress points is shared among the counted files. For example, 3 client
	// files plus 1 locale file gives 80/4 = 20 per step. With both counts at zero the step stays
	// at 20 and no division takes place.
	incSize = 20; 

	if ((_numFilesToBeUpdated > 0) || (_numLocaleFilesToBeUpdated > 0)) {
	    incSize = (int)(80 / (_numFilesToBeUpdated+_numLocaleFilesToBeUpdated));
	}

	if(_noJRE) {
	    // Placed before any file names, so the script receives "new -nojre" followed by the staged
	    // names.
	    _scriptArgs = _scriptArgs + " " + nojreOption; // Add command line option
	}

	try {	    
	    // Uses the same skip rules as clientUpdateRequired, so the files downloaded here are the
	    // ones that were counted there.
	    for(Enumeration e= _serverVersions.keys(); e.hasMoreElements();) {
		fileName = (String)e.nextElement();

		if (UPDATER_FILE.equals(fileName)) {
		    continue;
		}

		if (_noJRE && JRE_FILE.equals(fileName)) {
		    continue;
		}
		serverVersion = (String)_serverVersions.get(fileName);
		localVersion = (String)_localVersions.get(fileName);
		if(!serverVersion.equals(localVersion)) {
		    _label.setText(_messagesBundle.getString("Update_Downloading_Message") + " " + fileName + " ...");
		    updateFileToNew(_dc, fileName);
		    // An archive is named to the script without its ".zip" part, e.g. "JRE.zip" is
		    // appended as "JRE".
		    if (fileName.indexOf(".zip") > 0) {
			fileName = fileName.substring(0, fileName.indexOf(".zip"));
		    }
		    _scriptArgs = _scriptArgs + " " + fileName;
		}
		// The bar advances for every entry visited, including ones that were already current.
		_progressBar.setValue( _progressBar.getValue()+incSize);
	    }
	    ACLog.debug("Download of client files complete");
	} catch(Exception e) {
	    throw e;
	}

	try {	    
	    // Locale files come from _localeDc but are staged in the same directory, and their names
	    // are appended to the same argument string.
	    for(Enumeration e= _serverLocaleVersions.keys(); e.hasMoreElements();) {
		fileName = (String)e.nextElement();
		serverVersion = (String)_serverLocaleVersions.get(fileName);
		localVersion = (String)_localLocaleVersions.get(fileName);
		if(!serverVersion.equals(localVersion)) {
		    _label.setText(_messagesBundle.getString("Update_Downloading_Message") + " " + fileName + " ...");
		    updateFileToNew(_localeDc, fileName);
		    if (fileName.indexOf(".zip") > 0) {
			fileName = fileName.substring(0, fileName.indexOf(".zip"));
		    }
		    _scriptArgs = _scriptArgs + " " + fileName;
		}
		_progressBar.setValue( _progressBar.getValue()+incSize);
	    }
	    ACLog.debug("Download of locale files complete");
	} catch(Exception e) {
	    throw e;
	}

	_progressBar.setValue(90);
	
	//Launch the autoUpdator script now
	ACLog.debug("Launching the auto updater script");
	_label.setText(_messagesBundle.getString("Update_Launch_Script_Message"));
	try {
	    // The script host runs the updater script from the install directory, with that directory
	    // as the working directory and the accumulated _scriptArgs on its command line.
	    Runtime rt = Runtime.getRuntime();
	    ACLog.debug("Executing the following command: WScript \"" + _installDir + File.separator + UPDATER_FILE + "\" " + getScriptArgs());
	    rt.exec("WScript \"" + _installDir + File.separator + UPDATER_FILE + "\" " + getScriptArgs(), 
		    null, 
		    new File(_installDir + File.separator));
	    _progressBar.setValue(100);
	} catch(Exception e) {
	    ACLog.error("Unable to launch the auto updater script");
	    ACLog.errorStackTrace(e);
	    throw e;
	}
    }

    /**
     * Writes a file straight into the install directory rather than the staging directory.
     * updateScript uses it for the updater script.
     */
    private void updateFileInPlace(String fileName) throws Exception {
	updateAndVerifyFile(_dc, _installDir + File.separator, fileName);
    }
    
    /**
     * Stages a file from the given client under the install directory's staging subdirectory.
     */
    private void updateFileToNew(DownloadClient dc, String fileName) throws Exception {
	updateAndVerifyFile(dc,
			    _installDir + File.separator + UPDATE_DIR + File.separator,
			    fileName);
    }

    /**
     * Downloads fileName into path and checks it. The checksum computed while copying is compared
     * with the number in the server's ".Checksum" file. For a zip, the checksum file is saved next
     * to the archive and Unzipper does the extracting and checking. Any mismatch throws
     * ACException, and I/O errors are logged and rethrown.
     */
    private void updateAndVerifyFile(DownloadClient dc, String path, String fileName) throws Exception {
	ACLog.debug("Copying file: " + fileName);
	try {
	    //Read from the remote url
	    InputStream in = dc.readRemoteFile(fileName);
	    in = new BufferedInputStream(in);
		
	    //Create a local file
	    File fp = new File(path + fileName);
	    // Rejects any name whose canonical path falls outside the target directory, such as
	    // "../x". The appended separator also stops a sibling like "newer" from passing as a child
	    // of "new".
	    if(!fp.getCanonicalPath().startsWith(new File(path).getCanonicalPath() + File.separator)) {
		in.close();
		throw new ACException("Invalid file name " + fileName);
	    }
	    
	    // Create all the directories before writing to a file
	    fp.getParentFile().mkdirs();
	    
	    // The parent directories were created above, because names may contain subdirectories.
	    FileOutputStream fout = new FileOutputStream(fp);
	    long checksum;
	    try {
		// checkCopy returns the checksum of the copied bytes, which is compared below for non-zip
		// files.
		checksum = StreamCopier.checkCopy(in, fout);
	    } finally {
		in.close();
		fout.close();
	    }
	    
	    if(fileName.endsWith(".zip")==false) {
		//Get the checksum string from the server
		InputStream checkIn = dc.readRemoteFile(fileName + CHECKSUM_EXTENSION);
		
		//Build a string out of this input stream
		String ckSumString = "";
		// The server's checksum file is read whole as text and then parsed as a long. Text that is
		// not a number makes parseLong throw, which propagates to the caller.
		long csValue = 0;
		byte buf[] = new byte[256];
		int bread;
		while(true) {
		    bread = checkIn.read(buf);
		    if(bread == -1) {
			break;
		    }
		    ckSumString = ckSumString + new String(buf, 0, bread);
		}
		
		checkIn.close();
		//Trim off any whitespace
		ckSumString = ckSumString.trim();
		//Get the long value from this string
		csValue = Long.parseLong(ckSumString);
		//compare it with the local checksum
		if(csValue != checksum) {
		    throw new ACException("Failed to verify file " + fileName);
		}
	    } else {
		//We are dealing with zipped up files. So we also checksum the zip file and not the zipped up contents
		//Read the contents of the zip file from the server
		InputStream zipChecksumIn = dc.readRemoteFile(fileName + CHECKSUM_EXTENSION);
		// For archives the checksum file is stored beside the zip instead of being compared here.
		zipChecksumIn = new BufferedInputStream(zipChecksumIn);
		
		//Create a local file
		File checkFp = new File(path + fileName + CHECKSUM_EXTENSION);
		
		// Create all the directories before writing to a file
		checkFp.getParentFile().mkdirs();
		
		FileOutputStream zipChecksumOut = new FileOutputStream(checkFp);
		//Write the contents to this file
		try {
		    StreamCopier.copy(zipChecksumIn, zipChecksumOut);
		} finally {
		    zipChecksumIn.close();
		    zipChecksumOut.close();
		}
		
		// Unzipper always receives the staging directory, whatever path this method was given. A
		// result of 0 is taken as failed verification.
		int result = Unzipper.unzipFileInPlaceandVerify(_installDir + File.separator + UPDATE_DIR + File.separator, fileName);
		if(result == 0) {
		    //zipFile verification failed
		    throw new ACException("Failed to verify the zip file " + fileName);
		}
	    }
	} catch(MalformedURLException mue) {
	    ACLog.error("Malformed URL error: " + mue + "\n");
	    throw mue;
	} catch(IOException e) {
	    ACLog.error("Error updating file: " + fileName + "\n");
	    ACLog.error("Got exception: " + e + "\n");
	    throw e;
	}
    }

    /**
     * Copies a server file to a fixed absolute directory given in the code. It does not check the
     * path or compare a checksum, and the value returned by checkCopy is discarded.
     */
    public static void updateFile(DownloadClient dc, String fileName) throws Exception {
	ACLog.debug("Copying file: " + fileName);

	try {
	    String _path = "C:\\Program Files\\Cisco\\Cisco Unified CallManager Assistant Console\\";
	    //Read from the remote url
	    InputStream in = dc.readRemoteFile(fileName);
	    in = new BufferedInputStream(in);
		
	    //Create a local file
	    File fp = new File(_path + fileName);
	    
	    FileOutputStream fout = new FileOutputStream(fp);
	    try {
		StreamCopier.checkCopy(in, fout);
	    } finally {
		in.close();
		fout.close();
	    }
	} catch(MalformedURLException mue) {
	    ACLog.error("Malformed URL error: " + mue + "\n");
	    throw mue;
	} catch(IOException e) {
	    ACLog.error("Error updating file: " + fileName + "\n");
	    ACLog.error("Got exception: " + e + "\n");
	    throw e;
	}
    }


    /**
     * Replaces the local updater script in place, so the version started later by updateClient is
     * the newest one.
     */
    public void updateScript() throws Exception {
	try {
	    updateFileInPlace(UPDATER_FILE);
	} catch(Exception e) {
	    throw e;
	}
    }

    /**
     * Stages the master version file in the update directory. As a ".txt" file it goes through the
     * plain checksum comparison.
     */
    public void updateMasterVersionFile() throws Exception {
	try {
	    updateFileToNew(_dc, VERSION_FILE);
	} catch(Exception e) {
	    throw e;
	}
    }

    /**
     * Deletes depth-first, because a directory can only be removed once its children are gone.
     */
    public void deleteFolder(File folder) {
	if(folder.isDirectory()) {
	    File[] files = folder.listFiles();
	    for(int i =0; i < files.length; i++) {
		deleteFolder(files[i]);
	    }
	    folder.delete();
	} else {
	    folder.delete();
	}
    }

    public String getScriptArgs() {
	return _scriptArgs;
    }

    /**
     * Entry point for the update check. The updater script is refreshed first. Then both
     * required-checks run, each filling its own counter for updateClient. When an update is
     * needed, every path through the block ends by exiting the process: relaunch, a cancelled
     * dialog, failure or success. When no update is needed, it returns normally.
     */
    public void execute()  {	
	ACLog.debug("Launching auto update execute");
	boolean localeUpdateRequired;
	if(scriptUpdateRequired()) { 
	    ACLog.debug("Need to update the autoupdater script. Updating");
	    try {
		updateScript();
	    } catch(Exception e) {
		ACLog.errorStackTrace(e);
		ACLog.error("Unable to update autoUpdater script");
	    }
	}

	// Both checks are called before the test, rather than inside it, so the locale check is not
	// skipped when the client check already returns true.
	boolean clientUpdateRequired = clientUpdateRequired();
	localeUpdateRequired = localeUpdateRequired();
	if(clientUpdateRequired || localeUpdateRequired) { 
	    ACLog.debug("Need to update the client. Updating...");

	    try {
		if(ACMain.instance().mainFrame() != null) {
		    ACMain.instance().mainFrame().setVisible(false);
		}
		// When a login dialog exists, the executable under the install directory is started again,
		// with nojreOption if no JRE is bundled, and this process exits.
		if(ACMain.instance().loginDialog() != null) {
		    Runtime rt = Runtime.getRuntime();
		    ACLog.debug("Relaunching the app");
		    if(ACMain.noJRE) {
			rt.exec(_installDir+File.separator +
				"AssistantConsole"+ File.separator +
				"AssistantConsole.exe " +
				nojreOption, 
				null, 
				new File(_installDir+File.separator +
					 "AssistantConsole"+File.separator));
		    } else {
			rt.exec(_installDir+File.separator +
				"AssistantConsole"+File.separator+
				"AssistantConsole.exe",
				null, new File(_installDir+File.separator+
					       "AssistantConsole"+File.separator));
		    }
		    System.exit(0);
		}
		String text = _messagesBundle.getString("Update_Message");
		int result = ACGuiUtils.showOKDialog(null,  text);
		// Cancelling the notice exits without updating. Any other choice goes on to updateClient.
		if (result == JOptionPane.CANCEL_OPTION) System.exit(0);
	    } catch(Exception e) {
		ACLog.errorStackTrace(e);
	    }

	    try {
		updateClient();
	    } catch(Exception e) {
		ACLog.error("Unable to update the client");
		ACLog.errorStackTrace(e);
		// The error dialog may itself fail, for example if a bundle key is missing. That failure
		// is only logged so the exit below still happens.
		try{
		    ACGuiUtils.showMessageDialog(null,
						 _messagesBundle.getString("Update_Error_Message"),
						 ACUIBundles.instance().globalUIBundle(Locale.getDefault()).getString("Mainframe_Title"),
						 JOptionPane.ERROR_MESSAGE);
		} catch(Exception ex) {
		    ACLog.errorStackTrace(ex);
		}
		System.exit(0);    
	    }
	    ACLog.debug("Finished updating the client. Exitting...");
	    System.exit(0);
	}
    }
}
