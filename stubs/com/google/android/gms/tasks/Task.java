package com.google.android.gms.tasks;

/**
 * Stand-in for a finished Google Play services task: its result, or the exception it failed with.
 */
public class Task<TResult> {
    private final TResult result;
    private final Exception exception;

    public Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        // A mismatched exception type gives ClassCastException here; Google's wraps it in
        // RuntimeExecutionException.
        if (exception != null)
            throw exceptionType.cast(exception);
        return result;
    }
}
