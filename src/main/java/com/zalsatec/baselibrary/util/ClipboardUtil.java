/*
 * Copies plain text to the system clipboard, reads the first clip item back as text, and clears
 * the clipboard, looking up the ClipboardManager from the given Context on every call. The static
 * copy helpers create a throwaway instance to reach copyToClipboard, while the read and clear
 * aliases forward to the static methods.
 */
package com.zalsatec.baselibrary.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtil {
    public ClipboardUtil() {}

    public void copyToClipboard(String value, Context context) {
        ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Every copy uses the fixed label "Label"; only the text varies.
        ClipData clip = ClipData.newPlainText("Label", value);
        clipboard.setPrimaryClip(clip);
    }

    public static String getClipboardText(Context context) {
        // Stays null when there is no service, no clip, no item or no text, so callers get null
        // rather than "".
        String result = null;
        ClipboardManager cmb = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        if(cmb!=null) {
            ClipData clipData = cmb.getPrimaryClip();
            if(clipData!=null && clipData.getItemCount()>0) {
                ClipData.Item item = clipData.getItemAt(0);
                if(item!=null) {
                    // coerceToText also turns URI or intent items into text, so clips that are not
                    // plain text still give a string.
                    CharSequence text = item.coerceToText(context);
                    if(text!=null)
                        result = text.toString();
                }
            }
        }
        return result;
    }

    public static void clearClipboard(Context context) {
        ClipboardManager cmb = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        if(cmb!=null) {
            try {
                // Puts the current clip back, then setText(null) replaces it with a clip holding
                // no text; any exception from these calls is dropped.
                ClipData clipData = cmb.getPrimaryClip();
                cmb.setPrimaryClip(clipData);
                cmb.setText(null);
            } catch(Exception e) {}
        }
    }

    public static void copy(String value, Context context) {
        // The instance holds no state and is needed only because copyToClipboard is an instance
        // method.
        new ClipboardUtil().copyToClipboard(value, context);
    }

    public static void copyContentToClipboard(String value, Context context) {
        copy(value, context);
    }

    public static String getCopiedLink(Context context) {
        return getClipboardText(context);
    }

    public static void clearCopiedLink(Context context) {
        clearClipboard(context);
    }
}
