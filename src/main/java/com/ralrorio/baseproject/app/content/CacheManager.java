/*
 * Stores and reads files in a "cache" folder under the application's local path, one file per
 * name. The two add methods write either a copied stream or a string's bytes into that file, and
 * the two getters hand the file back as an open stream or as a whole String. Every method catches
 * exceptions, prints the trace, and reports failure as null or false instead of throwing.
 */
package com.ralrorio.baseproject.app.content;

import com.ralrorio.baseproject.util.Util;
import com.belvivik.kids.relationships.management.CustomApplication;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CacheManager {

    /**
     * Returns an open stream that the caller must close, or null when the file does not exist or
     * cannot be opened.
     */
    public static InputStream getStream(String fileName) {
        try {
            File file = new File(CustomApplication.instance.localPath + "/cache/" + fileName);
            if (file.exists()) {
                return new FileInputStream(file);
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the whole file through Util.readFile and builds the String with the platform default
     * charset; it gives null when the file is missing or reading fails.
     */
    public static String getAsString(String fileName) {
        try {
            File file = new File(CustomApplication.instance.localPath + "/cache/" + fileName);
            if (file.exists()) {
                byte[] byteArray = Util.readFile(new FileInputStream(file));
                return new String(byteArray);
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Copies the stream in 4096-byte chunks until read returns -1, replacing any earlier file of
     * that name. The output is closed in the finally block even when a read throws, and true is
     * returned only after the whole copy and the input close succeed.
     */
    public static boolean add(InputStream stream, String fileName) {
        try {
            File file = new File(CustomApplication.instance.localPath + "/cache/" + fileName);
            OutputStream outputStream = new FileOutputStream(file);
            try {
                int read;
                byte[] data = new byte[4096];
                while((read = stream.read(data)) != -1) {
                    outputStream.write(data, 0, read);
                }
                outputStream.flush();
            } finally {
                outputStream.close();
            }
            stream.close();
            return true;
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Any existing file is deleted first, then content.getBytes() is written with the platform
     * default charset.
     */
    public static boolean add(String content, String fileName) {
        try {
            File file = new File(CustomApplication.instance.localPath + "/cache/" + fileName);
            if (file.exists()) {
                file.delete();
            }
            DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
            out.write(content.getBytes());
            out.flush();
            out.close();

            return true;
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
}
