/*
 * Writes an image stream to external storage off the UI thread, then shows a toast on the UI
 * thread when done. The file goes into the SOS folder, named from the current level and shot
 * index.
 */
package com.fentalix.qbs;

import android.os.AsyncTask;
import android.widget.Toast;

import com.fentalix.qbs.view.FileSaver;
import com.fentalix.qbs.view.GameSettings;

import java.io.InputStream;

final class SaveScreenshotTask extends AsyncTask
{
    private final FileSaver saver;
    private final InputStream stream;
    final PictFlip activity;
    
    
    
    SaveScreenshotTask(PictFlip activity, final FileSaver fileSaver,
			final InputStream inputStream)
	{
		saver = fileSaver;
		stream = inputStream;
		this.activity = activity;
	}

	protected final Object doInBackground(Object... params)
    {
        // Level and index are simply concatenated, so level 1 shot 12 and level 11 shot 2 both
        // give sos112.png.
        saver.saveFile("SOS", "/sos" + GameSettings.level + GameSettings.shotIndex + ".png", stream);
        return null;
    }

    /**
     * Runs on the UI thread, so the toast can be shown here.
     */
    protected final void onPostExecute(Object result){
        super.onPostExecute(result);
        Toast.makeText(activity, "已保存到sdcard下面的sos目录！", Toast.LENGTH_SHORT).show();
    }

    protected final void onPreExecute()
    {
        super.onPreExecute();
    }
}
