-- Stand-in database of the call-control host: the tables and columns that the operator server,
-- its migration tool and the stand-ins read or write. Keys are 36-character UIDs; flags are
-- CHAR(1) 't'/'f'. Run once, when the database is new (see Connector).
CREATE TABLE ProcessNode (pkid VARCHAR(36) PRIMARY KEY, name VARCHAR(128));
CREATE TABLE CallManager (pkid VARCHAR(36) PRIMARY KEY, name VARCHAR(128), fkProcessNode VARCHAR(36));
CREATE TABLE ProcessNodeService (pkid VARCHAR(36) PRIMARY KEY, fkProcessNode VARCHAR(36), tkService INT,
  isactive CHAR(1), traceLevel INT, enable CHAR(1), numFiles INT, numLines INT, maxfilesize INT,
  numMinutes INT, useXML CHAR(1));
CREATE TABLE ProcessConfig (paramName VARCHAR(64), paramValue VARCHAR(255), tkParam INT, tkService INT,
  fkProcessNode VARCHAR(36));
CREATE TABLE ProcessConfigDefaults (paramName VARCHAR(64), paramValue VARCHAR(255), tkParam INT, tkService INT);
CREATE TABLE CallManagerGroupMember (fkCallManagerGroup VARCHAR(36), fkCallManager VARCHAR(36), priority INT);
CREATE TABLE DevicePool (pkid VARCHAR(36) PRIMARY KEY, name VARCHAR(64), fkCallManagerGroup VARCHAR(36));
CREATE TABLE Device (pkid VARCHAR(36) PRIMARY KEY, name VARCHAR(64),
  fkDevicePool VARCHAR(36), fkCallingSearchSpace VARCHAR(36), tkClass INT, tkDeviceProtocol INT,
  tkDeviceProfile INT);
CREATE TABLE routepartition (pkid VARCHAR(36) PRIMARY KEY, name VARCHAR(64));
CREATE TABLE NumPlan (pkid VARCHAR(36) PRIMARY KEY, dNOrPattern VARCHAR(50), fkRoutePartition VARCHAR(36),
  fkVoiceMessagingProfile VARCHAR(36));
CREATE TABLE DeviceNumPlanMap (fkDevice VARCHAR(36), fkNumPlan VARCHAR(36), numPlanIndex INT, busyTrigger INT);
CREATE TABLE ExtensionMobilityDynamic (fkDevice VARCHAR(36), loginTime INT, fkDevice_CurrentLoginProfile VARCHAR(36));
CREATE TABLE CallForwardDynamic (fkNumPlan VARCHAR(36), cFADestination VARCHAR(50), cFAVoiceMailEnabled CHAR(1));
CREATE TABLE Pilot (pkid VARCHAR(36) PRIMARY KEY, ikPilot VARCHAR(36), fkDevice VARCHAR(36), isQueueEnabled CHAR(1),
  queueSize INT, queueHoldTimeInSecs INT, tkHuntAlgorithmForAC INT);
CREATE TABLE PilotUser (pkid VARCHAR(36) PRIMARY KEY, userId VARCHAR(64), password VARCHAR(64));
CREATE TABLE PilotHuntGroup (fkPilot VARCHAR(36), sortOrder INT, deviceLineIndex INT, fkPilotUser VARCHAR(36),
  fkNumPlan VARCHAR(36), alwaysRoute CHAR(1));
CREATE TABLE PilotUserData (attendantdata VARCHAR(20000), index INT, fkPilotUser VARCHAR(36));
CREATE TABLE VoiceMessagingPilot (pkid VARCHAR(36) PRIMARY KEY, directoryNumber VARCHAR(50), description VARCHAR(128),
  fkCallingSearchSpace VARCHAR(36), isDefault CHAR(1));
CREATE TABLE VoiceMessagingProfile (pkid VARCHAR(36) PRIMARY KEY, name VARCHAR(64), description VARCHAR(128),
  fkVoiceMessagingPilot VARCHAR(36), voiceMailBoxMask VARCHAR(50), isDefault CHAR(1));
CREATE TABLE EndUser (pkid VARCHAR(36) DEFAULT CAST(RANDOM_UUID() AS VARCHAR(36)) PRIMARY KEY, userid VARCHAR(64),
  FirstName VARCHAR(64), MiddleName VARCHAR(64), LastName VARCHAR(64), TelephoneNumber VARCHAR(50),
  Department VARCHAR(64), Mailid VARCHAR(128), FacsimileTelephoneNumber VARCHAR(50), Mobile VARCHAR(50),
  pager VARCHAR(50), HomePhone VARCHAR(50), Title VARCHAR(64), Building VARCHAR(64), Site VARCHAR(64));
CREATE TABLE EndUserDeviceMap (fkEndUser VARCHAR(36), fkDevice VARCHAR(36));
CREATE TABLE EndUserDirGroupMap (fkEndUser VARCHAR(36), fkDirGroup VARCHAR(36));
CREATE TABLE ApplicationDialRule (pkid VARCHAR(36) DEFAULT CAST(RANDOM_UUID() AS VARCHAR(36)) PRIMARY KEY,
  name VARCHAR(64), description VARCHAR(128), numBeginWith VARCHAR(50), numOfDigits INT, digitsRemoved INT,
  prefix VARCHAR(50), priority INT, tkApplicationDialRule INT);
CREATE TABLE ApplicationUser (pkid VARCHAR(36) DEFAULT CAST(RANDOM_UUID() AS VARCHAR(36)) PRIMARY KEY,
  name VARCHAR(64), isStandard CHAR(1));
CREATE TABLE Credential (fkApplicationUser VARCHAR(36), credentials VARCHAR(255));
CREATE TABLE ApplicationUserDeviceMap (fkDevice VARCHAR(36), fkApplicationUser VARCHAR(36));
CREATE TABLE DirGroup (pkid VARCHAR(36) PRIMARY KEY, name VARCHAR(64));
CREATE TABLE ApplicationUserDirGroupMap (pkid VARCHAR(36) DEFAULT CAST(RANDOM_UUID() AS VARCHAR(36)) PRIMARY KEY,
  fkApplicationUser VARCHAR(36), fkDirGroup VARCHAR(36));
