package com.selnofen.service;

import android.util.Log;

public class ErrorActions {
    /**
     * The returned action logs each throwable at error level under the given tag.
     */
    public static n.n.b<Throwable> errorLogger(final String tag) {
        return new n.n.b<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e(tag, "error: ", throwable);
            }
        };
    }
}
