// Stands in for RxBinding's RxSearchView (rxbinding-appcompat-v7 for RxJava 1), which has no build for
// the androidx SearchView.
package com.jakewharton.rxbinding.support.v7.widget;

import androidx.appcompat.widget.SearchView;

import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;

/**
 * Emits the current query, then each text change, until unsubscribed; unlike RxBinding, it has
 * neither RxBinding's null check on the view nor its main-thread check.
 */
public final class RxSearchView {
    private RxSearchView() {
    }

    public static Observable<CharSequence> queryTextChanges(final SearchView view) {
        return Observable.create(new Observable.OnSubscribe<CharSequence>() {
            @Override
            public void call(final Subscriber<? super CharSequence> subscriber) {
                view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(newText);
                        }
                        return true;
                    }
                });
                subscriber.add(new MainThreadSubscription() {
                    @Override
                    protected void onUnsubscribe() {
                        view.setOnQueryTextListener(null);
                    }
                });
                subscriber.onNext(view.getQuery());
            }
        });
    }
}
