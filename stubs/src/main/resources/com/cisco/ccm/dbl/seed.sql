-- Seed of the stand-in database, run once after schema.sql. Each "?" is this machine's host name.
-- One call-control node (ProcessNode and CallManager named after this host) running the operator
-- service (tkService 5); its service parameters; five phones in one device pool; the hunt-group
-- pilots 2000 (first available) and 2001 (broadcast) on route points; three operators; a
-- voicemail pilot; directory users; dial rules.
INSERT INTO ProcessNode VALUES ('00000000-1111-0000-0000-000000000000', 'EnterpriseWideData');
INSERT INTO ProcessNode VALUES ('00000000-1111-0000-0000-000000000001', ?);
INSERT INTO CallManager VALUES ('c0000000-0000-0000-0000-000000000001', ?, '00000000-1111-0000-0000-000000000001');
INSERT INTO ProcessNodeService VALUES ('00000000-5555-0000-0000-000000000001', '00000000-1111-0000-0000-000000000001',
  5, 't', 127, 't', 10, 10000, 1, 1440, 'f');

-- tkParam: 0 boolean, 2 long, 3 string
INSERT INTO ProcessConfigDefaults VALUES ('CCNLineStatePort', '3223', 2, 5), ('LSSListenPort', '3224', 2, 5),
  ('TcdSrvListenPort', '4321', 2, 5), ('RMIBindPort', '1102', 2, 5), ('JTAPIUsername', 'ac', 3, 5),
  ('DeviceAuthenticationAppUsername', 'ACDeviceAuthenticationUser', 3, 5),
  ('AllowRoutingwithUnknownLineState', 'T', 0, 5), ('RedirectWithDirectingPartyCSS', 'T', 0, 5),
  ('KeepOriginalCalledPartyIfForwarded', 'T', 0, 5), ('ResetOriginalCalled', 'T', 0, 5),
  ('DirectorySyncPeriod', '3', 2, 5), ('CTIRequestTimeout', '15000', 2, 5), ('PilotPointQueueCheckTimer', '5', 2, 5);
-- cluster-wide values under the system GUID, this node's ports under its own pkid
INSERT INTO ProcessConfig VALUES ('JTAPIUsername', 'ac', 3, 5, '00000000-1111-0000-0000-000000000000'),
  ('AllowRoutingwithUnknownLineState', 'T', 0, 5, '00000000-1111-0000-0000-000000000000'),
  ('RedirectWithDirectingPartyCSS', 'T', 0, 5, '00000000-1111-0000-0000-000000000000'),
  ('KeepOriginalCalledPartyIfForwarded', 'T', 0, 5, '00000000-1111-0000-0000-000000000000'),
  ('ResetOriginalCalled', 'T', 0, 5, '00000000-1111-0000-0000-000000000000'),
  ('DirectorySyncPeriod', '3', 2, 5, '00000000-1111-0000-0000-000000000000'),
  ('CTIRequestTimeout', '15000', 2, 5, '00000000-1111-0000-0000-000000000000'),
  ('PilotPointQueueCheckTimer', '5', 2, 5, '00000000-1111-0000-0000-000000000000'),
  ('CCNLineStatePort', '3223', 2, 5, '00000000-1111-0000-0000-000000000001'),
  ('LSSListenPort', '3224', 2, 5, '00000000-1111-0000-0000-000000000001'),
  ('TcdSrvListenPort', '4321', 2, 5, '00000000-1111-0000-0000-000000000001'),
  ('RMIBindPort', '1102', 2, 5, '00000000-1111-0000-0000-000000000001');

-- the JTAPI application user; its credential is the stored text, hex-coded
INSERT INTO ApplicationUser VALUES ('aaaaaaaa-0000-0000-0000-000000000001', 'ac', 'f');
INSERT INTO Credential VALUES ('aaaaaaaa-0000-0000-0000-000000000001', '6163');
INSERT INTO DirGroup VALUES ('99999999-0000-0000-0000-000000000001', 'Standard CTI Enabled'),
  ('99999999-0000-0000-0000-000000000002', 'Standard CTI Allow Call Park Monitoring'),
  ('99999999-0000-0000-0000-000000000003', 'Standard CTI Allow Control of All Devices');

INSERT INTO CallManagerGroupMember VALUES ('cccccccc-0000-0000-0000-000000000001', 'c0000000-0000-0000-0000-000000000001', 0);
INSERT INTO DevicePool VALUES ('dddddddd-0000-0000-0000-000000000001', 'Default', 'cccccccc-0000-0000-0000-000000000001');
-- phones (tkClass 1) and the pilot's CTI route point (tkClass 10)
INSERT INTO Device VALUES ('d0000000-0000-0000-0000-000000000001', 'SEP000000000001', 'dddddddd-0000-0000-0000-000000000001', NULL, 1, 0, 0),
  ('d0000000-0000-0000-0000-000000000002', 'SEP000000000002', 'dddddddd-0000-0000-0000-000000000001', NULL, 1, 0, 0),
  ('d0000000-0000-0000-0000-000000000003', 'SEP000000000003', 'dddddddd-0000-0000-0000-000000000001', NULL, 1, 0, 0),
  ('d0000000-0000-0000-0000-000000000004', 'SEP000000000004', 'dddddddd-0000-0000-0000-000000000001', NULL, 1, 0, 0),
  ('d0000000-0000-0000-0000-000000000005', 'SEP000000000005', 'dddddddd-0000-0000-0000-000000000001', NULL, 1, 0, 0),
  ('d0000000-0000-0000-0000-000000002000', 'ACPilot2000', 'dddddddd-0000-0000-0000-000000000001', NULL, 10, 0, 0),
  ('d0000000-0000-0000-0000-000000002001', 'ACPilot2001', 'dddddddd-0000-0000-0000-000000000001', NULL, 10, 0, 0);
INSERT INTO NumPlan VALUES ('f0000000-0000-0000-0000-000000001001', '1001', NULL, NULL),
  ('f0000000-0000-0000-0000-000000001002', '1002', NULL, NULL),
  ('f0000000-0000-0000-0000-000000001003', '1003', NULL, NULL),
  ('f0000000-0000-0000-0000-000000003001', '3001', NULL, NULL),
  ('f0000000-0000-0000-0000-000000003002', '3002', NULL, NULL),
  ('f0000000-0000-0000-0000-000000003003', '3003', NULL, NULL),
  ('f0000000-0000-0000-0000-000000002000', '2000', NULL, NULL),
  ('f0000000-0000-0000-0000-000000002001', '2001', NULL, NULL);
INSERT INTO DeviceNumPlanMap VALUES ('d0000000-0000-0000-0000-000000000001', 'f0000000-0000-0000-0000-000000001001', 1, 2),
  ('d0000000-0000-0000-0000-000000000001', 'f0000000-0000-0000-0000-000000001002', 2, 2),
  ('d0000000-0000-0000-0000-000000000002', 'f0000000-0000-0000-0000-000000001003', 1, 2),
  ('d0000000-0000-0000-0000-000000000003', 'f0000000-0000-0000-0000-000000003001', 1, 2),
  ('d0000000-0000-0000-0000-000000000004', 'f0000000-0000-0000-0000-000000003002', 1, 2),
  ('d0000000-0000-0000-0000-000000000005', 'f0000000-0000-0000-0000-000000003003', 1, 2),
  ('d0000000-0000-0000-0000-000000002000', 'f0000000-0000-0000-0000-000000002000', 1, 2),
  ('d0000000-0000-0000-0000-000000002001', 'f0000000-0000-0000-0000-000000002001', 1, 2);
INSERT INTO CallForwardDynamic VALUES ('f0000000-0000-0000-0000-000000001001', '', 'f'),
  ('f0000000-0000-0000-0000-000000001002', '', 'f'), ('f0000000-0000-0000-0000-000000001003', '', 'f'),
  ('f0000000-0000-0000-0000-000000003001', '', 'f'), ('f0000000-0000-0000-0000-000000003002', '', 'f'),
  ('f0000000-0000-0000-0000-000000003003', '', 'f');

-- operators: "operator" and "operator2" log in with the empty password, "locked" never does
INSERT INTO PilotUser VALUES ('b0000000-0000-0000-0000-000000000001', 'operator', ''),
  ('b0000000-0000-0000-0000-000000000002', 'operator2', ''),
  ('b0000000-0000-0000-0000-000000000003', 'locked', 'locked');
-- hunt group of pilot 2000, first available, queue on: first operator's line 1 (1001 on
-- SEP000000000001), then the line 1003 itself
INSERT INTO Pilot VALUES ('a0000000-0000-0000-0000-000000002000', 'a0000000-0000-0000-0000-000000002000',
  'd0000000-0000-0000-0000-000000002000', 't', 32, 30, 0);
INSERT INTO PilotHuntGroup VALUES ('a0000000-0000-0000-0000-000000002000', 1, 1, 'b0000000-0000-0000-0000-000000000001', NULL, 'f'),
  ('a0000000-0000-0000-0000-000000002000', 2, 0, NULL, 'f0000000-0000-0000-0000-000000001003', 'f');
-- hunt group of pilot 2001, broadcast: its calls wait in the queue that the operators' clients show
INSERT INTO Pilot VALUES ('a0000000-0000-0000-0000-000000002001', 'a0000000-0000-0000-0000-000000002001',
  'd0000000-0000-0000-0000-000000002001', 't', 32, 30, 3);
INSERT INTO PilotHuntGroup VALUES ('a0000000-0000-0000-0000-000000002001', 1, 1, 'b0000000-0000-0000-0000-000000000001', NULL, 'f'),
  ('a0000000-0000-0000-0000-000000002001', 2, 0, NULL, 'f0000000-0000-0000-0000-000000001003', 'f');

INSERT INTO VoiceMessagingPilot VALUES ('50000000-0000-0000-0000-000000005000', '5000', 'Voicemail', NULL, 't');
INSERT INTO VoiceMessagingProfile VALUES ('50000000-0000-0000-0000-000000000001', 'Default', 'Default voicemail profile',
  '50000000-0000-0000-0000-000000005000', '', 't');

INSERT INTO EndUser (userid, FirstName, LastName, TelephoneNumber, Department, Mailid, Title, Building, Site) VALUES
  ('aberg', 'Anna', 'Berg', '3001', 'Sales', 'aberg@example.com', 'Account Manager', 'North', 'Main'),
  ('cdahl', 'Carl', 'Dahl', '3002', 'Support', 'cdahl@example.com', 'Engineer', 'North', 'Main'),
  ('efors', 'Eva', 'Fors', '3003', 'Finance', 'efors@example.com', 'Controller', 'South', 'Main'),
  ('gholm', 'Gustav', 'Holm', '4001', 'Sales', 'gholm@example.com', 'Sales Director', 'South', 'Branch'),
  ('ijansson', 'Ingrid', 'Jansson', '4002', 'Marketing', 'ijansson@example.com', 'Designer', 'West', 'Branch'),
  ('klund', 'Karl', 'Lund', '4003', 'Support', 'klund@example.com', 'Team Lead', 'West', 'Branch');
-- an older install's JTAPI user, an end user that the migration tool makes an application user
INSERT INTO EndUser (userid) VALUES ('acjtapi');

-- tkApplicationDialRule 1: dial rules, 2: directory lookup rules
INSERT INTO ApplicationDialRule (name, description, numBeginWith, numOfDigits, digitsRemoved, prefix, priority,
  tkApplicationDialRule) VALUES
  ('Outside', 'Ten-digit numbers get the outside-line prefix 9', '', 10, 0, '9', 0, 1),
  ('SiteCode', 'Five-digit numbers from site 8 lose the site digit', '8', 5, 1, '', 1, 1),
  ('DirectoryLookupRule-0', 'Callers 555xxxx are looked up as their extension', '555', 7, 3, '', 0, 2);
