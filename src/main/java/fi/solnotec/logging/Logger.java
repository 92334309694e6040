/*
 * Static logging front end. Each public level method passes the tag and message to a lazily
 * created printer instance and, when file logging is on, appends a timestamped line to a log file
 * in external storage. The base class print hooks do nothing, so Android log output appears only
 * when the instance is an AndroidLogger, chosen by androidMode at the first call. logCaller uses a
 * reflectively obtained getStackTrace to log the calling class and method at verbose level when
 * tracing is on. The static methods are synchronized on the class, so one call's print and file
 * write finish before another call starts.
 */
package fi.solnotec.logging;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Method;

public class Logger {

	private static boolean fileLogging = false;
	private static boolean traceEnabled = false;
	private static boolean androidMode = false;

	private static Method stackTraceMethod;

	private static Logger instance = null;

	static {
		try {
			// A failure here is only printed and leaves stackTraceMethod null. The invoke call in
			// getCallerInfo then throws inside its try, so it returns null.
			stackTraceMethod = Throwable.class.getDeclaredMethod( "getStackTrace" );
			stackTraceMethod.setAccessible( true );
		}
		catch ( Exception e ) {
			e.printStackTrace();
		}
	}
	
	protected Logger(){}

	public static synchronized void error( String tag, String message ) {
		getInstance().printError( tag, message );
		appendToFile( tag, message );
	}

	public static synchronized void error( String tag, String message, Throwable t ) {
		getInstance().printError( tag, message, t );
		appendToFile( tag, message );
		// The stack trace goes to the file as a second, separately timestamped line. An empty
		// message still produces its own line here.
		appendToFile( tag, Log.getStackTraceString( t ) );
	}

	public static synchronized void warn( String tag, String message ) {
		getInstance().printWarn( tag, message );
		appendToFile( tag, message );
	}

	public static synchronized void info( String tag, String message ) {
		getInstance().printInfo( tag, message );
		appendToFile( tag, message );
	}

	public static synchronized void debug( String tag, String message ) {
		getInstance().printDebug( tag, message );
		appendToFile( tag, message );
	}

	public static synchronized void verbose( String tag, String message ) {
		getInstance().printVerbose( tag, message );
		appendToFile( tag, message );
	}

	public static synchronized void logCaller() {
		if ( traceEnabled ) {
			String[] info = getCallerInfo( 1 );
			// Strips the package, so fi.solnotec.math.Matrix3 gives the tag Matrix3, and a call
			// from its transpose method gives the message transpose().
			String tag = info[0].substring( info[0].lastIndexOf( '.' ) + 1 );
			String message = info[1] + "()";
			getInstance().printVerbose( tag, message );
			appendToFile( tag, message );
		}
	}
	
	protected synchronized void printError( String tag, String message){}
	
	protected synchronized void printError( String tag, String message, Throwable t ) {}
	
	protected synchronized void printDebug( String tag, String message ){}
	
	protected synchronized void printInfo( String tag, String message ){}
	
	protected synchronized void printWarn( String tag, String message ){}
	
	protected synchronized void printVerbose( String tag, String message ){}
	

	private static void appendToFile( String tag, String message ) {
		if ( fileLogging ) {

			String storageDirectory = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DOWNLOADS
					+ File.separator + "AndroidDebugLogs";
			File storageDirectoryFile = new File( storageDirectory );
			if ( !storageDirectoryFile.exists() ) {
				Log.e( "LOGGER", "Creating directory: " + storageDirectory );
				Log.e( "LOGGER", "Creation result: " + storageDirectoryFile.mkdirs() );
			}

			String fullName = storageDirectory + File.separator + "logfile.txt";
			File file = new File( fullName );
			if ( !file.exists() ) {
				try {
					file.createNewFile();
				}
				catch ( IOException e1 ) {
					e1.printStackTrace();
				}
			}
			if ( file.canWrite() ) {
				// Each entry is epoch millis, tag and message, for example "1000 - Net --- open".
				// The writer is reopened in append mode on every call.
				String logData = System.currentTimeMillis() + " - " + tag + " --- " + message + "\n";
				try {
					FileWriter writer = new FileWriter( file, true );
					writer.write( logData );
					writer.flush();
					writer.close();

				}
				catch ( IOException e ) {
					e.printStackTrace();
				}
			}
		}
	}

	private static Logger getInstance() {
		// The subclass is fixed on first use, so changing androidMode afterwards does not replace
		// the instance.
		if ( instance == null ) {
			if ( androidMode ) {
				instance = new AndroidLogger();
			}
			else {
				instance = new Logger();
			}
		}
		return instance;
	}

	/**
	 * Returns the class name and method name of the frame that is level steps above the caller, or
	 * null if the reflective call or the array index fails. With level 1 from logCaller, index 2
	 * is the method that called logCaller.
	 */
	public static String[] getCallerInfo( int level ) {
		String[] info = null;
		try {
			StackTraceElement[] els = (StackTraceElement[]) stackTraceMethod.invoke( new Throwable() );
			// skip the frame of this method itself
			StackTraceElement currentMethod = els[level + 1];
			info = new String[] { currentMethod.getClassName(), currentMethod.getMethodName() };
		}
		catch ( Exception e ) {
			e.printStackTrace();
		}
		return info;
	}
	
}
