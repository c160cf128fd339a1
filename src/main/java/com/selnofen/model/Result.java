/*
 * Carries the outcome of an operation as a status (success, error or loading) plus optional data,
 * an Error and a message. Instances come from the shared Companion's factories: success and
 * loading keep the data, while error keeps the message and Error and leaves data null. Equality,
 * hashing and toString cover all four fields, although the Error has no getter.
 */
package com.selnofen.model;

import java.util.Objects;

import kotlin.jvm.internal.DefaultConstructorMarker;

final public class Result<T> {
    final private Status status;
    final private T data;
    final private Error error;
    final private String message;

    public enum Status {
        SUCCESS,
        ERROR,
        LOADING
    }

    public Result(Status status, T data, Error error, String message) {
        this.status = status;
        this.data = data;
        this.error = error;
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public Status getStatus() {
        return status;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof Result)) return false;

        // The cast is unchecked, because the type argument is not known at runtime, so two Results
        // with different type arguments but equal fields compare equal.
        return (Objects.equals(status, ((Result<T>) o).status) &&
                Objects.equals(data, ((Result<T>) o).data) &&
                Objects.equals(error, ((Result<T>) o).error) &&
                Objects.equals(message, ((Result<T>) o).message));
    }

    @Override
    public int hashCode() {
        // status is dereferenced directly, so hashing needs a non-null status; every Companion
        // factory supplies one.
        int result = status.hashCode();
        result = 31 * result + (data != null ? data.hashCode() : 0);
        result = 31 * result + (error != null ? error.hashCode() : 0);
        result = 31 * result + (message != null ? message.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Result(status=" + status + ", data=" + data + ", error=" + error +
                ", message=" + message + ")";
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        public <T> Result<T> success(T data) {
            return new Result<>(Status.SUCCESS, data, null, null);
        }

        public <T> Result<T> error(String msg, Error error) {
            return new Result<>(Status.ERROR, null, error, msg);
        }

        public <T> Result<T> loading(T data) {
            return new Result<>(Status.LOADING, data, null, null);
        }

        /**
         * When bit 0 of mask is set, the given data is replaced by null, so mask 1 yields
         * loading(null). The obj argument is not read.
         */
        public static <T> Result loading$default(Companion companion, T data, int mask, Object obj) {
            if ((mask & 1) != 0) {
                data = null;
            }

            return companion.loading(data);
        }
    }

    /**
     * The one shared instance through which callers reach the factories; its marker constructor
     * only defers to the private one.
     */
    public static final Companion Companion = new Companion(null);
}
