/*
 * Shows the saved favorite stops in a list that follows database changes while the fragment is
 * resumed, and uses the host's floating button to switch between browsing and editing. onAttach
 * builds the adapter and takes the button, onCreateView tints the button and builds the colour
 * picker, and onViewCreated wires the list and a drag helper. In edit mode a colour row sits above
 * the list, drag reordering is on, and tapping a stop opens its editor; otherwise tapping opens
 * the stop's schedule. Picking a colour tints the items, the button and the host theme, and saves
 * the choice.
 */
package com.selnofen.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnofen.BusatsgApp;
import com.selnofen.ColorPrefs;
import com.selnofen.FavoriteEditorDialog;
import com.selnofen.R;
import com.selnofen.activity.BusScheduleActivity;
import com.selnofen.activity.HomeActivity;
import com.selnofen.adapter.FavoriteStopAdapter;
import com.selnofen.database.AppDatabase;
import com.selnofen.model.FavoriteStop;
import com.selnofen.reorder.ReorderCallback;
import com.selnofen.service.ErrorActions;
import com.selnofen.ui.ColorPalette;
import com.selnofen.view.FloatingRadioButton;
import com.selnofen.view.FloatingRadioGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class FavoriteListFragment extends Fragment
        implements FavoriteStopAdapter.OnItemClickListener {


    /**
     * Views from the fragment layout, looked up in onViewCreated; container also receives the
     * colour picker row while edit mode is on.
     */
    LinearLayout container;
    RecyclerView recyclerView;
    TextView emptyView;

    @Inject
    AppDatabase appDb;

    /**
     * Built in onAttach, before any view exists, so the list, the colour listener and the edit
     * listener can all use it.
     */
    private FavoriteStopAdapter adapter;
    /**
     * Rebuilt by each onCreateView; it is part of the layout only while edit mode is on.
     */
    private View colorPickerView;
    /**
     * Created in onViewCreated but attached to the list only in edit mode, so dragging is off
     * otherwise.
     */
    private ItemTouchHelper itemTouchHelper;
    /**
     * Belongs to the host activity rather than to this layout, so it outlives this fragment's
     * views.
     */
    private FloatingActionButton fab;
    /**
     * Live from onResume until onPause.
     */
    private Subscription subscription;

    /**
     * Inflated without a parent because the edit listener adds it to and removes it from container
     * itself.
     */
    private void setupColorPicker(LayoutInflater inflater) {
        colorPickerView = inflater.inflate(R.layout.item_colors, null);
        final FloatingRadioGroup radioGroup = colorPickerView.findViewById(R.id.rg_colors);
        radioGroup.setOnCheckedChangeListener(new FloatingRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(FloatingRadioGroup group, int checkedId) {
                FloatingRadioButton rb = radioGroup.findViewById(checkedId);

                // Both getters read the button's background tint, through the support API below
                // Lollipop and the platform API from Lollipop on.
                ColorStateList colorList = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                        ? getTintColorListLegacy(rb)
                        : getTintColorListApi21(rb);

                // The button's default tint becomes the tint of the list items.
                int rbColor = colorList.getDefaultColor();
                adapter.setTintColor(rbColor);

                // The button's position in the group is the colour index: checking the third
                // button gives 2, which picks ColorPalette.getDarkColor(2) for the host theme and
                // is saved under item_color_index.
                int indexOfChild = group.indexOfChild(rb);

                // The floating button takes the whole tint list, not only the single colour handed
                // to the adapter.
                fab.setBackgroundTintList(colorList);
                ((HomeActivity) getActivity()).applyThemeColor(
                        getResources().getColor(ColorPalette.getDarkColor(indexOfChild)));
                ColorPrefs.putIntPref(getActivity(), "item_color_index", indexOfChild);
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    ColorStateList getTintColorListApi21(FloatingRadioButton rb) {
        return rb.getBackgroundTintList();
    }

    ColorStateList getTintColorListLegacy(FloatingRadioButton rb) {
        return rb.getSupportBackgroundTintList();
    }

    private View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The mode flips first, so the branches below act on the new mode.
            adapter.toggleEditMode();

            if (adapter.isEditMode()) {
                // Index 0 puts the colour row above the list.
                container.addView(colorPickerView, 0);
                // Attaching enables drag reordering through ReorderCallback; attaching null below
                // detaches it again.
                itemTouchHelper.attachToRecyclerView(recyclerView);
                fab.setImageResource(R.drawable.ic_done_white_24dp);
            } else {
                container.removeView(colorPickerView);
                itemTouchHelper.attachToRecyclerView(null);
                fab.setImageResource(R.drawable.ic_mode_edit_white_24dp);
            }
        }
    };

    public static FavoriteListFragment newInstance() {
        return new FavoriteListFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        container = view.findViewById(R.id.container);
        recyclerView = view.findViewById(android.R.id.list);
        emptyView = view.findViewById(android.R.id.empty);

        // The list's own size does not depend on its contents, so it need not remeasure itself
        // when items change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        // The helper is only built here; the edit listener attaches it when edit mode starts.
        ReorderCallback reorderCallback = new ReorderCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(reorderCallback);
    }

    /**
     * Shows the empty view for an empty list and the list otherwise.
     */
    protected Action1<List<FavoriteStop>> createEmptyStateAction() {
        return new Action1<List<FavoriteStop>>() {
            @Override
            public void call(List<FavoriteStop> favorites) {
                // Runs before the adapter gets the same list, because onResume places it in
                // doOnNext ahead of subscribe.
                if (favorites.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }
            }
        };
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The adapter is built with appDb, so injection has to run first.
        BusatsgApp.from(context).injectFavoriteList(this);

        adapter = new FavoriteStopAdapter(context, appDb, this);

        // The host must be a HomeActivity; the button may still be null at this point, which
        // onCreateView handles.
        fab = ((HomeActivity) context).getEditButton();
    }

    @Override
    public void onItemClick(int index) {
        Log.d("FavoriteListFragment", "onItemClick: " + index);

        FavoriteStop stop = adapter.getFavorite(index);

        // The same tap opens the editor in edit mode and the stop's schedule otherwise.
        if (adapter.isEditMode()) {
            openFavoriteEditor(stop);
        } else {
            BusScheduleActivity.Launcher.launch(getActivity(), stop.getCode());
        }
    }

    private void openFavoriteEditor(FavoriteStop stop) {
        FavoriteEditorDialog editor = new FavoriteEditorDialog(getActivity());
        editor.bindStop(stop, true, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite, container, false);

        // One state row with one colour, so the tint list yields the saved item colour.
        int[][] state = new int[][]{new int[]{0}};
        int[] color = new int[]{ColorPrefs.getItemColor(getActivity())};
        // A fragment restored with its host attaches before the host has its button; it is there now.
        if (fab == null) fab = ((HomeActivity) getActivity()).getEditButton();
        if (fab != null) {
            fab.setBackgroundTintList(new ColorStateList(state, color));
            // Set on each view creation because the button outlives this fragment's view.
            fab.setOnClickListener(editClickListener);
        }

        // The picker's listener uses fab and adapter, both of which are set by now.
        setupColorPicker(inflater);

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        FragmentActivity activity = getActivity();
        // The hint can arrive while detached, hence the null check; only the visible page asks the
        // host for the search bar.
        if (isVisibleToUser && activity != null) {
            ((HomeActivity) activity).showSearchBar();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("FavoriteListFragment", "onPause: ");
        // Ends the subscription opened in onResume, so no database updates reach the list while
        // paused.
        subscription.unsubscribe();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("FavoriteListFragment", "onResume: ");
        ((HomeActivity) getActivity()).resetSearch();
        // Each resume opens a new subscription: lists arrive on the main thread, the empty view is
        // updated first, then the adapter receives the list; errors are logged under this class's
        // tag.
        subscription = appDb.observeFavoriteStops()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(createEmptyStateAction())
                .subscribe(adapter, ErrorActions.errorLogger("FavoriteListFragment"));
    }
}
