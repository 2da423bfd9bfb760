// Stand-in for the iQiyi VCOP SDK UI/file helpers (com.iqiyi.sdk.android.vcop.util.VCOPUtil).
package com.iqiyi.sdk.android.vcop.util;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;

public class VCOPUtil {
    /** Toast */
    public static void a(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showAlertDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /** Local path of a picked video (file: or content: URI); "" when there is no readable file. */
    public static String VideoUri2FilePath(Context context, Uri uri) {
        if (uri == null) {
            return "";
        }
        String path = null;
        if ("file".equals(uri.getScheme())) {
            path = uri.getPath();
        } else {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Video.Media.DATA }, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
            } catch (RuntimeException ignored) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return path != null && new File(path).isFile() ? path : "";
    }
}
