/*
 * Manages a MachineTalkImg folder under external storage: deleteFolder removes it and its contents
 * recursively, and getFileObject creates it if absent and returns a timestamped JPEG path inside
 * it.
 */
package com.brimebex.connectedcar.utils;

import android.os.Environment;

import d.g.a.Logger;

import java.io.File;
import java.util.Date;

public class StorageManager {
    public static void deleteFolder()
    {
        String extStorageDirectory = Environment.getExternalStorageDirectory() + "/";

        File file = new File(extStorageDirectory + "MachineTalkImg");

        if(file.isDirectory())
        {
            deleteRecursive(file);
        }
    }

   /**
    * Deletes children depth-first before the entry itself, because File.delete() fails on a
    * non-empty directory.
    */
   static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            File[] children = fileOrDirectory.listFiles();
            // listFiles() returns null when the directory cannot be read
            if (children != null)
                for (File child : children)
                    deleteRecursive(child);
        }

       // A failed delete is only logged, not thrown.
       Logger.debug("check boolean", fileOrDirectory.delete());
    }

    public static File getFileObject()
    {
        String extStorageDirectory = Environment.getExternalStorageDirectory() + "/";

        File file = new File(extStorageDirectory + "MachineTalkImg");

        if (!file.exists()) {
            file.mkdir();
        }

        // Only a path is built here, with no file created; two calls in the same millisecond yield
        // the same name.
        File f = new File(file + "/u_" + new Date().getTime() + ".jpeg");
        return f;
    }
}
