/*
 * Copies data between file paths and content URIs by streaming it through 4 KB buffers, deletes
 * files and directory trees, and writes a byte array or callback output into a content URI. One
 * lazily created instance is shared through getInstance. URI methods accept only the "content"
 * scheme and report failures by toast or a false return, while path methods log to Log. Streams
 * are opened in try-with-resources, so they close on both success and failure.
 */
package com.valvirel.watasiha.timeinterval;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class mFile {
    private static mFile instance = null;

    private mFile() {
    }

    /**
     * The instance is created on the first call and reused afterwards.
     */
    public static mFile getInstance() {
        if (instance == null) instance = new mFile();
        return instance;
    }

    public boolean exist(String path) {
        return new File(path).exists();
    }

    /**
     * Returns true without copying when the source is missing, so true does not prove a copy
     * happened; it returns false only when opening, reading or writing throws.
     */
    public boolean copy(String fromPath, String toPath) {
        File from = new File(fromPath);
        File to = new File(toPath);
        if (from.exists()) {
            Log.e("fc", "sourceFile.exists()");
            byte[] buf = new byte[1024*4];
            if (!to.exists()){
                Log.e("fc", "!destinationFile.exists()");

                // Parent directories are created so FileOutputStream can open a new file in a
                // missing folder; an existing destination is overwritten from the start.
                to.getParentFile().mkdirs();
            }
            try (InputStream instream = new BufferedInputStream(
                        new FileInputStream(from));
                 OutputStream outstream = new BufferedOutputStream(
                        new FileOutputStream(to))) {

                int readBytes = 0;
                while ((readBytes = instream.read(buf)) != -1) {
                    outstream.write(buf, 0, readBytes);
                }
                outstream.flush();
                return true;
            } catch (Exception e) {
                StackTraceElement[] elm = e.getStackTrace();
                for( int i=0; i<elm.length; i++ )
                    Log.e("test" , elm[i].toString() );
                return false;
            }

        }

        return true;
    }

    /**
     * Writes the file at path into the URI, opened in "w" mode. A null scheme throws inside the
     * try and ends in the "Cannot write" toast.
     */
    public boolean copy(Context context, String path, Uri uri) {
        try {
            ParcelFileDescriptor pfd = null;
            if (uri.getScheme().equals("content")) {
                pfd = context.getContentResolver().openFileDescriptor(uri, "w");
            } else {
                Toast.makeText(context, "Unknown scheme", Toast.LENGTH_LONG).show();
                return false;
            }
            // pfd is declared first so it closes last, after the output stream built on its
            // descriptor has been flushed and closed.
            try (ParcelFileDescriptor descriptor = pfd;
                 InputStream instream = new BufferedInputStream(new FileInputStream(new File(path)));
                 OutputStream outstream = new BufferedOutputStream(new FileOutputStream(descriptor.getFileDescriptor()))) {

                int readBytes = 0;
                byte[] buf = new byte[1024*4];
                while ((readBytes = instream.read(buf)) != -1) {
                    outstream.write(buf, 0, readBytes);
                }

                outstream.flush();
            }

            return true;
        } catch (Exception e) {
            Toast.makeText(context, "Cannot write the file:" + e.toString(), Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Reverse of the previous copy: reads from a content URI and overwrites the file at to.
     */
    public boolean copy(Context context, Uri from, String to) {
        try {
            InputStream inputStream = null;
            if (from.getScheme().equals("content")) {
                inputStream = context.getContentResolver().openInputStream(from);
            } else {
                Toast.makeText(context, "Unknown scheme", Toast.LENGTH_LONG).show();
                return false;
            }
            // Wrapping inputStream here puts the resolver's stream under the try, so it is closed
            // too.
            try (InputStream instream = new BufferedInputStream(inputStream);
                 OutputStream outstream = new BufferedOutputStream(new FileOutputStream(new File(to)))) {

                int readBytes = 0;
                byte[] buf = new byte[1024*4];
                while ((readBytes = instream.read(buf)) != -1) {
                    outstream.write(buf, 0, readBytes);
                }

                outstream.flush();
            }

            return true;
        } catch (Exception e) {
            Toast.makeText(context, "Cannot write the file:" + e.toString(), Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Deletes the direct entries of the directory except the one whose absolute path equals
     * selectedFilePath exactly. File.delete refuses non-empty subdirectories, so those remain.
     */
    public void deleteFilesInDirectory(String directoryPath, String selectedFilePath) {
        File dir = new File(directoryPath);
        if (dir.isDirectory()) {
            for (File item : dir.listFiles()) {
                if (item.getAbsolutePath().equals(selectedFilePath)) continue;
                if (item.delete()) {
                    Log.e("test", "deleteFile " + item.getAbsolutePath());
                }
            }
        }
    }

    /**
     * Exceptions from the recursive delete are caught and dropped, so the caller learns nothing of
     * failures.
     */
    public void deleteDirectory(String path) {
        final File dir = new File(path);

        try {
            Log.e("test delete", path);
            recursiveDeleteFile(dir);
        } catch (Exception e) {
        }
    }

    /**
     * Works depth first: children are removed before their directory because File.delete fails on
     * a non-empty directory. The log line runs whether or not the delete succeeded.
     */
    private static void recursiveDeleteFile( final File file )
            throws Exception {

        if ( ! file.exists() ) {
            return;
        }

        if ( file.isDirectory() ) {
            for ( File child : file.listFiles() ) {
                recursiveDeleteFile( child );
            }
        }
        file.delete();
        Log.e("test", "deleteFile " + file.getAbsolutePath());
    }

    /**
     * The "success" toast shows only after the descriptor and stream have closed without an
     * exception.
     */
    public void saveBytesToUri(Context context, Uri uri, byte[] buf) {
        try {
            if (uri.getScheme().equals("content")) {
                try (ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "w");
                     FileOutputStream fileOutputStream = new FileOutputStream(pfd.getFileDescriptor())) {
                    fileOutputStream.write(buf);
                }
                Toast.makeText(context, "success ", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "Unknown scheme", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(context, "Cannot write the file:" + e.toString(), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * write receives a stream that is already open, and saveToUri closes it as soon as write
     * returns, so the stream must not be kept.
     */
    public interface Callback {
        void write(FileOutputStream outputStream);
    }

    /**
     * Returns true only for a content URI when opening, the callback and closing all finish
     * without an exception; other schemes and failures return false without a toast.
     */
    public boolean saveToUri(Context context, Uri uri, Callback callback) {
        try {
            if (uri.getScheme().equals("content")) {
                try (ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "w");
                     FileOutputStream fileOutputStream = new FileOutputStream(pfd.getFileDescriptor())) {
                    callback.write(fileOutputStream);
                }
                return true;
            }
        } catch (Exception e) {}
        return false;
    }
}
