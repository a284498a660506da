/*
 * Stand-in for Google Play services' Task: a finished result or failure, handed to listeners at once.
 */
package com.google.android.gms.tasks;

import android.app.Activity;

public class Task<T> {

    private final T result;
    private final Exception failure;

    public Task(T result, Exception failure) {
        this.result = result;
        this.failure = failure;
    }

    public boolean isSuccessful() {
        return failure == null;
    }

    public <X extends Throwable> T getResult(Class<X> failureType) throws X {
        if (failure == null) {
            return result;
        }
        if (failureType.isInstance(failure)) {
            throw failureType.cast(failure);
        }
        throw new IllegalStateException(failure);
    }

    public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
        // Calls the listener at once here; Play services posts it to the main thread.
        listener.onComplete(this);
        return this;
    }
}
