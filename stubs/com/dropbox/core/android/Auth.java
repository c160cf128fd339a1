// Stands in for the Dropbox SDK's sign-in (com.dropbox.core.android.Auth), which cannot be had here.
// Starting authentication counts as the user signing in; the token is then handed out.
package com.dropbox.core.android;

import android.content.Context;

import java.util.UUID;

public class Auth {
    private static String token;

    public static void startOAuth2Authentication(Context context, String appKey) {
        token = appKey + "-" + UUID.randomUUID();
    }

    public static String getOAuth2Token() {
        return token;
    }
}
