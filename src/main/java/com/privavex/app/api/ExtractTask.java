/*
 * Unzips an archive on a background thread, removes the archive and an entry of the same folder
 * name under HB_DIR, then calls the listener on the main thread.
 */
package com.privavex.app.api;

import android.os.AsyncTask;

import com.privavex.app.util.AppConstants;
import com.privavex.app.util.ZipUtils;

import java.io.File;

public class ExtractTask extends AsyncTask<String, Void, Void> {
    private ExtractCallback listener;
    public interface ExtractCallback {
        void onSuccess();
        void onFailure();
    }

    public ExtractTask(ExtractCallback listener) {
        this.listener = listener;
    }

    /**
     * zipInfo must hold three strings: the archive's folder, its file name, and the second
     * argument handed to ZipUtils.unzip. Any exception is printed and swallowed.
     */
    @Override
    protected Void doInBackground(String... zipInfo) {
        try {
            ZipUtils.unzip(zipInfo[0] + File.separator + zipInfo[1], zipInfo[2]);
            // The folder name from zipInfo[0] is reused here as a name relative to HB_DIR.
            File file = new File(AppConstants.HB_DIR + File.separator + zipInfo[0]);
            if (file.exists()) {
                file.delete();
            }
            File temp = new File(zipInfo[0] + File.separator + zipInfo[1]);
            if (temp.exists()) {
                temp.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 解压完毕后回调
    @Override
    protected void onPostExecute(Void result) {
        listener.onSuccess();
    }
}
