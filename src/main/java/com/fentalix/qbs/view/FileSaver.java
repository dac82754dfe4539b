/*
 * Saves an input stream as a file under the external storage root, creating the target directory
 * and file first. The stream is copied in 4096-byte chunks until read returns -1. Errors are
 * printed rather than thrown, so saveFile hands back its File even when writing stopped partway.
 */
package com.fentalix.qbs.view;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileSaver
{
    private String rootDir;

    public FileSaver()
    {
        // Ends with a slash so relative names can be appended directly.
        rootDir = Environment.getExternalStorageDirectory().getPath() + "/";
    }

    private File createFile(String fileName)
    {
        File file = null;
        try
        {
            file = new File(rootDir + fileName);
            // createNewFile just returns false for an existing file; an IOException is swallowed
            // and the File is returned anyway.
            file.createNewFile();
        }
        catch(IOException ioexception)
        {
        }
        return file;
    }

    public final File saveFile(String directoryName, String fileName, InputStream inputStream)
    {
        File file = null;
        FileOutputStream fileOutputStream = null;
        try
        {
            File directory = new File(rootDir + directoryName);
            // mkdir creates one level only; its false result for an existing folder is ignored.
            directory.mkdir();
            // No separator is added between the two names, so the file name must start with one,
            // as the screenshot task's "/sos…" does.
            file = createFile(directoryName + fileName);
            fileOutputStream = new FileOutputStream(file);
            byte buf[] = new byte[4096];

            while(true)
            {
                int size = inputStream.read(buf);
                if(size == -1)
                    break;
                fileOutputStream.write(buf, 0, size);
            } 
            
            fileOutputStream.flush();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
        	try
            {
                fileOutputStream.close();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        return file;
    }

    public final String getRootDir()
    {
        return rootDir;
    }
    
    
}
