// Stand-in for Play services' TaskCompletionSource: keeps the result it was completed with.
package com.google.android.gms.tasks;

public class TaskCompletionSource<T> {
    public T result;
    public boolean complete;

    public void setResult(T result) {
        this.result = result;
        this.complete = true;
    }
}
