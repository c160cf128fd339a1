// Stands in for the Dropbox SDK (com.dropbox.core:dropbox-core-sdk), whose sign-in and servers cannot be had here.
package com.dropbox.core.v2.files;

import java.io.File;
import java.util.Date;

public class FileMetadata extends Metadata {
    private final Date clientModified;

    FileMetadata(File file) {
        // Local last-modified time, not one set at upload.
        this.clientModified = new Date(file.lastModified());
    }

    public Date getClientModified() {
        return clientModified;
    }
}
