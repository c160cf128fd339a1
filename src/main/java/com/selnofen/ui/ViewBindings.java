package com.selnofen.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import k.j_2;

public final class ViewBindings {

    /**
     * The lookup runs on first access, so the activity's layout must be set by then. If the id is
     * not found, findViewById returns null.
     */
    public static final <T extends View> k.e<T> bindView(final Activity activity, final int id) {
        k.a0.c.f.c(activity, "$this$bind");
        return lazyView(new ActivityViewFinder<T>(activity, id));
    }

    /**
     * Same as bindView, but the lookup runs against the dialog's content. The dialog must be
     * created before first access.
     */
    public static final <T extends View> k.e<T> bindDialogView(final Dialog dialog, final int id) {
        k.a0.c.f.c(dialog, "$this$bind");
        return lazyView(new DialogViewFinder<T>(dialog, id));
    }

    private static final class ActivityViewFinder<T extends View> extends k.a0.c.g_2 implements k.a0.b.a<T> {
        private final Activity activity;
        private final int id;

        ActivityViewFinder(Activity activity, int id) {
            super(0);
            this.activity = activity;
            this.id = id;
        }

        @Override
        public final T a() {
            // The cast to T is unchecked, so a wrong type fails where the view is used.
            return activity.findViewById(id);
        }
    }

    private static final class DialogViewFinder<T extends View> extends k.a0.c.g_2 implements k.a0.b.a<T> {
        private final Dialog dialog;
        private final int id;

        DialogViewFinder(Dialog dialog, int id) {
            super(0);
            this.dialog = dialog;
            this.id = id;
        }

        @Override
        public final T a() {
            return dialog.findViewById(id);
        }
    }

    // The view is looked up lazily on first access.
    private static final <T> k.e<T> lazyView(k.a0.b.a<? extends T> initializer) {
        return k.g_2.a(j_2.NONE, initializer);
    }
}
