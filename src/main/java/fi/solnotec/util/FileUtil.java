package fi.solnotec.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {
	/**
	 * The parameter names are swapped with their meanings: the first value is the bytes
	 * transferred and the second the total.
	 */
	public static interface ProgressListener {
		/**
		 * @param remaining Total amount of bytes transferred so far.
		 * @param progress Total amount of bytes to transfer, or -1 if unknown.
		 */
		void onProgress(int remaining, int progress);
	}
	
	private static final int BUFFER_SIZE = 2048;
	
	/**
	 * Reads all byte contents from the stream until end.
	 */
	public static byte[] readAll(InputStream input) throws IOException {
		ByteArrayOutputStream output = null;
	
		try {
			output = new ByteArrayOutputStream();
			byte[] buffer = new byte[BUFFER_SIZE];
			int readCount;

			while ((readCount = input.read(buffer)) != -1) {
				output.write(buffer, 0, readCount);
			}

			return output.toByteArray();
		} finally {
			// output is set before anything can throw, so it is never null here.
			output.close();
		}
	}

	/**
	 * Reads all byte contents from the stream until end.
	 * @param input Stream from which to read the bytes.
	 * @param progressListener Callback interface for progress update.
	 */
	public static byte[] readAll(InputStream input, ProgressListener progressListener) throws IOException {
		ByteArrayOutputStream output = null;
	
		try {
			output = new ByteArrayOutputStream();
			byte[] buffer = new byte[BUFFER_SIZE];
			int readCount;
			int totalRead = 0;
			
			while ((readCount = input.read(buffer)) != -1) {
				output.write(buffer, 0, readCount);
				totalRead += readCount;
				
				// The total is unknown when reading to end of stream, so -1 is passed.
				progressListener.onProgress(totalRead, -1);
			}

			return output.toByteArray();
		} finally {
			output.close();
		}
	}
	
	/**
	 * Attempts to read the given number of bytes from the stream. May read less.
	 */
	public static byte[] readFully(InputStream input, int byteCount) throws IOException {
		byte[] buffer = new byte[byteCount];
		int readCount;
		int offset = 0;

		// Try to read requested amount of data
		while ((readCount = input.read(buffer, offset, byteCount - offset)) != -1) {
			offset += readCount;
			if (offset >= byteCount)
				break;
		}

		// Return all read
		return buffer;
	}

	/**
	 * Like {@link #readFully(InputStream, int)}, but tracks progress.
	 */
	public static byte[] readFully(InputStream input, ProgressListener progressListener, int byteCount) throws IOException {
		byte[] buffer = new byte[byteCount];
		
		// Read chunks of max buffer size
		int readChunkSize;
		int currentInd = 0;
		
		while (currentInd < byteCount) {
			readChunkSize = byteCount - currentInd;
			// Reads are capped at BUFFER_SIZE so progress is reported at least every 2048 bytes.
			if (readChunkSize > BUFFER_SIZE) {
				readChunkSize = BUFFER_SIZE;
			}
			
			int readSize = input.read(buffer, currentInd, readChunkSize);
			
			// End
			if (readSize == -1)
				break;

			currentInd += readSize;
			progressListener.onProgress(currentInd, byteCount);
		}
		
		return buffer;
	}
	
	/**
	 * Reads all data from a file into a byte array.
	 */
	public static byte[] readFile(File file) throws FileNotFoundException, IOException {
		FileInputStream input = null;
		try {
			input = new FileInputStream(file);
			// The length is cast to int, so files larger than 2 GB do not fit this read.
			return readFully(input, (int)file.length());
		} finally {
			if (input != null)
				input.close();
		}
	}

	/**
	 * Writes all data from a byte array into a file. Can replace existing files if allowed.
	 */
	public static boolean writeFile(File file, byte[] bytes, boolean modifyExisting) throws FileNotFoundException, IOException {
		FileOutputStream output = null;
		try {
			output = openOutput(file, modifyExisting);
			
			if (output == null)
				return false;
			
			output.write(bytes);
		} finally {
			if (output != null)
				output.close();
		}
		
		return true;
	}

	/**
	 * Opens a file stream, deleting an existing file first if it is allowed to be modified.
	 * @return null if a file exists and mayModify is false, or if the path is a directory. Otherwise opens the stream.
	 */
	private static FileOutputStream openOutput(File file, boolean mayModify) throws FileNotFoundException {
		FileOutputStream output = null;
		
		if (file.isFile()) {
			if (mayModify) {
				// The old file is deleted before a new stream is opened, so a failed open leaves
				// no file behind.
				file.delete();
			}
			else {
				return output;
			}
		}
		else if (file.isDirectory()) {
			return output;
		}

		output = new FileOutputStream(file);

		return output;
	}
}
