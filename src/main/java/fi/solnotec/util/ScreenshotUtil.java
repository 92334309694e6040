package fi.solnotec.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public class ScreenshotUtil {
	/**
	 * Reads pixels from the frame buffer.
	 * @param gl Current GL instance.
	 * @param width Desired bitmap width.
	 * @param height Desired bitmap height.
	 */
	public static Bitmap captureFrame(GL10 gl, int width, int height) {
		System.gc();
		
		int eachPixel[]=new int[width*height];   
		ByteBuffer pixelBuffer=ByteBuffer.allocateDirect(width*height*4);   
		pixelBuffer.order(ByteOrder.nativeOrder());   
		// glReadPixels returns rows bottom to top in RGBA byte order.
		gl.glReadPixels(0, 0, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixelBuffer);   
		IntBuffer iBuffer=pixelBuffer.asIntBuffer();   
		iBuffer.get(eachPixel); 

		System.gc();
		// Swap the red and blue channels
		for(int i=0;i<eachPixel.length;i++){   
			// On native little-endian order each int reads as ABGR; swapping bytes 0 and 2 gives
			// the ARGB layout Bitmap expects.
			eachPixel[i]= (eachPixel[i]& 0xff00ff00) | ((eachPixel[i] & 0xff) << 16 ) |((eachPixel[i] & 0xff0000)>> 16 );   
		}   

		// Negative stride flips the image vertically
		Bitmap pixelBitmap=Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);   
		// Starting at the last row with stride -width writes rows in reverse, turning the
		// bottom-up GL image upright.
		pixelBitmap.setPixels(eachPixel,(eachPixel.length-width),-width, 0, 0,width ,height);
		System.gc();
		
		return pixelBitmap;
	}

	/**
	 * Saves an image with the given subdirectory and image name into the sdcard.
	 * @param bitmap Bitmap to save
	 * @param picturePath Path relative to the sdcard directory, e.g. "/pictures/"
	 * @param filename Filename for the image file, e.g. "screen0"
	 * @return The full path of the saved file, or null if an error occured.
	 */
	public static String saveBitmap(Bitmap bitmap, String picturePath, String filename) {
		// Build the target folder path
		String PIC_URL = Environment.getExternalStorageDirectory().toString() + picturePath;

		// A separator is appended so the filename joins onto the folder path.
		if (!PIC_URL.endsWith(File.separator))
			PIC_URL += File.separator;

		// Create the target folder if needed
		File folder = new File(PIC_URL);

		if (!folder.exists())
			folder.mkdirs();

		if (!folder.isDirectory())
			return null;

		// Find the next empty file to write the screenshot
		File file;
		File tmpfile;
		String filePath;
		// Indexes are zero-padded to three digits, e.g. screen000.jpg, and the first unused name
		// is taken.
		for (int idx = 0;; idx++) {
			// Create the unique jpg-file
			filePath = PIC_URL + filename + String.format("%03d", idx) + ".jpg";
			tmpfile = new File(filePath);
			if (tmpfile.exists())
				continue;
			file = tmpfile;
			break;
		}

		try {
			OutputStream fos = new FileOutputStream(file);
			// JPEG at quality 90 is written; the file always has a .jpg extension.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		
		return filePath;
	}
}
