/*
 * Keeps one text file, data.txt in a "score" directory under external storage, and reads or
 * replaces its whole contents. ReadFile and saveToFile share the fixed path and fileName fields. A
 * caller must write the file before the first read, or it gets null back.
 */
package com.zaldarel.cube.mathgame;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileHelper
{
    final static String TAG = FileHelper.class.getName();
    /**
     * This ends with a separator, so path + fileName names "data.txt" in the "score" directory
     * that saveToFile creates under external storage.
     */
    final static String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/score/";
    final static String fileName = "data.txt";

    /**
     * Joins all lines with no separators, so a file holding "1" and "2" on two lines yields "12".
     * A missing file leaves ret at null, and an empty file yields "".
     */
    public static String ReadFile(Context activity)
    {
        String ret = null;
        FileInputStream inputStream;

        try
        {
            File filePath = new File(path + fileName);
            inputStream = new FileInputStream(filePath);

            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder stringBuilder = new StringBuilder();

            while ( ( ret = bufferedReader.readLine() ) != null )
            {
                stringBuilder.append(ret);
            }

            inputStream.close();
            ret = stringBuilder.toString();
            bufferedReader.close();
        }
        catch (FileNotFoundException e)
        {
            Log.d(TAG, e.getMessage());
        }
        catch (IOException e)
        {
            Log.d(TAG, e.getMessage());
        }

        return ret;
    }

    /**
     * FileOutputStream truncates an existing file, so each call replaces the stored value. The
     * method returns true once the bytes are written and false when opening or writing throws.
     */
    public static boolean saveToFile(String data)
    {
        try
        {
            FileOutputStream outputStream;
            File filePath = new File(path);
            // mkdir creates only the last directory of path, and its result is ignored when the
            // directory already exists.
            filePath.mkdir();

            File file = new File(path + fileName);
            if(!file.exists())
            {
                file.createNewFile();
            }
            outputStream = new FileOutputStream(file);

            outputStream.write(data.getBytes());
            outputStream.close();
            return true;
        }
        catch (FileNotFoundException e)
        {
            Log.d(TAG, e.getMessage());
        }
        catch (IOException e)
        {
            Log.d(TAG, e.getMessage());
        }

        return false;
    }
}
