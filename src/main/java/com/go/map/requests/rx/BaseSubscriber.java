/*
 * Adapts an RxJava Subscriber so that subclasses handle items in next() and failures in error(),
 * and can override ultimately() for work that runs after either one. The optional id is only
 * stored and returned.
 */
package com.go.map.requests.rx;

import rx.Subscriber;

public abstract class BaseSubscriber<T> extends Subscriber<T> {

    private String id;

    public BaseSubscriber(String id) {
        this.id = id;
    }

    public BaseSubscriber() {
    }

    public String getId() {
        return id;
    }

    public abstract void error(Throwable t);

    public abstract void next(T t);

    public void ultimately() {
    }

    @Override
    public void onCompleted() {
    }

    /**
     * Prints the stack trace before handing the error to the subclass, then calls ultimately().
     */
    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        error(e);
        ultimately();
    }

    /**
     * ultimately() runs after every item, not once per stream, so a stream that emits three items
     * calls it three times; completion alone does not call it.
     */
    @Override
    public void onNext(T t) {
        next(t);
        ultimately();
    }
}
