package com.go.map;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bumptech.glide.Glide;
import com.go.map.stub.server.GoServer;

import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

/**
 * Base of the app's tests: one server stand-in on loopback for the whole run, which the app's
 * base URL setting points at before any request is built.
 */
public abstract class AppTest
{
    protected static final GoServer SERVER = startServer();

    private static GoServer startServer()
    {
        try
        {
            GoServer server = new GoServer(0, 7);
            server.start();
            System.setProperty("go.api.baseUrl", "http://127.0.0.1:" + server.getPort() + "/");
            return server;
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Glide lives on across tests, with the loads that an earlier test left in flight, which never
     * finish: each test starts with a new one.
     */
    @Before
    public void resetGlide()
    {
        ReflectionHelpers.callStaticMethod(Glide.class, "tearDown");
    }

    /**
     * Runs the main looper until the condition holds: answers come from background threads.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception
    {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end)
        {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
            {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }
}
