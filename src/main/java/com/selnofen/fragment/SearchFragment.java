/*
 * Runs the stop search screen: while resumed, each change to the host's search text either
 * searches stops by code or, for empty text, shows recent history, and both feed one list. Tapping
 * an entry opens that stop's schedule, and the more button opens the full history. The search view
 * and toolbar belong to the host activity; onCreate finds the search view and onCreateView turns
 * the toolbar into an up-navigation bar.
 */
package com.selnofen.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.selnofen.BusatsgApp;
import com.selnofen.R;
import com.selnofen.activity.BusScheduleActivity;
import com.selnofen.activity.HistoryActivity;
import com.selnofen.adapter.StopHistoryAdapter;
import com.selnofen.database.AppDatabase;
import com.selnofen.model.StopInfo;
import com.selnofen.service.ErrorActions;
import com.jakewharton.rxbinding.support.v7.widget.RxSearchView;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class SearchFragment extends Fragment {


    ListView listView;
    AppCompatButton moreButton;
    TextView emptyView;

    @Inject
    AppDatabase appDb;

    /**
     * Lives in the host's layout rather than this fragment's, and is looked up in onCreate.
     */
    private SearchView searchView;
    /**
     * Built in onAttach; it shows both search results and history.
     */
    private StopHistoryAdapter historyAdapter;

    private Subscription subscription;

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = view.findViewById(R.id.list_history);
        moreButton = view.findViewById(R.id.btn_more_history);
        emptyView = view.findViewById(android.R.id.empty);

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryActivity.Launcher.start(getActivity());
            }
        });

        // The ListView itself switches to the empty view whenever the adapter has no items.
        listView.setEmptyView(emptyView);
        listView.setAdapter(historyAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StopInfo stopInfo = historyAdapter.getItem(position);
                BusScheduleActivity.Launcher.launch(getActivity(), stopInfo.getCode());
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host's view tree must already contain search_view at this point.
        searchView = getActivity().findViewById(R.id.search_view);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        BusatsgApp.from(context).injectSearch(this);
        historyAdapter = new StopHistoryAdapter(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);

        // reset icon to ArrowBack for search mode
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);

        // The toolbar becomes the support action bar, with up navigation enabled on it.
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping the outer stream also ends whichever inner query is running.
        subscription.unsubscribe();
    }

    @Override
    public void onResume() {
        super.onResume();
        // switchMap drops the previous term's stream whenever the text changes, so results for an
        // older term cannot replace newer ones.
        subscription = RxSearchView.queryTextChanges(searchView)
                .switchMap(new Func1<CharSequence, Observable<List<StopInfo>>>() {
                    @Override
                    public Observable<List<StopInfo>> call(CharSequence code) {
                        if (code.length() > 0) {
                            historyAdapter.setShowIcon(false);
                            // The typed text gets a trailing %: typing 83 passes 83% to
                            // searchStops.
                            String term = code.toString() + '%';
                            return appDb.searchStops(term, 50);
                        } else {
                            // History entries show their icon, while search results hide it.
                            historyAdapter.setShowIcon(true);
                            return appDb.observeHistory(3);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<List<StopInfo>>() {
                    @Override
                    public void call(List<StopInfo> stops) {
                        // Hides the button on an empty result and shows it otherwise.
                        if (stops.size() == 0) {
                            moreButton.setVisibility(View.GONE);
                        } else {
                            moreButton.setVisibility(View.VISIBLE);
                        }
                    }
                })
                .subscribe(historyAdapter, ErrorActions.errorLogger("SearchFragment"));
    }
}
