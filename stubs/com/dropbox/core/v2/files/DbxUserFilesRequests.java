// Stands in for the Dropbox SDK (com.dropbox.core:dropbox-core-sdk), whose sign-in and servers cannot be had here.
// Remote files are kept in a local folder: system property dropbox.dir, default ${java.io.tmpdir}/dropbox-stub.
package com.dropbox.core.v2.files;

import com.dropbox.core.DbxDownloader;
import com.dropbox.core.DbxException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class DbxUserFilesRequests {
    private static File localFile(String path) {
        String dir = System.getProperty("dropbox.dir", System.getProperty("java.io.tmpdir") + "/dropbox-stub");
        return new File(dir, path);
    }

    private static File existingFile(String path) throws DbxException {
        File file = localFile(path);
        if (!file.isFile()) {
            throw new DbxException("not_found: " + path);
        }
        return file;
    }

    public UploadBuilder uploadBuilder(String path) {
        return new UploadBuilder(localFile(path));
    }

    /**
     * A folder throws not_found here, where Dropbox returns its folder metadata. Failures are a
     * plain DbxException, not the SDK's error subclasses.
     */
    public Metadata getMetadata(String path) throws DbxException {
        return new FileMetadata(existingFile(path));
    }

    public DbxDownloader<FileMetadata> download(String path) throws DbxException {
        File file = existingFile(path);
        try {
            return new DbxDownloader<>(new FileMetadata(file), new FileInputStream(file));
        } catch (IOException e) {
            throw new DbxException(e.getMessage());
        }
    }
}
