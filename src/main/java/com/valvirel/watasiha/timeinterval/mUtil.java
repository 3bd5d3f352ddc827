/*
 * Static helpers for screens: sharing text through the system chooser, copying text to the
 * clipboard with a toast that reports success or failure, converting text to and from backslash-u
 * hex escapes, checking for an active network connection, and removing slashes from tag names.
 */
package com.valvirel.watasiha.timeinterval;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Toast;

public class mUtil {

    public static void share(Context context, String msg) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, msg);
        intent.setType("text/plain");
        context.startActivity(Intent.createChooser(intent, null));
    }

    public static void copyToClipboard(Context context, String text){
        ClipData.Item item = new ClipData.Item(text);
        String[] mimeType = {ClipDescription.MIMETYPE_TEXT_PLAIN};
        ClipData cd = new ClipData(new ClipDescription("text_data", mimeType), item);
        ClipboardManager cm = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        // A missing clipboard service shows the fail toast instead of copying.
        if(cm != null){
            cm.setPrimaryClip(cd);
            Toast.makeText(context, R.string.success, Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(context, R.string.fail, Toast.LENGTH_SHORT).show();
        }
    }

    public static String convertToUnicode(String text){
        StringBuilder builder = new StringBuilder();
        for(int i=0; i<text.length(); ++i){
            builder.append(String.format("\\u%04X", (int) text.charAt(i)));
        }
        return builder.toString();
    }

    public static String convertToOiginal(String text){
        // Splitting on the escape marker puts the text before the first escape in element 0, which
        // is dropped; that element is empty for convertToUnicode output. Each later element is
        // parsed as hex, so any extra character after the digits throws NumberFormatException.
        String[] unicodeElements = text.split("\\\\u");
        int[] intArray = new int[unicodeElements.length-1];
        for(int i=0;i<intArray.length;++i){
            intArray[i] = Integer.parseInt(unicodeElements[i+1], 16);
        }
        return new String(intArray,0,intArray.length);
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network counts as not connected.
        if(cm.getActiveNetworkInfo()!=null){
            return cm.getActiveNetworkInfo().isConnected();
        }else{
            return false;
        }
    }

    public static String sanitizeName(String name){
        // Removes every slash, e.g. a/b/c becomes abc.
        return name.replaceAll("/","");
    }

}
