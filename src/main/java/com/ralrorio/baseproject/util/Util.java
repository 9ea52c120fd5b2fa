/*
 * Static helpers for reading text and JSON from app assets or files, writing text to a file,
 * looking up static int fields, filling objects from JSON by reflection, and setting up clickable
 * views. loadFromDisk and loadFromAssets both pass their streams through readFile, which copies a
 * stream into a byte array. Most helpers log failures and return null or -1 rather than throwing.
 */
package com.ralrorio.baseproject.util;

import android.content.Context;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;

public class Util {

    public static int indexOf(String str, String[] arr){
        int l;
        if (arr==null || str==null)
            return -1;
        // The scan runs from the last index down, so a duplicate string yields its last position:
        // "b" in {"b","a","b"} gives 2. Entries of arr must be non-null, because each one is
        // dereferenced.
        l = arr.length-1;
        while (l>=0){
            if (arr[l].equals(str))
                return l;
            l--;
        }
        return -1;
    }

    public static SerializableJSONObject openJSON(Context c,String path){
        byte[] buffer=null;
        SerializableJSONObject result=null;
        try {
            InputStream is = c.getAssets().open(path);
            int size = is.available();

            // Read the entire asset into a local byte buffer.
            buffer = new byte[size];
            is.read(buffer);
            is.close();

        }
        catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // If the asset could not be opened, buffer is still null and this line throws, so the
            // method returns null. It also returns null whenever the constructor throws.
            result = new SerializableJSONObject(new String(buffer, "UTF-8"));
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    public static String loadFromDisk(String path){
        File file;
        String result=null;
        try {
            file = new File(path);
            if (file.exists()) {
                byte[] stream = Util.readFile(new FileInputStream(file));
                // The bytes are decoded with the platform default charset. A failed read gives
                // null here, which makes new String throw and the method return null.
                result = new String(stream);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    public static String loadFromAssets(String filename, Context context)
    {
        String result=null;
        try
        {
            byte[] bytes = Util.readFile(context.getAssets().open(filename));
            result = new String(bytes);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    public static byte[] readFile(InputStream inStream)
    {
        final int BUFFER = 2048;
        byte result[] = null;
        try
        {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();

            DataInputStream inputStream = new DataInputStream(inStream);
            // A 5000-byte stream can be copied in chunks of 2048, 2048 and 904 bytes. read returns
            // -1 at end of stream, which ends the loop.
            byte[] data = new byte[BUFFER];
            int count;

            // Reads until end of stream; the stream is closed, so callers must not reuse it.
            // Returns null on any read error.
            while ((count = inputStream.read(data)) > 0)
                outStream.write(data, 0, count);

            inputStream.close();
            result = outStream.toByteArray();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            try { inStream.close(); } catch (Exception closeEx) { }
        }
        return result;
    }


    public static void saveToDisk(String filepath, String content){
        try
        {
            File file = new File(filepath);
            // The old file is removed before the new stream is opened. If content is null,
            // getBytes throws after the stream has already created the file, leaving it empty.
            if(file.exists())
                file.delete();
            DataOutputStream dos = new DataOutputStream(new FileOutputStream(file));
            dos.write(content.getBytes());
            dos.flush();
            dos.close();
        }
        catch(Exception e)
        {
            try{
                e.printStackTrace();
            }
            catch(Exception ex){
                ex.printStackTrace();
            }
        }

    }

    public static int getResId(String resourceName, Class<?> c) {
        try {
            Field idField = c.getDeclaredField(resourceName);
            // For a static field the object argument is ignored, so getResId("acceptbutton",
            // R.id.class) reads R.id.acceptbutton. An unknown name gives -1.
            return idField.getInt(idField);
        }
        catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static Object parseJSON(Class clazz, JSONObject src){
        Object dest = null;
        try {
            // clazz needs an accessible no-argument constructor. Only fields declared by clazz
            // itself are filled, and any value whose type does not fit its field makes the whole
            // call return null.
            dest = clazz.newInstance();
            Field[] fields = dest.getClass().getDeclaredFields();
            for (int i = fields.length - 1; i >= 0; i--) {
                Field field = fields[i];
                String name = field.getName();
                if (src.has(name)){
                    field.setAccessible(true);
                    field.set(dest, src.get(name));
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
            dest = null;
        }
        return dest;
    }

    public static JSONArray intoJSONArray(String input){
        JSONArray ja;
        try {
            // Input that is not an array is tried as a single object and wrapped, so {"a":1}
            // becomes [{"a":1}]. Input that is neither gives null.
            ja = new JSONArray(input);
        }
        catch (Exception e){
            try {
                JSONObject jo = new JSONObject(input);
                ja = new JSONArray();
                ja.put(jo);
            }
            catch (Exception e1){
                ja = null;
                e1.printStackTrace();
            }
        }
        return ja;
    }

    public static void setAsButton(final View v, View.OnClickListener onClickListener, View.OnTouchListener onTouchListener){
        // The touch listener is set before the click listener. Passing null for either leaves that
        // kind of event without a handler.
        v.setClickable(true);
        v.setOnTouchListener(onTouchListener);
        v.setOnClickListener(onClickListener);
    }
}
