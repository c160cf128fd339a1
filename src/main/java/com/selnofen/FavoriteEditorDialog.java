/*
 * Dialog for adding a favorite stop or editing its alias. The constructor sets the layout, gets an
 * AppDatabase injected through the app component and wires the cancel button; bindStop then fills
 * the views from a FavoriteStop and installs a save handler that writes to the database, flags
 * data for Android backup and calls the caller's listener.
 */
package com.selnofen;

import android.app.backup.BackupManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatButton;

import com.selnofen.database.AppDatabase;
import com.selnofen.model.FavoriteStop;
import com.selnofen.ui.ViewBindings;

import kotlin.Lazy;

/**
 * Dialog which manages the alias for a favorite stop
 */
public final class FavoriteEditorDialog extends AppCompatDialog {

	public AppDatabase mAppDb;

    /**
     * Each Lazy looks up its view by id on first getValue(), so the content view must already be
     * set when a getter runs.
     */
    private final Lazy saveButton =
            ViewBindings.bindDialogView(this, R.id.save);
	private final Lazy nameView =
            ViewBindings.bindDialogView(this, R.id.tv_name);
	private final Lazy streetView =
            ViewBindings.bindDialogView(this, R.id.tv_street);
	private final Lazy aliasView =
            ViewBindings.bindDialogView(this, R.id.alias);

	public FavoriteEditorDialog(Context context) {
		super(context);
		setContentView(R.layout.favorite_editor);
		setTitle(R.string.edit_favorite);
		// Fills mAppDb through FavoriteEditorInjector before any save handler can read it.
		BusatsgApp.from(context).injectFavoriteEditor(this);
        ((AppCompatButton) ViewBindings
                .bindDialogView(this, R.id.cancel)
                .getValue())
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        dismiss();
                    }
                });

	}

    private EditText getAliasEdit() {
	    return (EditText) aliasView.getValue();
    }

    private TextView getNameView() {
        return (TextView) nameView.getValue();
    }

    private TextView getStreetView() {
        return (TextView) streetView.getValue();
    }

    private AppCompatButton getSaveButton() {
        return (AppCompatButton) saveButton.getValue();
    }

    public final AppDatabase getAppDb() {
        return this.mAppDb;
    }

    public final void bindStop(final FavoriteStop stop, final boolean edit, final View.OnClickListener onSaveListener) {
        final Context context = getContext();
		setTitle(edit ? R.string.edit_favorite : R.string.add_favorite);

		String alias = stop.getAlias();
		// Null and empty aliases both show as an empty field.
		if(TextUtils.isEmpty(alias)) {
			getAliasEdit().setText("");
		}else {
   		   getAliasEdit().setText(alias);
		}

		getNameView().setText(stop.getName());
        getStreetView().setText(stop.getStreet());

        getSaveButton().setOnClickListener(new View.OnClickListener() {
        	@Override
        	public final void onClick(View it) {
        		// The alias is copied onto the stop first, so a new favorite is stored with it; an
        		// edit instead passes the stop's code and the same text to updateFavoriteAlias.
        		stop.setAlias(getAliasEdit().getText().toString());
        		if (edit) {
        			getAppDb().updateFavoriteAlias(stop.getCode(), getAliasEdit().getText().toString());
        		} else {
                    getAppDb().addFavorite(stop);
        		}

        		dismiss();
        		// Tells Android's BackupManager that the app's data changed, so a backup can be
        		// scheduled.
        		new BackupManager(context).dataChanged();
        		// The listener is optional; null skips the callback.
        		if (onSaveListener != null) onSaveListener.onClick(it);
        	}
        });
		show();
	}
}
