/*
 * Inflates the settings layout and sends backup and restore taps to the DropboxBackup held by its
 * SettingsActivity.
 */
package settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.selnofen.R;
import com.selnofen.activity.SettingsActivity;

/**
 * Backup and restore of the user database through the activity's DropboxBackup.
 */
public class SettingsFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // Must be hosted by SettingsActivity, or this cast throws.
        final SettingsActivity activity = (SettingsActivity) getActivity();
        // get() runs only on a tap, so the DropboxBackup is created on first use and not with the
        // screen.
        view.findViewById(R.id.btn_backup).setOnClickListener(v -> activity.backupManager.get().backup(activity));
        view.findViewById(R.id.btn_restore).setOnClickListener(v -> activity.backupManager.get().restore(activity));
        return view;
    }
}
