/*
 * Shares one replaying Observable per request, keyed by the int hash of the request params. put
 * stores the cached stream in temporaryCache while the request is running. It moves the stream to
 * definitiveCache on the first item and drops it on error, and get checks definitiveCache before
 * temporaryCache.
 */
package com.go.map.requests.rx;

import android.support.annotation.Nullable;
import android.util.SparseArray;

import com.go.map.requests.classic.GoApiRequestParams;

import rx.Observable;

/**
 * Params that give the same getHash value share a single entry in both maps.
 */
public class CacheCache<T> {

    private SparseArray<Observable<T>> definitiveCache = new SparseArray<>();
    private SparseArray<Observable<T>> temporaryCache = new SparseArray<>();

    public boolean contains(GoApiRequestParams apiRequestParams) {
        return get(apiRequestParams) != null;
    }

    @Nullable
    public Observable<T> get(GoApiRequestParams apiRequestParams) {
        int paramsHash = apiRequestParams.getHash();
        Observable<T> observable = definitiveCache.get(paramsHash);
        if (observable == null) {
            observable = temporaryCache.get(paramsHash);
        }
        return observable;
    }

    public synchronized void put(GoApiRequestParams apiRequestParams, Observable<T> source) {
        final int paramsHash = apiRequestParams.getHash();
        // cache() replays every emitted item to later subscribers. The subscription below starts
        // the upstream request at once, so callers who later get the same stream do not trigger a
        // second request.
        final Observable<T> observable = source.cache();
        temporaryCache.put(paramsHash, observable);
        observable.subscribe(new BaseSubscriber<T>() {
            @Override
            public void error(Throwable t) {
                // Dropping a failed stream means the next get for these params returns null, so a
                // later put can retry instead of replaying the error.
                temporaryCache.remove(paramsHash);
            }

            @Override
            public void next(T t) {
                definitiveCache.put(paramsHash, observable);
                temporaryCache.remove(paramsHash);
            }
        });
    }

    public synchronized void remove(GoApiRequestParams apiRequestParams) {
        int paramsHash = apiRequestParams.getHash();
        definitiveCache.remove(paramsHash);
        temporaryCache.remove(paramsHash);
    }

}
