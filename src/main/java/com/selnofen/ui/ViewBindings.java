/*
 * Returns Kotlin Lazy values that find a view by id in an activity or dialog the first time they
 * are read. This lets fields be declared before the layout exists. Each finder class is a
 * zero-argument Kotlin function that lazyView wraps.
 */
package com.selnofen.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ViewBindings {

    public static final <T extends View> Lazy<T> bindView(final Activity activity, final int id) {
        // Fails at once on a null activity, and the error message carries the given parameter
        // name.
        Intrinsics.checkParameterIsNotNull(activity, "$this$bind");
        return lazyView(new ActivityViewFinder<T>(activity, id));
    }

    public static final <T extends View> Lazy<T> bindDialogView(final Dialog dialog, final int id) {
        Intrinsics.checkParameterIsNotNull(dialog, "$this$bind");
        return lazyView(new DialogViewFinder<T>(dialog, id));
    }

    private static final class ActivityViewFinder<T extends View> extends Lambda<T> implements Function0<T> {
        private final Activity activity;
        private final int id;

        ActivityViewFinder(Activity activity, int id) {
            // The 0 passed up is the function's arity, matching Function0's zero parameters.
            super(0);
            this.activity = activity;
            this.id = id;
        }

        @Override
        public final T invoke() {
            return activity.findViewById(id);
        }
    }

    private static final class DialogViewFinder<T extends View> extends Lambda<T> implements Function0<T> {
        private final Dialog dialog;
        private final int id;

        DialogViewFinder(Dialog dialog, int id) {
            super(0);
            this.dialog = dialog;
            this.id = id;
        }

        @Override
        public final T invoke() {
            return dialog.findViewById(id);
        }
    }

    // The view is looked up lazily on first access.
    private static final <T> Lazy<T> lazyView(Function0<? extends T> initializer) {
        // NONE means no locking, so the value must be read from one thread. The first result
        // found, even null, is kept for later reads.
        return LazyKt.lazy(LazyThreadSafetyMode.NONE, initializer);
    }
}
