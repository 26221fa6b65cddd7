package com.cisco.ac.util;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

import org.apache.log4j.Category;
import org.apache.log4j.Level;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.Priority;
import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.helpers.FormattingInfo;
import org.apache.log4j.helpers.PatternConverter;
import org.apache.log4j.helpers.PatternParser;
import org.apache.log4j.spi.LoggingEvent;

import com.cisco.ma.service.client.protocol.FailureResponse;
import com.cisco.ma.service.client.protocol.Message;
import com.cisco.ma.service.client.protocol.PKAuthenticateRequest;

/**
 * The ACLog class provides a wrapper over log4j and provides methods to log
 * various types of log messages.
 * Use the info() methods to log general informational messages. Use the
 * warn(), error() methods to log applicable messages. Use debug() methods
 * to log internal trace messages meant, ideally, for developers.
 */
public class ACLog  
{
  /**
   * SDI levels for logging.
   */
  public static final int SDI_ERROR          	=	0x00000001;
  public static final int SDI_SPECIAL        	=	0x00000003;
  public static final int SDI_STATE_TRANS    	=	0x00000007;
  public static final int SDI_SIGNIFICANT    	= 0x0000000F;
  public static final int SDI_ENTRY_EXIT     	= 0x0000001F;
  public static final int SDI_ARBITRARY      	= 0x0000003F;
  public static final int SDI_DETAILED       	= 0x0000007F;
  
  // General methods for info, warning, debug and error
  public static void info(String msg)	{
    if (!logger().isInfoEnabled()) return;
	printLog(Priority.INFO, msg);
  }

  public static void info(String msg, String first) {
    if (!logger().isInfoEnabled()) return;
	printLog(Priority.INFO, msg + first);
  }

  public static void info(String msg, String first, String second) {
    if (!logger().isInfoEnabled()) return;
	printLog(Priority.INFO, msg + first + second);
  }

  public static void info(String msg, String first, String second, String third) {
    if (!logger().isInfoEnabled()) return;
	printLog(Priority.INFO, msg + first + second + third);
  }

  public static void info(String msg, String first, String second, String third, String fourth) {
    if (!logger().isInfoEnabled()) return;
	printLog(Priority.INFO, msg + first + second + third + fourth);
  }
  

  public static void debug(String msg) {
    if (!logger().isDebugEnabled()) return;
	printLog(Priority.DEBUG, msg);
  }

  public static void debug(String msg, String first) {
    if (!logger().isDebugEnabled()) return;
	printLog(Priority.DEBUG, msg + first);
  }

  public static void debug(String msg, String first, String second) {
    if (!logger().isDebugEnabled()) return;
	printLog(Priority.DEBUG, msg + first + second);
  }

  public static void debug(String msg, String first, String second, String third) {
    if (!logger().isDebugEnabled()) return;
	printLog(Priority.DEBUG, msg + first + second + third);
  }

  public static void debug(String msg, String first, String second, String third, String fourth) {
    if (!logger().isDebugEnabled()) return;
	printLog(Priority.DEBUG, msg + first + second + third + fourth);
  }

  public static void warn(String msg) {
	printLog(Priority.WARN, msg);
  }

  public static void warn(String msg, String first) {
	printLog(Priority.WARN, msg + first);
  }

  public static void warn(String msg, String first, String second) {
	printLog(Priority.WARN, msg + first + second);
  }

  public static void warn(String msg, String first, String second, String third) {
	printLog(Priority.WARN, msg + first + second + third);
  }

  public static void warn(String msg, String first, String second, String third, String fourth) {
	printLog(Priority.WARN, msg + first + second + third + fourth);
  }

  public static void error(String msg) {
	printLog(Priority.ERROR, msg);
  }

  public static void error(String msg, String first) {
	printLog(Priority.ERROR, msg + first);
  }

  public static void error(String msg, String first, String second) {
	printLog(Priority.ERROR, msg + first + second);
  }

  public static void error(String msg, String first, String second, String third) {
	printLog(Priority.ERROR, msg + first + second + third);
  }

  public static void error(String msg, String first, String second, String third, String fourth) {
	printLog(Priority.ERROR, msg + first + second + third + fourth);
  }

  // Messages of the assistant service's protocol (the 001 client line)
  public static void debug(Message message, String callingFunctionName) {
    debug(callingFunctionName + ": ", message.getClass().getName());
  }

  // login credentials are never written to the log
  public static void debug(PKAuthenticateRequest request, String userID, String callingFunctionName) {
    debug(callingFunctionName + ": PKAuthenticateRequest", " sequence number: " + request.sequenceNumber, " assistantID: " + userID);
  }

  public static void error(FailureResponse response, String callingFunctionName) {
    error(callingFunctionName + ": FailureResponse", " sequenceNumber: " + response.sequenceNumber,
          " resultCode: " + response.resultCode, " description: " + response.description);
  }

  private static String printStackTrace(Exception e) {
	if (e == null)
		return null;
	ByteArrayOutputStream baos = new ByteArrayOutputStream(4096);
	PrintWriter pw = new PrintWriter(baos);
	e.printStackTrace(pw);
	pw.flush();
	return baos.toString();
  }

  public static void infoStackTrace(Exception e) {
	info(printStackTrace(e));
  }

  public static void debugStackTrace(Exception e) {
	debug(printStackTrace(e));
  }

  public static void warnStackTrace(Exception e) {
	warn(printStackTrace(e));
  }

  public static void errorStackTrace(Exception e) {
	error(printStackTrace(e));
  }

  private static void printLog(Priority pri, Object message) {  
	String threadName = Thread.currentThread().getName();
	Object n_message  = threadName + " >>> " + (String)message;
    logger().log(pri, n_message);
  }

  public static boolean isDebugEnabled() { return logger().isDebugEnabled(); } 
  public static boolean isInfoEnabled()  { return logger().isInfoEnabled(); }
    
  /**
  * Function used to instraunct the logger to the appropraite log4j level.
  */

   public void setLevel(int level)
   {
	 Level newLevel = _logger.getLevel();

	 switch (level)
	 {
		case SDI_ERROR:
			newLevel = Level.ERROR;
			break;

		case SDI_SPECIAL:
		case SDI_STATE_TRANS:
		case SDI_SIGNIFICANT:
			newLevel = Level.WARN;
			break;

		case SDI_ENTRY_EXIT:
			newLevel = Level.INFO;
			break;

		case SDI_ARBITRARY:
		case SDI_DETAILED:
			newLevel = Level.DEBUG;
			break;

		default:
			// Ignore unknown trace levels
		    error("Unknown +Trace Level: " + level + "(ignored)");
			return;
	 }
	debug("New trace level: " + newLevel.toString());	
	_logger.setLevel(newLevel);
	
	// If level is suppressed, above lines won't get logged.
	info("trace level settings are done");
   } 
  /**
  * Creates the AttendantConsole logger and attaches a rolling file
  * appender to it.
  */
  public void initLogger()  
  {
    _logger = Category.getInstance("AttendantConsole");
    try {
      
		PatternLayout layout = new ACPatternLayout("%# %d %-5p %m%n");
        RollingFileAppender rf = 
          new ACRollingFileAppender(layout, _fileName, true);
		rf.setMaxBackupIndex(_numFiles);
		String maxfileSizeStr = new String("");
		maxfileSizeStr = maxfileSizeStr + _maxfilesize + "MB";
		rf.setMaxFileSize( maxfileSizeStr ); 
		
	    // Remove all existing appenders and add the file appender.  
	    _logger.removeAllAppenders();
	    _logger.addAppender(rf);
	    
    } catch (Exception ioe) {
		System.out.println("Exception: "+ioe);
    }
  }


  /**
   * The pattern parser processes the user pattern and returns the
   * raw parsed conversion pattern. The UserDirPatternConverter, bound
   * to the '#' conversion character, outputs an incrementing counter.
   * It uses the FormattingInfo specified by the user. In this case
   * you can specify the format as 15.25 which means that the
   * raw pattern should take a minimum of 15 characters space
   * and a maximum of 25 characters space. See the Log4j javadoc on 
   * PatternLayout for the conversion pattern details.
   */
   private static int _counter = 0;
   class ACPatternLayout extends PatternLayout {
      ACPatternLayout (String pattern) {
        super(pattern);
      }
      public PatternParser createPatternParser(String pattern) {
        return new ACPatternParser(pattern);
      }
  }

   public class ACPatternParser extends PatternParser {
      public ACPatternParser(String pattern) {
        super(pattern);
      }
      public void finalizeConverter(char c) {
        if(c == '#') {
          addConverter(new UserDirPatternConverter(formattingInfo));
          currentLiteral.setLength(0);
        } else {
          super.finalizeConverter(c);
        }
      }

      private class UserDirPatternConverter extends PatternConverter {

        UserDirPatternConverter(FormattingInfo formattingInfo) {
          super(formattingInfo);
        }

        public String convert(LoggingEvent event) {
          return String.valueOf(++_counter);
        }
      }
    }


  private static ACLog _instance;
  
  public static ACLog instance() {
	  return _instance;
  }
  
  public Category _logger = null;

  private static Category logger() { 
	  return _instance._logger;
  }

  private static String _fileName = null;
  private int _traceLevel      = SDI_DETAILED;
  public static int _numFiles        = 250;
  private int _numLines		= 10000;
  private	int _maxfilesize = 1;
  private int _numMinutes		= 1440;
  private boolean _useXML			= false;
  private boolean _enable			= true;
  static
	{
		String os = System.getProperty("os.name");
		if( os.toLowerCase().indexOf( "windows" ) >= 0 )
			_fileName = "C:\\cisco\\common\\logs\\cm\\trace\\ac\\log4j\\acserver.txt";
		else
			_fileName = "/var/log/active/cm/trace/ac/log4j/acserver.txt";
			
		_numFiles = 250;
		
		// Instantiate the global object
		_instance = new ACLog();
	}

  /* 
   * Methods to set the log file name, the trace level and
   * the other log parameters.
   */
  public void setfileName(String fileName) { _fileName = fileName; }
  public void settraceLevel(int trace) { _traceLevel = trace; this.setLevel(trace); }
  public static void setnumFiles(int numFiles) { _numFiles = numFiles; }
  public static int getnumFiles()  { return _numFiles;}
  public void setnumLines(int numLines) { _numLines = numLines; }
  public void setMaxfilesize(int maxfilesize) { _maxfilesize = maxfilesize; }
  public void setuseXML(boolean useXML) { _useXML = useXML; }
  public void setenable(boolean enable) { _enable = enable; }
}
