/*
 * Supplies a reusable RxJava error callback that logs any throwable at error level under the given
 * tag.
 */
package com.selnofen.service;

import android.util.Log;

import rx.functions.Action1;

public class ErrorActions {
    public static Action1<Throwable> errorLogger(final String tag) {
        return new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e(tag, "error: ", throwable);
            }
        };
    }
}
