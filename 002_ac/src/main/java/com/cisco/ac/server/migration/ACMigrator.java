/*
 * Command-line step that migrates settings from an older installation into the database. Only
 * install action W1 migrates: it runs attendant data, server properties and directory lookup rules
 * in that order, each reading from a folder under the old installation path, and stops at the
 * first failure. Progress goes to an appended log file or, failing that, to standard output. The
 * process exit code tells which step failed.
 */
package com.cisco.ac.server.migration;

import com.cisco.ac.common.dialrules.ACDirectoryLookupRules;
import com.cisco.ac.server.DBL.ACDatabaseParameters;
import com.cisco.ac.util.ACLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

public class ACMigrator {



    /**
     * Command Line arguments
     * [0] - installAction,
     * [1] - migrationStep,
     * [2] - DestVer,
     * [3] - SrcVer,
     * [4] - installationLocation,
     * [5] - oldInstallationLocation
     * [6] - Log file
     */
    public static void main(String[] args) {

        // The database layer logs its failures through ACLog, so the logger comes up first, as
        // the server's start does it.
        ACLog.instance().initLogger();

        String installAction = "";
        String migrationStep = "";
        String DestVer = "";
        String SrcVer = "";
        String installationLocation = "";
        String oldInstallationLocation = "";
        String filePath = "";
        PrintStream logfilePS = null ;

        // With fewer than six arguments all values stay empty, so the action matches neither L2
        // nor W1 and the run exits 0 as having nothing to do.
        if (args.length >= 6) {
            installAction = args[0];
            migrationStep = args[1];
            DestVer = args[2];
            SrcVer = args[3];
            installationLocation = args[4];
            oldInstallationLocation = args[5];
        }

        try{
            // Append mode keeps output from earlier runs. A missing seventh argument also throws
            // here and falls back to standard output.
            logfilePS = new PrintStream ( new FileOutputStream(new File(args[6]), true));
        } catch(Exception ex){
            System.out.println("ACMigrator: Could not open the log file for writing.");
            logfilePS = System.out;
        }


        logfilePS.println("ACMigrator args:[" + installAction + "][" + migrationStep  + "][" +
                DestVer + "][" + SrcVer + "][" + installationLocation + "][" + oldInstallationLocation + "]");



        // Action L2 only logs that the data is already migrated and exits 0.
        if (installAction.equalsIgnoreCase("L2")) {
            try{

                    logfilePS.println(" All data already migrated by db team");
                    System.out.println("All data already migrated by DB team");
            }
            catch(Exception ex){
                logfilePS.println("ACMigrator -> Exception, while adding superprovider role to appuser. " + ex);
                System.exit(1);
            }

            System.exit(0);
        }

        if (! installAction.equalsIgnoreCase("W1")) {
            logfilePS.println("ACMigrator -> Install Action is not W1, nothing to do.");
            System.exit(0);
        }

        // Migrate the Attendant data
        try{
            filePath = oldInstallationLocation + File.separator + "dbinstalldir";

            // Exit codes name the failing step: 1 for attendant data, 2 for server properties, 3
            // for directory lookup rules. Later steps do not run.
            ACDatabaseParameters.instance().migrateToDB(filePath, logfilePS);

        }catch (Exception ex){
            logfilePS.println("Failed to migrate Attendant Data.");
            System.exit(1);
        }

        //Migrate ACServer.properties settings
        try{
            // Server properties and lookup rules both read from the ac folder of the old
            // installation.
            filePath = oldInstallationLocation + File.separator + "ac";

            ACServerProperties.instance().migrateToDB(filePath, logfilePS);

        }catch (Exception ex){
            logfilePS.println("Failed to migrate ACServer.properties.");
            System.exit(2);
        }

        //Migrate DL settings
        try{
            filePath = oldInstallationLocation + File.separator + "ac";

            ACDirectoryLookupRules.instance().migrateToDB(filePath, logfilePS);

        }catch (Exception ex){
            logfilePS.println("Failed to migrate Directory Lookup Rules.");
            System.exit(3);
        }

        logfilePS.println("ACMigrator -> Completed doing migration successfully.");
        System.exit(0);
    }
}
