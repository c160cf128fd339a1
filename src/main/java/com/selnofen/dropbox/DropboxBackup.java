/*
 * Backs up the app's busatsg_db database file to a fixed path in the user's Dropbox and restores
 * it from there. Both backup and restore go through authorize, which takes an access token from
 * shared preferences or from a finished Dropbox sign-in, and otherwise starts sign-in and returns
 * without doing the work. With a token, createClientAndRun builds the shared client field and
 * starts an AsyncTask. A backup uploads at once, while a restore first runs FetchMetadataTask,
 * whose confirmation dialog's Yes button starts RestoreTask. Each task reports its outcome with a
 * toast on the main thread.
 */
package com.selnofen.dropbox;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.selnofen.R;
import com.dropbox.core.DbxException;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.android.Auth;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.WriteMode;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;

public class DropboxBackup {
    /**
     * Task codes passed through authorize to createClientAndRun, which tests only for BACKUP_TASK,
     * so every other value leads to a restore.
     */
    private static final int BACKUP_TASK = 10;
    private static final int RESTORE_TASK = 11;
    /**
     * Private preferences file that keeps the access token between runs, under the
     * DROPBOX_ACCESS_TOKEN key.
     */
    private static final String DROPBOX_PREF = "dropbox-selnofen";
    private static final String DROPBOX_ACCESS_TOKEN = "access-token";
    private static final String DROPBOX_APP_KEY = "YOUR_DROPBOX_APP_KEY";

    private Context context;
    private String accessToken;
    /**
     * Null until createClientAndRun builds it from the current accessToken and hands it to the
     * task it starts.
     */
    private DbxClientV2 client;

    public DropboxBackup(Context context){
        this.context = context;
    }

    private void startBackup(Context context){
        BackupTask task = new BackupTask(context, client);

        // The local path comes first and the remote path second, the order
        // BackupTask.doInBackground reads them in. The remote name must match the one used by
        // startRestore and FetchMetadataTask, or a restore will not find the backup.
        String localFullFilename = context.getDatabasePath("busatsg_db").getPath();
        String remoteFileName = "/busatsg.db";
        task.execute(localFullFilename, remoteFileName);
    }

    private void startRestore(Activity activity) {
        // A restore starts with a metadata lookup rather than a download, so the user sees the
        // backup's time and confirms before anything is written.
        FetchMetadataTask task = new FetchMetadataTask(activity, client);

        String remoteFilePath = "/busatsg.db";
        task.execute(remoteFilePath);
    }

    private static class BackupTask extends AsyncTask<String, Void, FileMetadata> {
        private DbxClientV2 client;
        private Context context;
        /**
         * Set on the background thread when the upload throws, and read in onPostExecute on the
         * main thread. A non-null error is reported before the result is looked at.
         */
        private Exception error;

        public BackupTask(Context context, DbxClientV2 client) {
            this.context = context;
            this.client = client;
        }

        @Override
        protected FileMetadata doInBackground(String... params) {
            InputStream inputStream = null;
            try {
                inputStream = new FileInputStream(params[0]);
                // OVERWRITE replaces any file already at the remote path, so each backup
                // supersedes the previous one.
                return client.files()
                        .uploadBuilder(params[1])
                        .withMode(WriteMode.OVERWRITE)
                        .uploadAndFinish(inputStream);
            } catch (DbxException | IOException e) {
                error = e;
                Log.e("DropboxService", "backUpToDropbox failed.", e);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Reached only after a caught failure, in which case error is set and onPostExecute
            // shows its message.
            return null;
        }


        @Override
        protected void onPostExecute(FileMetadata result) {
            super.onPostExecute(result);
            if(error != null){
                Toast.makeText(context, "Backup to Dropbox failed: " + error.getMessage(), Toast.LENGTH_LONG).show();
            } else if(result != null){
                Toast.makeText(context, "Backup to Dropbox success.", Toast.LENGTH_LONG).show();
            } else {
                // Covers a null upload result that arrived without an exception.
                Toast.makeText(context, "Backup to Dropbox failed. Null response.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Looks up the remote backup and asks for confirmation before anything local is written. If
     * the lookup throws, null is returned and a failure toast is shown instead.
     */
    private static class FetchMetadataTask extends AsyncTask<String, Void, FileMetadata> {
        private DbxClientV2 client;
        private Context context;

        public FetchMetadataTask(Context context, DbxClientV2 client) {
            this.context = context;
            this.client = client;
        }

        @Override
        protected FileMetadata doInBackground(String... params) {
            try {
                return (FileMetadata) client.files().getMetadata(params[0]);
            } catch (DbxException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(FileMetadata result) {
            super.onPostExecute(result);
            if (result != null) {
                // These paths are restated here rather than taken from the outer class, and they
                // must stay equal to those in startBackup and startRestore.
                final String remoteFilePath = "/busatsg.db";
                final String localFullFilename = context.getDatabasePath("busatsg_db").getPath();
                DateFormat df = DateFormat.getDateTimeInstance();
                // The conf_restore string is used as a format pattern, and its placeholder is
                // filled with the remote file's client-modified time in the device locale's
                // date-time format.
                String content = String.format(context.getResources().getString(R.string.conf_restore), df.format(result.getClientModified()));
                new AlertDialog.Builder(context, R.style.Theme_App_AppCompatDialogStyle)
                        .setTitle(R.string.conf_title_restore)
                        .setMessage(content)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The remote path goes first and the local path second, the
                                // reverse of the order BackupTask takes them in.
                                new RestoreTask(context, client).execute(remoteFilePath, localFullFilename);
                            }
                        }).show();
            } else {
                Toast.makeText(context, "Restore from Dropbox failed.", Toast.LENGTH_LONG).show();
            }
        }
    }

    private static class RestoreTask extends AsyncTask<String, Void, FileMetadata> {
        private DbxClientV2 client;
        private Context context;
        private Exception error;

        public RestoreTask(Context context, DbxClientV2 client) {
            this.context = context;
            this.client = client;
        }

        @Override
        protected FileMetadata doInBackground(String... params) {
            OutputStream outputStream = null;
            try {
                // The download is held in memory, so a failed one leaves the local database as it was.
                ByteArrayOutputStream downloaded = new ByteArrayOutputStream();
                // Pulls the whole remote file into the buffer and returns its metadata, which
                // supplies the backup date for the success toast.
                FileMetadata metadata = client.files().download(params[0]).download(downloaded);
                // Opening the FileOutputStream truncates the local database file, so it is done
                // only after the download has completed.
                outputStream = new FileOutputStream(params[1]);
                downloaded.writeTo(outputStream);
                return metadata;
            } catch (DbxException | IOException e) {
                Log.e("DropboxService", "Restore from Dropbox failed.", e);
                error = e;
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return null;
        }


        @Override
        protected void onPostExecute(FileMetadata result) {
            super.onPostExecute(result);
            if(error != null){
                Toast.makeText(context, "Restore from Dropbox failed. " + error.getMessage(), Toast.LENGTH_LONG).show();
            } else if(result != null){
                // Here the date appears as the Date's default text, not in the locale format used
                // in the confirmation dialog.
                Toast.makeText(context, "Restore from Dropbox success. Backup date: " + result.getClientModified(), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "Restore from Dropbox failed. Null response.", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void createClientAndRun(Activity activity, int task){
        DbxRequestConfig config = DbxRequestConfig.newBuilder("busatsg").build();
        // Replaces any earlier client; a task that is already running keeps the client it was
        // given.
        client = new DbxClientV2(config, accessToken);

        if(task == BACKUP_TASK){
            startBackup(activity);
        } else {
            startRestore(activity);
        }
    }

    public boolean backup(Activity context){
        return authorize(context, BACKUP_TASK);
    }

    public boolean restore(Activity context){
        return authorize(context, RESTORE_TASK);
    }

    /**
     * Returns true when no token was available and Dropbox sign-in was launched instead of the
     * task. Returns false when the task was started right away. The backup and restore methods
     * pass this value back to their callers.
     */
    public boolean authorize(Activity context, int task){
        boolean waitForAuth = false;
        // Read the access token from SharedPreferences.
        SharedPreferences prefs = this.context.getSharedPreferences(DROPBOX_PREF, Context.MODE_PRIVATE);
        // A stored token takes precedence, and null means none has been saved yet.
        accessToken = prefs.getString(DROPBOX_ACCESS_TOKEN, null);
        if(accessToken == null){
            // Yields the token from a completed sign-in flow, or null if none has finished. A
            // token found here is saved so that later calls read it from preferences.
            accessToken = Auth.getOAuth2Token();
            if(accessToken == null) {
                // Opens the Dropbox sign-in flow for this app key. Nothing runs now, so the caller
                // has to request the backup or restore again once sign-in completes.
                Auth.startOAuth2Authentication(context, DROPBOX_APP_KEY);

                waitForAuth = true;
            } else {
                prefs.edit().putString(DROPBOX_ACCESS_TOKEN, accessToken).apply();
            }
        }

        if(!waitForAuth) {
            //Authorized already. Directly run the task.
            createClientAndRun(context, task);
        }

        return waitForAuth;
    }
}
