/*
 * Builds and shows alert dialogs from a string-resource title, message text and button labels, and
 * supplies a default button handler when none is given. When given a child activity, showDialog
 * and showNeutralDialog build the dialog on its parent. showDialogWithCancel uses the activity it
 * receives as is.
 */
package com.selnofen.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.selnofen.R;

public class DialogHelper
{
    public static void showDialog(Activity context, int title, String content, int button, DialogInterface.OnClickListener listener)
    {
        if(context.isChild()){
            context = context.getParent();
        }
        // Passing null makes the Cancel button use the default handler, which cancels the dialog.
        showDialogWithCancel(context, title, content, button, listener, null);
    }



    public static void showDialogWithCancel(Activity context, int title, String content, int button, DialogInterface.OnClickListener listener, DialogInterface.OnClickListener cancelListener)
    {
        // A null cancel listener is replaced by one that cancels the dialog, so the Cancel button
        // always closes it.
        if(cancelListener == null){
            cancelListener = new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.cancel();
                }
            };
        }

        new AlertDialog.Builder(context, R.style.Theme_App_AppCompatDialogStyle)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(button, listener)
                .setNegativeButton(R.string.cancel, cancelListener)
                .create()
                .show();
    }

    public static void showNeutralDialog(Activity context, int title, String content, DialogInterface.OnClickListener listener)
    {
        if(context.isChild()){
            context = context.getParent();
        }
        if(listener == null){
            listener = new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            };
        }

        // Unlike showDialogWithCancel, this uses the default dialog theme. A null listener is
        // replaced by one that dismisses the dialog.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setNeutralButton(R.string.ok, listener)
                .create()
                .show();
    }
}
