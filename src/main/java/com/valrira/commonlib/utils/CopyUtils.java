/*
 * Puts plain text on the system clipboard under the label "text". It then reads the primary clip
 * back and compares the first item, so the caller learns whether the copy actually took effect.
 */
package com.valrira.commonlib.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

public class CopyUtils {
    /**
     * False for empty text, or when the clipboard does not hold the text afterwards.
     */
    public static boolean copyToClip(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
        ClipData clip = cm.getPrimaryClip();
        return clip != null && clip.getItemCount() > 0
                && text.equals(String.valueOf(clip.getItemAt(0).getText()));
    }
}
