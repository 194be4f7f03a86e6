/*
 * Wraps one private SharedPreferences file for long values and offers static helpers that write
 * objects and lists to the app's private files with Java serialization. The instance is created
 * under double-checked locking on the public lock with a volatile field. The static helpers
 * synchronize on the class, so the file reads, writes and deletes never interleave, while putLong
 * synchronizes on lock instead. Reads treat a corrupt file as disposable: readObject deletes it
 * and returns null, and readList deletes it and returns an empty list.
 */
package cn.jiguang.analytics.android.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public final class PersistentStore {

    private static final String prefsName = decode("");
    private SharedPreferences prefs = null;
    public static volatile PersistentStore instance;
    public static final Object lock = new Object();

    // XOR-decodes an obfuscated string; the key repeats every five characters
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int position = index % 5;
            chars[index] = (char) (chars[index] ^ (position != 0 ? position != 1 ? position != 2 ? position != 3 ? 92 : 122 : 78 : 49 : 18));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private PersistentStore(Context context){
        prefs = context.getSharedPreferences(prefsName,Context.MODE_PRIVATE);
    }

    public static PersistentStore getInstance(Context context){
        // The first Context passed wins and later calls ignore their argument; only the
        // preferences handle is kept, not the context.
        if(instance==null)synchronized(lock){if(instance==null)instance = new PersistentStore(context);}
        return instance;
    }

    public final void putLong(String key,long value){
        if(prefs!=null){
            // Editing under lock keeps concurrent putLong calls from interleaving their edit and
            // apply steps.
            synchronized(lock){
                SharedPreferences.Editor editor = prefs.edit();
                editor.putLong(key,value);
                editor.apply();
            }
        }
    }

    public final long getLong(String key,long defValue){
        // Returns defValue whenever prefs is null.
        return prefs!=null?prefs.getLong(key,defValue):defValue;
    }

    public static synchronized Object readObject(Context context, String mFileName) {
        if(context==null)return null;
        ObjectInputStream inputStream = null;
        Object object = null;
        try {
            inputStream = new ObjectInputStream(context.openFileInput(mFileName));
            object = inputStream.readObject();
        } catch (Exception e) {
            // Any failure, including a missing file, an unknown class or a truncated stream,
            // deletes the file so the next read starts clean; the method then returns null.
            deleteFile(context, mFileName);
        } finally {
            if(inputStream != null){
                try{
                    inputStream.close();
                }catch(IOException e){
                    e.printStackTrace();
                }
            }
        }
        return object;
    }

    public static synchronized void writeObject(Context context, String mFileName, Object object) {
        try {
            // MODE_PRIVATE replaces any existing file; if writeObject throws, the stream is left
            // open and the error is only printed.
            ObjectOutputStream oos = new ObjectOutputStream(context.openFileOutput(mFileName, Context.MODE_PRIVATE));
            oos.writeObject(object);
            oos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static synchronized <T> void writeList(Context context, String mFileName, ArrayList<T> data) {
        if(context==null)return;
        // A null context or null data writes nothing and leaves any old file in place.
        if(data==null)return;
        ObjectOutputStream oos;
        try {
            oos = new ObjectOutputStream(context.openFileOutput(mFileName, Context.MODE_PRIVATE));
            oos.writeObject(data);
            oos.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) { }
    }

    public static synchronized void deleteFile(Context context, String mFileName){
        if(context==null)return;
        File appFile = new File(context.getFilesDir(), mFileName);
        // The result of delete is ignored, so a failed delete goes unnoticed.
        if (appFile.exists()) appFile.delete();
    }

    public static synchronized <T> ArrayList<T> readList(Context context, String mFileName){
        if(context==null)return null;
        ObjectInputStream ois = null;
        // Starts as an empty list so that a missing file gives an empty list rather than null;
        // only a null context returns null.
        ArrayList<T> dataList = new ArrayList<T>();
        try {
            ois = new ObjectInputStream(context.openFileInput(mFileName));
            // The cast is unchecked: elements are not checked against T here, so a type mismatch
            // only shows up later at the caller.
            dataList = (ArrayList<T>)ois.readObject();
        } catch (FileNotFoundException e)  {
        } catch (Exception e){
            // Failures other than a missing file delete the file, and the empty list is still
            // returned.
            deleteFile(context,mFileName);
        } finally {
            if(ois != null){
                try{
                    ois.close();
                }catch(IOException e){
                    e.printStackTrace();
                }
            }
        }
        return dataList;
    }

}
