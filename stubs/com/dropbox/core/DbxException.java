// Stands in for the Dropbox SDK (com.dropbox.core:dropbox-core-sdk), whose sign-in and servers cannot be had here.
package com.dropbox.core;

public class DbxException extends Exception {
    public DbxException(String message) {
        super(message);
    }
}
