/*
 * Reads a whole file into a byte array, held by a lazily created singleton. On any IOException,
 * including a missing file, it prints the stack trace and returns null rather than a partial
 * array.
 */
package com.dalbetix.myclothes.manager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GoogleDriveManager
{
    private static GoogleDriveManager instance;

    public static GoogleDriveManager getInstance()
    {
        if(instance == null)
        {
            instance = new GoogleDriveManager();
        }

        return instance;
    }


    public byte[] convertFileToByteArray(File f)
    {
        byte[] byteArray = null;
        try (InputStream inputStream = new FileInputStream(f))
        {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024 * 8];
            int bytesRead =0;

            // read returns -1 only at end of file. Each chunk is copied with its actual length, so
            // a short final read adds only the bytes it read.
            while ((bytesRead = inputStream.read(b)) != -1)
            {
                bos.write(b, 0, bytesRead);
            }

            byteArray = bos.toByteArray();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return byteArray;
    }
}
