/* Stand-in for the IM SDK's AbortableFuture: the stand-in's calls finish at once, so abort has nothing left to stop. */
package com.netease.nimlib.sdk;

public class AbortableFuture<T> extends InvocationFuture<T> {
    public AbortableFuture(T result, int failCode) {
        super(result, failCode);
    }

    public boolean abort() {
        return false;
    }
}
