package com.jypdev.maskcroplibrary;

/**
 * Stand-in for the mask-crop library, which no registry serves: where a picture waits between the
 * camera or the album and the crop. On Android java.io.tmpdir is the app's cache folder.
 */
public class Constants {

    public static final String TEMP_PATH = System.getProperty("java.io.tmpdir");
    public static final String TEMP_FILENAME = "maskcrop_temp.png";
}
