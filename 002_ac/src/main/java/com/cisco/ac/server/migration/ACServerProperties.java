/*
 * Migrates settings from a properties file into database tables and grants a directory role to an
 * application user. migrateToDB checks that the file exists, then readData loads it into an
 * attribute repository. readData turns the JTAPI user into an ApplicationUser, sets the hunting
 * algorithm of the listed pilot devices, and writes queue settings to the Pilot table.
 * addSuperProviderRole is a separate entry point that reads the user name back from the
 * ProcessConfig row that createAppUser writes. _source and _repository are filled by readData and
 * read by readStringValue. Each database step opens and closes its own connector; most failures
 * are logged, and some are rethrown as ACException.
 */
package com.cisco.ac.server.migration;

import com.cisco.ac.common.ACException;
import com.cisco.ac.server.DBL.ACDBLConnector;
import com.cisco.security.ims.authentication.AuthenticationImpl;

import java.io.File;
import java.io.PrintStream;
import java.sql.ResultSet;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Instances hold state: the repository loaded by readData is what later lookups read. instance()
 * hands out the single instance created when the class loads.
 */
public class ACServerProperties
{

   /**
   * Add SuperProvider Role to the AppUser named by JTAPIUsername in ProcessConfig
   */
	public void addSuperProviderRole(PrintStream logfilePS) throws ACException
   {
      ACDBLConnector conn = ACDBLConnector.getCustomConnector(logfilePS);
      ResultSet rs = null;
      String ctiUserName = null;

      logfilePS.println("ACServerProperties.addSuperProviderRole()");

      // SERVICE_TCD is concatenated as a bare number. This selects the same ProcessConfig row that
      // createAppUser updates with the migrated user name.
      String query = "SELECT paramValue FROM ProcessConfig WHERE paramName='JTAPIUsername' AND tkService=" + SERVICE_TCD;
      try
      {
         rs = conn.executeQuery(query, logfilePS);
         // The result of next() is ignored. If there is no row, getString fails on the
         // unpositioned cursor, the catch logs it, and ctiUserName stays null.
         rs.next();
         ctiUserName = rs.getString("paramValue");
         rs.close();
      }
      catch (Exception ex)
      {
         logfilePS.println("ACServerProperties.addSuperProviderRole: - Exception while querying ProcessConfig for JTAPIUsername. [" + query + "] " + ex);
      }

      // A failed query and a stored null value both end up here. Either way the method closes the
      // connector and returns without touching any mapping.
      if (ctiUserName == null)
      {
         logfilePS.println("ACServerProperties.addSuperProviderRole: - No AppUser to add role.");
         if (conn != null)
         {
            conn.close();
         }
         return;
      }

      logfilePS.println("ACServerProperties.addSuperProviderRole: - JTAPIUsername -> " + ctiUserName);

      String appUserPkid = null;
      // escapeLiteral doubles embedded quotes, so a name such as O'Neil is sent as 'O''Neil'.
      query = "SELECT pkid FROM ApplicationUser WHERE name='" + escapeLiteral(ctiUserName) + "'";
      try
      {
         rs = conn.executeQuery(query, logfilePS);
         rs.next();
         appUserPkid = rs.getString("pkid");
         rs.close();
      }
      catch (Exception ex)
      {
         logfilePS.println("ACServerProperties.addSuperProviderRole: Failed to get AppUserPkid for " + ctiUserName + " [" + query + "] " + ex);
         conn.close();
         return;
      }

      // SUPERPROVIDER_ROLE already carries its own single quotes, so it is appended without adding
      // any.
      query = "SELECT pkid FROM DirGroup WHERE name=" + SUPERPROVIDER_ROLE;
      String rolePkid = null;
      try
      {
         rs = conn.executeQuery(query, logfilePS);
         rs.next();
         rolePkid = rs.getString("pkid");
         rs.close();
      }
      catch (Exception ex)
      {
         logfilePS.println("ACServerProperties.addSuperProviderRole: Failed to query DirGroup for SuperProviderRole. ["
                 + query + "] " + ex);
         conn.close();
         return;
      }

      logfilePS.println("ACServerProperties.addSuperProviderRole: adding SuperProvider role to AppUser.");

      boolean alreadySuperProvider = false;
      // This lookup guards against inserting a second identical user-to-role mapping. If the
      // lookup itself fails, alreadySuperProvider stays false and the insert below is still tried.
      query = "SELECT pkid FROM ApplicationUserDirGroupMap WHERE fkApplicationUser='" + escapeLiteral(appUserPkid) + "' AND fkDirGroup='"
              + escapeLiteral(rolePkid) + "'";
      try
      {
         rs = conn.executeQuery(query, logfilePS);
         if (rs.next())
         {
            logfilePS.println("ACServerProperties.addSuperProviderRole: already a superProvider.");
            alreadySuperProvider = true;
         }
         rs.close();
      }
      catch (Exception ex)
      {
         logfilePS.println("ACServerProperties.addSuperProviderRole: Failed to query ApplicationUserDirGroupMap. ["
                 + query + "] " + ex);
         // try to add it anyway.
      }

      if (!alreadySuperProvider)
      {
         query = "INSERT INTO ApplicationUserDirGroupMap (fkApplicationUser, fkDirGroup) VALUES ('" + escapeLiteral(appUserPkid) + "', '"
                 + escapeLiteral(rolePkid) + "')";
         try
         {
            // If the insert fails, the method returns early, and the ApplicationUserDeviceMap
            // cleanup below is skipped for this user.
            conn.execute(query);
         }
         catch (Exception ex)
         {
            logfilePS.println("ACServerProperties.addSuperProviderRole: Failed to insert into ApplicationUserDirGroupMap. ["
                    + query + "] " + ex);
            conn.close();
            return;
         }
      }

      logfilePS.println("ACServerProperties.addSuperProviderRole: Deleting rows from ApplicationUserDeviceMap.");

      // This runs whether the role was just added or was already present. It removes every device
      // mapping of the application user, and a failure here is only logged.
      query = "DELETE FROM ApplicationUserDeviceMap WHERE fkapplicationuser='" + escapeLiteral(appUserPkid) + "'";
      try
      {
         conn.execute(query);
      }
      catch (Exception ex)
      {
         logfilePS.println("ACServerProperties.addSuperProviderRole: Failed to delete from ApplicationUserDeviceMap . ["
                 + query + "] " + ex);
      }

      conn.close();
      logfilePS.println("ACServerProperties.addSuperProviderRole: done.");
   }

   /**
    * filePath names a directory that should contain ACServer.properties. A missing file is treated
    * as nothing to migrate. Any ACException from readData, including a missing JTAPI key, is
    * logged and replaced by a new ACException that carries only a fixed message.
    */
   public void migrateToDB(String filePath, PrintStream logfilePS) throws ACException
   {
      logfilePS.println("ACServerProperties.migrateToDB()");
      String fileName = filePath + File.separator + ACSERVERPROPERTIES_FILE;
      File fp = new File(fileName);
      if (!fp.exists())
      {
         logfilePS.println("ACServerProperties.migrateToDB() - There is no ACServer.properties - needs no migration.");
         return;
      }

      logfilePS.println("ACServerProperties.migrateToDB() - There is ACServer.properties - needs migration.");
      try
      {
         readData(fileName, logfilePS);
      }
      catch (ACException ex)
      {
         logfilePS.println("ACServerProperties.migrateToDB() - Failed to read the ACServer.properties. " + ex);
         throw new ACException("Failed to read ACServer.properties");
      }
   }

   // read the file and write the data to the database.
   private void readData(String fileName, PrintStream logfilePS) throws ACException
   {
      logfilePS.println("ACServerProperties.readData()");
      // Both fields are replaced on each call. readStringValue reads _repository, so every lookup
      // below must come after read() succeeds.
      _source = new ACFileAttributeSource("Server Attributes", fileName);
      try
      {
         _repository = new ACAttributeRepository(_source);
         _repository.read();
      }
      catch (Exception e)
      {
         logfilePS.println("ACServerProperties.readData() - Failed to read the ACServer.properties. " + e);
         throw new ACException("Failed to read ACServer.properties");
      }
      
      // Retain username which is later used to create the app user
      // (also used to update the TCD ProcessConfig table).
      String ctiUserName = readStringValue(JTAPI_USERNAME);

      // The JTAPI password must be present but is not stored.
      readStringValue(JTAPI_PASSWORD);

      // Migrate the CTI user to an application user.
      createAppUser(ctiUserName,  logfilePS);

      // The JTAPI username and password lookups above are not caught, so a missing key aborts
      // readData. A missing round-robin key, by contrast, is swallowed silently and leaves pilots
      // null.
      String pilots = null;
      try
      {
         pilots = readStringValue(ROUND_ROBIN_PILOT);
      }
      catch (Exception e)
      {
      }
      try
      {
         if (pilots != null)
         {
            // A value such as "P1, P2" yields the trimmed tokens "P1" and "P2". Each one is passed
            // with algorithm value 2.
            StringTokenizer tokenizer = new StringTokenizer(pilots, ",");
            while (tokenizer.hasMoreElements())
            {
               String token = tokenizer.nextToken().trim();
               // When setHuntingAlgorithm throws, the loop stops and the rest of this list is
               // skipped. The catch below logs the failure under a "No Round_Robin" message.
               setHuntingAlgorithm(token, 2, logfilePS);
            }
         }
      }
      catch (Exception e)
      {
         logfilePS.println("ACServerProperties.readData() - No Round_Robin_Pilot_Points in ACServer.properties. " + e);
      }
      
      // The reset keeps a missing broadcast key from reprocessing the round-robin list with value
      // 3.
      pilots = null;
      try
      {
         pilots = readStringValue(BROADCAST_PILOT);
      }
      catch (Exception e)
      {
         logfilePS.println("ACServerProperties.readData() - No Broadcast_Pilot_Points in ACServer.properties. " + e);
      }
      try
      {
         if (pilots != null)
         {
            StringTokenizer tokenizer = new StringTokenizer(pilots, ",");
            while (tokenizer.hasMoreElements())
            {
               String token = tokenizer.nextToken().trim();
               // Broadcast pilots get value 3. As above, a thrown exception skips the rest of the
               // list.
               setHuntingAlgorithm(token, 3, logfilePS);
            }
         }
      }
      catch (Exception e)
      {
         logfilePS.println("ACServerProperties.readData() - Error parsing Broadcast_Pilot_Points in ACServer.properties. " + e);
      }
      
      // Now, read the parameters for Pilot Queue and add that to Pilot Table.      
      String params = null;
      try
      {
         params = readStringValue(PILOT_PARAMS);
      }
      catch (Exception e)
      {
         logfilePS.println("ACServerProperties.readData() - No Pilot Params in ACServer.properties. " + e);
      }

      try
      {
         if (params != null)
         {
            // Commas separate pilot entries and colons separate fields within an entry.
            // "P1:true:10:30,P2" becomes the two entries "P1:true:10:30" and "P2".
            StringTokenizer tokenizer = new StringTokenizer(params, ",");
            while (tokenizer.hasMoreElements())
            {
               String token = tokenizer.nextToken().trim();
               // An entry whose device cannot be found is skipped inside processPilotQueueParams.
               // A failed Pilot update throws instead and stops the remaining entries.
               processPilotQueueParams(token, logfilePS);
            }
         }
      }
      catch (Exception e)
      {
         logfilePS.println("ACServerProperties.readData() - Error parsing Pilot Params in ACServer.properties. " + e);
      }
   }

   // params format: pilot[:queueEnable[:queueSize[:holdTime]]]
   private void processPilotQueueParams(String params, PrintStream logfilePS) throws ACException
   {
      // These defaults apply to every field the entry omits. "P2" alone gives queueEnable false,
      // queueSize 32 and holdTime 0.
      boolean queueEnable = false;
      int holdTime = DEFAULT_HOLD_TIME;
      int queueSize = DEFAULT_QUEUE_SIZE;

      logfilePS.println("ACServerProperties.processPilotQueueParams() [" + params + "]");
      StringTokenizer tokenizer = new StringTokenizer(params, ":");
      // Only an empty or all-colon entry has no tokens. Such an entry returns before any database
      // work.
      if (!tokenizer.hasMoreElements())
      {
         return;
      }

      String pilot = tokenizer.nextToken().trim();

      // StringTokenizer drops empty fields, so values shift left. In "P1::10" the "10" is read as
      // queueEnable, which gives false, and queueSize keeps 32.
      if (tokenizer.hasMoreElements())
      {
         String token = tokenizer.nextToken().trim();
         // Boolean yields true only for "true" in any letter case. Any other text, such as "yes"
         // or "1", gives false.
         queueEnable = new Boolean(token).booleanValue();
      }

      if (tokenizer.hasMoreElements())
      {
         String token = tokenizer.nextToken().trim();
         try
         {
            // A non-numeric value such as "abc" is logged, and the default is kept.
            queueSize = new Integer(token).intValue();
         }
         catch (Exception e)
         {
            logfilePS.println ("ACServerProperties.processPilotQueueParams() - Error parsing queueSize. " + e);
         }
      }

      if (tokenizer.hasMoreElements())
      {
         String token = tokenizer.nextToken().trim();
         try
         {
            holdTime = new Integer(token).intValue();
         }
         catch (Exception e)
         {
            logfilePS.println ("ACServerProperties.processPilotQueueParams() - Error parsing holdTime. " + e);
         }
      }
     
      // This method and setHuntingAlgorithm create a fresh connector per call. Every exit path
      // below closes it.
      ACDBLConnector conn = new ACDBLConnector();

      // write it to DB, first get fkDevice
      String query = "SELECT pkid FROM Device WHERE Name='" + escapeLiteral(pilot) + "'";
      ResultSet rs = null;
      String fkDevice = null;
      int rowCount = -1;
      try
      {
         rs = conn.executeQuery(query, logfilePS);
         // A pilot with no Device row makes getString fail. The catch then logs and skips only
         // this entry, without throwing.
         rs.next();
         fkDevice = rs.getString("pkid");
         rs.close();
      }
      catch (Exception ex)
      {
         logfilePS.println ("ACServerProperties.processPilotQueueParams() " +
            "Failed to fetch db for pilotPoint - " + pilot + "; " + ex);
         logfilePS.println ("Skipping this pilot point.");
         conn.close();
         return;
      }

      // Both a null and an empty pkid count as not found.
      if (fkDevice == null || "".equals(fkDevice))
      {
         logfilePS.println ("ACServerProperties.processPilotQueueParams() - device not found for pilot - " + pilot);
         conn.close();
         return;
      }

      logfilePS.println ("ACServerProperties.processPilotQueueParams() - device found for pilot - " + pilot + "[" + fkDevice + "]");

      // update Pilot table for the row with fkDevice
      query = "UPDATE Pilot SET queuesize='" + queueSize + "', " +
              "queueholdtimeinsecs='" + holdTime + "', " +
              "isqueueenabled='" + (queueEnable==true? "t" : "f") + "' " +
              "WHERE fkDevice='" + escapeLiteral(fkDevice) + "'";
      try
      {
         // The numbers are written as quoted strings, and the flag as 't' or 'f'. rowCount is 0
         // when the device has no Pilot row, and that case is only logged.
         rowCount = conn.executeUpdate(query);
      }
      catch (Exception ex)
      {
         logfilePS.println ("ACServerProperties.processPilotQueueParams() - Failed to update queue params for pilotPoint - " + pilot + "; " + ex);
         conn.close();
         // Unlike a failed device lookup, a failed update is rethrown. readData then skips the
         // remaining pilot entries.
         throw new ACException("Failed to update queue params for pilot Device.");
      }

      logfilePS.println ("ACServerProperties.processPilotQueueParams() - affected number of rows - " + rowCount);
      conn.close();
   }

   /**
    * The value is cast to String. A missing key becomes an ACException naming the key, so callers
    * can tell a required key from an optional one only by whether they catch it.
    */
   private String readStringValue(String key) throws ACException
   {
      String s = (String) _repository.lookup(key);
      if (s == null)
      {
         throw new ACException(key + ": no such key");
      }
      return s;
   }

   // Doubles single quotes so the value stays within an SQL string literal.
   private static String escapeLiteral(String value)
   {
      // For example, "it's" becomes "it''s". A null input returns null, which concatenation then
      // writes as the text null between the quotes.
      return value == null ? null : value.replace("'", "''");
   }

   /**
    * Returns the instance built in the static initializer. Its repository is empty until
    * migrateToDB has read a file.
    */
   public static ACServerProperties instance()
   {
      return _instance;
   }

   /**
    * A failed device lookup throws here, and a missing Device row usually fails getString the same
    * way. processPilotQueueParams only skips in that case. huntingAlgorithm is written as a quoted
    * string into tkhuntalgorithmforac.
    */
   public void setHuntingAlgorithm(String pilotName, int huntingAlgorithm, PrintStream logfilePS) throws ACException
   {
      logfilePS.println("ACServerProperties.setHuntingAlgorithm() [" + pilotName + "][" + huntingAlgorithm + "]");
      ACDBLConnector conn = new ACDBLConnector();
      // write it to DB, first get fkDevice
      String query = "SELECT pkid FROM Device WHERE Name='" + escapeLiteral(pilotName) + "'";
      ResultSet rs = null;
      String fkDevice = null;
      int rowCount = -1;
      try
      {
         rs = conn.executeQuery(query, logfilePS);
         rs.next();
         fkDevice = rs.getString("pkid");
         rs.close();
      }
      catch (Exception ex)
      {
         logfilePS.println ("ACServerProperties.setHuntingAlgorithm() Failed to fetch db for pilotPoint - " + pilotName + "; " + ex);
         conn.close();
         throw new ACException("Failed to get pkid for pilot Device.");
      }
      // This branch is reached only when a row exists but its pkid column is null.
      if (fkDevice == null)
      {
         logfilePS.println ("ACServerProperties.setHuntingAlgorithm() - device not found for pilot - " + pilotName);
         conn.close();
         return;
      }
      else
      {
         logfilePS.println ("ACServerProperties.setHuntingAlgorithm() - device found for pilot - " + pilotName + "[" + fkDevice + "]");
      }

      // update Pilot table for the row with fkDevice
      query = "UPDATE Pilot SET tkhuntalgorithmforac='" + huntingAlgorithm + "' WHERE fkDevice='"+escapeLiteral(fkDevice)+"'";
      try
      {
         // rowCount is 0 when the device exists but has no Pilot row. That is logged and is not an
         // error.
         rowCount = conn.executeUpdate(query);
      }
      catch (Exception ex)
      {
         logfilePS.println ("ACServerProperties.setHuntingAlgorithm() - Failed to update HuntingAlgorithm for pilotPoint - " + pilotName + "; " + ex);
         conn.close();
         throw new ACException("Failed to update HuntingAlgorithm for pilot Device.");
      }
      logfilePS.println ("ACServerProperties.setHuntingAlgorithm() - affected number of rows - " + rowCount);
      conn.close();
   }

   /**
    * Turns the EndUser whose userid equals name into an ApplicationUser with the same name. The
    * method never throws: each failure is logged, and most failures close the connector and
    * return. Because those returns happen part-way, the earlier deletes may already have taken
    * effect.
    */
   private void createAppUser (String name, PrintStream logfilePS)
   {
      ACDBLConnector conn = new ACDBLConnector();
      ResultSet rs = null;
      String appUserPkid;
      String userPkid;
      String devicePkid;

      // get encrypted appUser password from platformConfig.xml
      readAppUserPassword(logfilePS);

      // delete the user corresponding to this name
      String query = "SELECT pkid FROM EndUser WHERE userid='" + escapeLiteral(name) + "'";
      userPkid = "";
      try
      {
         // If no EndUser matches, the method returns here, before any delete or insert, so the
         // database is left unchanged.
         rs = conn.executeQuery(query, logfilePS);
         rs.next();
         userPkid = rs.getString("pkid");
         rs.close();
      }
      catch (Exception ex)
      {
         logfilePS.println("ACServerProperties.createAppUser: Failed to get userPkid for " + name + " [" + query + "] " + ex);
         conn.close();
         return;
      }

      query = "SELECT fkDevice FROM EndUserDeviceMap WHERE fkEndUser='" + escapeLiteral(userPkid) + "'";
      try
      {
         rs = conn.executeQuery(query, logfilePS);
      }
      catch (Exception ex)
      {
         logfilePS.println("ACServerProperties.createAppUser: Failed to query EndUserDeviceMap. ["
                 + query + "] " + ex);
         conn.close();
         return;
      }

      devicePkid = "";
      Vector devices = new Vector();
      try
      {
      // The device keys are collected while the EndUserDeviceMap rows still exist, because those
      // rows are deleted below.
      while (rs.next()) {
         devicePkid = rs.getString("fkDevice");
         devices.addElement(devicePkid);
      }
      rs.close();
      }
      catch (Exception ex)
      {
         logfilePS.println("ACServerProperties.createAppUser: Failed to get devicePkid. [" + query + "] " + ex);
      }

      // Both mapping tables are cleared first, so the EndUser row is deleted only after the rows
      // that refer to it.
      query = "DELETE FROM EndUserDirGroupMap WHERE fkEndUser='" + escapeLiteral(userPkid) + "'";
      try
      {
         conn.execute(query);
      }
      catch (Exception ex)
      {
         logfilePS.println("ACServerProperties.createAppUser: Failed to delete from EndUserDirGroupMap. ["
                 + query + "] " + ex);
         conn.close();
         return;
      }

      query = "DELETE FROM EndUserDeviceMap WHERE fkEndUser='" + escapeLiteral(userPkid) + "'";
      try
      {
         conn.execute(query);
      }
      catch (Exception ex)
      {
         logfilePS.println("ACServerProperties.createAppUser: Failed to delete from EndUserDeviceMap. [" + query
                 + "] " + ex);
         conn.close();
         return;
      }

      query = "DELETE FROM EndUser WHERE pkid='" + escapeLiteral(userPkid) + "'";
      try
      {
         conn.execute(query);
      }
      catch (Exception ex)
      {
         logfilePS.println("ACServerProperties.createAppUser: Failed to delete from EndUser. [" + query + "] " + ex);
         conn.close();
         return;
      }

      // Insert App User into ApplicationUser table
      query = "INSERT INTO ApplicationUser (name, isstandard) VALUES (" +
              "'" + escapeLiteral(name) + "', 'f')";
      // The new user is inserted with isstandard 'f'. Its pkid is not returned by execute, so it
      // is read back by name just below.
      try
      {
         conn.execute(query);
      }
      catch (Exception ex)
      {
         logfilePS.println("ACServerProperties.createAppUser: Failed to insert app user into db. [" + query + "] " + ex);
         conn.close();
         return;
      }

      // get appUserPkid
      appUserPkid = "";
      query = "SELECT pkid FROM ApplicationUser WHERE name='" + escapeLiteral(name) + "'";
      try
      {
         rs = conn.executeQuery(query, logfilePS);
         rs.next();
         appUserPkid = rs.getString("pkid");
         rs.close();
      }
      catch (Exception ex)
      {
         logfilePS.println("ACServerProperties.createAppUser: Failed to get AppUserPkid for " + name + " [" + query + "] " + ex);
         conn.close();
         return;
      }

      // Populate password using IMS utilities.
      AuthenticationImpl acAuthentication = new AuthenticationImpl();
      // Throwable is caught, so any failure while setting credentials is only logged. Role
      // assignment then continues.
      try {
         acAuthentication.updateFullCredential(
                                         name, 
                                         3,
                                         Boolean.valueOf("False"), 
                                         Boolean.valueOf("False"), 
                                         Boolean.valueOf("True"), 
                                         null, 
                                         Boolean.valueOf("False"), 
                                         Boolean.valueOf("False"),
                                         Boolean.valueOf("False"));
      } catch (Throwable ex) {
         logfilePS.println("ACServerProperties.createAppUser: Failed to update session credentials via IMS " + ex);
      }

      // Give the user the CTI, park monitoring and SuperProvider roles
      Vector dirGroupPkids = new Vector();
      // One query fetches the pkids of all three roles; each constant already contains its quotes.
      // A role name missing from DirGroup simply yields fewer rows.
      query = "SELECT pkid FROM DirGroup WHERE name=" + CTI_ROLE + 
              " OR name=" + PARKMON_ROLE + " OR name=" + SUPERPROVIDER_ROLE;
      try
      {
         rs = conn.executeQuery(query, logfilePS);
      }
      catch (Exception ex)
      {
         logfilePS.println("ACServerProperties.createAppUser: Failed to query DirGroup. ["
                 + query + "] " + ex);
         conn.close();
         return;
      }
      try
      {
      while (rs.next()) {
         dirGroupPkids.addElement(rs.getString("pkid"));
      }
      rs.close();
      }
      catch (Exception ex)
      {
         logfilePS.println("ACServerProperties.createAppUser: Failed to get dirGroup Pkid. " + ex);
      }

      // One mapping row is inserted per role found. A failed insert is logged and the remaining
      // roles are still tried.
      for (int i = 0; i < dirGroupPkids.size(); i++) {
         query = "INSERT INTO ApplicationUserDirGroupMap (fkApplicationUser, fkDirGroup) VALUES ('"
                 + escapeLiteral(appUserPkid) + "', '" + escapeLiteral((String)dirGroupPkids.elementAt(i)) + "')";
         try
         {
            conn.execute(query);
         }
         catch (Exception ex)
         {
            logfilePS.println("ACServerProperties.createAppUser: Failed to insert into ApplicationUserDirGroupMap. ["
                    + query + "] " + ex);
            // don't bail out.
         }
      }

      // Update ProcessConfig with the name of the user migrated to ApplicationUser
      query = "UPDATE ProcessConfig SET paramValue='" + escapeLiteral(name) + "' WHERE " +
              "paramName='JTAPIUsername' AND tkService=" + SERVICE_TCD;
      // Storing the name in this row is what lets addSuperProviderRole find the same
      // ApplicationUser later. A failure here is only logged.
      try
      {
         conn.execute(query);
      }
      catch (Exception ex)
      {
         logfilePS.println("ACServerProperties.createAppUser: Failed to update JTAPIUsername in ProcessConfig. ["
                 + query + "] " + ex);
      }

      conn.close();
   }

   /**
    * Returns the text of a ParamValue child of the first ApplUserDbPwCrypt element. It returns an
    * empty string if the file is missing or parsing fails.
    */
   private String readAppUserPassword(PrintStream logfilePS)
   {
      String encPassword = ""; 
      DocumentBuilder builder;
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setValidating(false);
      factory.setNamespaceAware(true);

      // These settings keep the parser from fetching external entities or an external DTD while it
      // reads the configuration file.
      try 
      {
         // do not resolve external entities or DTDs
         factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
         factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
         factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
         factory.setExpandEntityReferences(false);
         builder = factory.newDocumentBuilder();
         Document document;
         File file = new File(PLATFORMCONFIG_FILE);
         // When the file does not exist, nothing is parsed and the empty string is returned.
         if (file.exists()) 
         {
            document = builder.parse(file);
            NodeList list = document.getElementsByTagName("ApplUserDbPwCrypt");

            // When the document has no ApplUserDbPwCrypt element, item(0) returns null. The next
            // call then throws, and the catch logs it and returns the empty string.
            Node node = list.item(0);
            NodeList children = node.getChildNodes();
            Node child;
            Node first;

            for (int i = 0; i < children.getLength(); i++)
            {
               child = children.item(i);
               // Every ParamValue child overwrites encPassword, so the last one in document order
               // wins.
               if (child.getNodeName().equals("ParamValue"))
               {
                  first = child.getFirstChild();
                  encPassword = first.getNodeValue();
               }
            }
       
            logfilePS.println("Encrypted Password read.");
         }
      } 
      catch (Exception ex) 
      {
         logfilePS.println("ACServerProperties.readAppUserPassword(): Exception while parsing Document. " + ex);
      }
      return encPassword;
   }

   private static String PLATFORMCONFIG_FILE = "/usr/local/platform/conf/platformConfig.xml";
   /**
    * This number is concatenated unquoted into both ProcessConfig queries, and both must use the
    * same value to address the same row.
    */
   private static final int SERVICE_TCD = 5;
   /**
    * Set by readData and read through _repository; _source is kept only as the repository's input.
    */
   private ACAttributeSource _source;
   private ACAttributeRepository _repository;
   /**
    * These are keys looked up in the properties repository. The two JTAPI keys must be present;
    * the three pilot keys are optional.
    */
   private static String ROUND_ROBIN_PILOT = "CIRCULAR_HUNTING_PILOT";
   private static String BROADCAST_PILOT = "BROADCAST_HUNTING_PILOT";
   private static String PILOT_PARAMS = "PILOT_PARAMS";
   private static String JTAPI_USERNAME = "JTAPI_USERNAME";
   private static String JTAPI_PASSWORD = "JTAPI_PASSWORD";
   /**
    * The role names include their own single quotes because the DirGroup queries append them
    * directly after "name=".
    */
   private static String CTI_ROLE = "'Standard CTI Enabled'";
   private static String PARKMON_ROLE = "'Standard CTI Allow Call Park Monitoring'";
   private static String SUPERPROVIDER_ROLE = "'Standard CTI Allow Control of All Devices'";

   /**
    * Used when an entry omits queueSize or gives one that does not parse as an integer.
    */
   public static final int DEFAULT_QUEUE_SIZE = 32;
   /**
    * Used when an entry omits holdTime or gives one that does not parse as an integer.
    */
   public static final int DEFAULT_HOLD_TIME = 0;

   private static String ACSERVERPROPERTIES_FILE = "ACServer.properties";

   /**
    * Created eagerly when the class loads and returned by instance().
    */
   private static ACServerProperties _instance = new ACServerProperties();
}
