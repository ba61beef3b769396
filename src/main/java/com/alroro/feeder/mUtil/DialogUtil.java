package com.alroro.feeder.mUtil;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

public class DialogUtil {

    public static void showDialogOK(String title, String message, Context context) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .create()
                .show();
    }

    /**
     * isLong picks Toast.LENGTH_LONG, otherwise Toast.LENGTH_SHORT.
     */
    public static void showToast(String message, Context context, boolean isLong) {
        Toast.makeText(context, message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
