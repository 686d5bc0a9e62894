/*
 * Checks, under Robolectric, that an observable put into a CacheCache under a set of request
 * params comes back from get with the same params and yields its value after the callable has run
 * once.
 */
package com.go.map.requests.rx;

import static org.junit.Assert.assertEquals;

import com.go.map.requests.classic.GoApiRequestParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;

@RunWith(RobolectricTestRunner.class)
public class CacheCacheTest
{
    @Test
    public void aLaterSubscriberGetsTheAnswerWithoutTheRequestRunningAgain()
    {
        AtomicInteger runs = new AtomicInteger();
        CacheCache<String> cache = new CacheCache<>();
        GoApiRequestParams params = new GoApiRequestParams();
        // The callable numbers each of its runs in its answer, so "answer 1" together with a count
        // of 1 shows that it executed exactly once.
        cache.put(params, Observable.fromCallable(() -> "answer " + runs.incrementAndGet()));
        assertEquals("answer 1", cache.get(params).toBlocking().first());
        assertEquals(1, runs.get());
    }
}
