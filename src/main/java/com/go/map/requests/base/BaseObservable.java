/*
 * Makes an observable run its subscription on a new thread, deliver on the Android main thread,
 * and cache emissions for later subscribers.
 */
package com.go.map.requests.base;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BaseObservable {
    protected Observable commonObservable(Observable observable) {
        return observable.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .cache();
    }
}
