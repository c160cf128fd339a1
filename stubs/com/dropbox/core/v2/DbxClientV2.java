// Stands in for the Dropbox SDK (com.dropbox.core:dropbox-core-sdk), whose sign-in and servers cannot be had here.
package com.dropbox.core.v2;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.v2.files.DbxUserFilesRequests;

public class DbxClientV2 {
    private final DbxUserFilesRequests files = new DbxUserFilesRequests();

    /**
     * Both arguments are ignored; Dropbox authorizes requests with the token.
     */
    public DbxClientV2(DbxRequestConfig config, String accessToken) {
    }

    public DbxUserFilesRequests files() {
        return files;
    }
}
