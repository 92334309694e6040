/*
 * Maps each Logger print hook to the matching android.util.Log level. Logger's getInstance creates
 * this class instead of the silent base class when Android mode is on.
 */
package fi.solnotec.logging;

import android.util.Log;

/**
 * Logger that writes to android.util.Log.
 */
class AndroidLogger extends Logger {

	@Override
	protected synchronized void printError( String tag, String message ) {
		Log.e( tag, message );
	}

	@Override
	protected synchronized void printError( String tag, String message, Throwable t ) {
		// An empty message is skipped, so only the trace is logged. The stack trace is always sent
		// as its own error entry.
		if ( message.length() > 0 ) Log.e( tag, message );
		Log.e( tag, Log.getStackTraceString( t ) );
	}

	@Override
	protected synchronized void printWarn( String tag, String message ) {
		Log.w( tag, message );
	}

	@Override
	protected synchronized void printInfo( String tag, String message ) {
		Log.i( tag, message );
	}

	@Override
	protected synchronized void printDebug( String tag, String message ) {
		Log.d( tag, message );
	}

	@Override
	protected synchronized void printVerbose( String tag, String message ) {
		Log.v( tag, message );
	}

}
