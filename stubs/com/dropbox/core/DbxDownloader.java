// Stands in for the Dropbox SDK (com.dropbox.core:dropbox-core-sdk), whose sign-in and servers cannot be had here.
package com.dropbox.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DbxDownloader<R> {
    private final R result;
    private final InputStream body;

    public DbxDownloader(R result, InputStream body) {
        this.result = result;
        this.body = body;
    }

    public R download(OutputStream out) throws DbxException, IOException {
        try {
            body.transferTo(out);
        } finally {
            body.close();
        }
        return result;
    }
}
