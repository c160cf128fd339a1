// Stands in for the Dropbox SDK (com.dropbox.core:dropbox-core-sdk), whose sign-in and servers cannot be had here.
package com.dropbox.core.v2.files;

import com.dropbox.core.DbxException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UploadBuilder {
    private final File file;
    private WriteMode mode;

    UploadBuilder(File file) {
        this.file = file;
    }

    public UploadBuilder withMode(WriteMode mode) {
        this.mode = mode;
        return this;
    }

    public FileMetadata uploadAndFinish(InputStream in) throws DbxException, IOException {
        if (mode != WriteMode.OVERWRITE && file.exists()) {
            throw new DbxException("conflict: " + file.getName());
        }
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // A failing stream leaves a partial file here; a failed Dropbox upload creates
            // nothing.
            in.transferTo(out);
        }
        return new FileMetadata(file);
    }
}
