/*
 * Tests the communication API under Robolectric in three ways. It covers local APIs that are
 * registered in-process and autowired, and a route-table entry that is registered only when the
 * current process carries the name the entry gives. It covers remote APIs reached through the
 * bound dispatcher service, including binder callbacks, and remote events filtered by name. Every
 * test shares the singleton from TCommunicateApi.getInstance(), and the @Before connects it before
 * each test, so each test unregisters what it added to keep later tests clean. The test fakes the
 * process name by giving ActivityManager a running-process list that holds this JVM's own pid.
 */
package com.lorvelia.communicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;

import com.lorvelia.communicate.basic.TCommunicateApi;
import com.lorvelia.communicate.basic.auto.AutoRegister;
import com.lorvelia.communicate.basic.auto.TAutowired;
import com.lorvelia.communicate.basic.common.ICommunicate;
import com.lorvelia.communicate.basic.dispatcher.ApiDispatcher;
import com.lorvelia.communicate.basic.event.RemoteEvent;
import com.lorvelia.communicate.basic.remote.Connection;
import com.lorvelia.communicate.basic.remote.RemoteApi;
import com.lorvelia.communicate.test.ILocalTest;
import com.lorvelia.communicate.test.IRemoteTest;
import com.lorvelia.communicate.web.I3DWebApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TCommunicateApiTest {

    /**
     * Each test instance gets the same singleton, so registrations and the connection persist from
     * one test to the next.
     */
    private final TCommunicateApi api = TCommunicateApi.getInstance();

    @Before
    public void connect() {
        // init runs once per JVM; it binds DispatcherService, which Robolectric then hosts in-process.
        System.setProperty("robolectric.bindRealServices", "true");
        // The property is set only around init, so the request to bind real services applies only
        // to this call and does not reach later binds.
        api.init(RuntimeEnvironment.getApplication());
        System.clearProperty("robolectric.bindRealServices");
        // The service connection is delivered through the main looper, so without this idle
        // isConnect would still be false at the assert below.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(api.isConnect());
    }

    /**
     * Public and static because TCommunicateInfo names this class by getName() as the
     * implementation of its 'web.local' route. It implements ICommunicate as well, so registering
     * it also runs init.
     */
    public static class LocalTest implements ILocalTest, ICommunicate {
        /**
         * Filled by the registry with the application context, as the first test checks.
         */
        @TAutowired
        Context context;
        /**
         * Set only by ICommunicate.init, so the test can tell the init call apart from field
         * injection.
         */
        Context initContext;

        @Override
        public String getData(String data) {
            return "local:" + data;
        }

        @Override
        public void registerCallback(ILocalCallback callback) {
        }

        @Override
        public void init(Context context) {
            initContext = context;
        }
    }

    static class RemoteTest implements IRemoteTest {
        @Override
        public String getData(String data) {
            return "remote:" + data;
        }

        /**
         * Turns the raw IBinder back into a typed IRemoteCallback proxy and calls it at once, so
         * the caller's callback runs before this call returns.
         */
        @Override
        public void registerCallback(IBinder callback) {
            TCommunicateApi.getInstance().getRemoteApi(IRemoteCallback.class, callback).onHandleData("called back");
        }
    }

    @Test
    public void localApiIsRegisteredAutowiredAndFound() {
        LocalTest impl = new LocalTest();
        api.registerLocalApi(ILocalTest.class, impl);

        ILocalTest found = api.getLocalApi(ILocalTest.class);
        assertSame(impl, found);
        // The same object is found both by the class and by its canonical name, which shows that
        // the registry keys on that name.
        assertSame(impl, api.getLocalApi(ILocalTest.class.getCanonicalName()));
        assertEquals("local:a", found.getData("a"));
        // The application context given to init is injected and handed to ICommunicate.init.
        assertNotNull(impl.context);
        assertSame(TCommunicateApi.getAppContext(), impl.context);
        assertSame(TCommunicateApi.getAppContext(), impl.initContext);

        // The singleton outlives the test, so the entry is removed here and then checked to be
        // gone.
        api.unregisterLocalApi(ILocalTest.class);
        assertNull(api.getLocalApi(ILocalTest.class));
    }

    @Test
    public void aLocalApiIsRegisteredInTheProcessItNames() {
        // the main process (init above) leaves the ":web" entry out; the ":web" process takes it
        assertNull(api.getLocalApi("web.local"));
        // A process entry with the ':web' name and this JVM's own pid makes the current process
        // look like the ':web' one to a name lookup by pid.
        ActivityManager.RunningAppProcessInfo web = new ActivityManager.RunningAppProcessInfo();
        web.processName = TCommunicateInfo.WEB_PROCESS;
        web.pid = Process.myPid();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class))
                .setProcesses(Collections.singletonList(web));
        // Registration runs again with the faked process name, and now the 'web.local' route from
        // TCommunicateInfo is added.
        new AutoRegister().setContext(RuntimeEnvironment.getApplication(), null);

        assertEquals("local:c", api.<ILocalTest>getLocalApi("web.local").getData("c"));
        // Removed by route name so that later tests, which still see the main process, do not find
        // it.
        api.unregisterLocalApi("web.local");
    }

    @Test
    public void remoteApiIsCalledThroughDispatcherService() throws Exception {
        api.registerRemoteApi(IRemoteTest.class, new RemoteTest());
        // Registration puts the binder into ApiDispatcher under the interface's canonical name,
        // which is where getRemoteApi looks for it.
        assertNotNull(ApiDispatcher.getInstance().getTargetApiBinder(IRemoteTest.class.getCanonicalName()));

        IRemoteTest remote = api.getRemoteApi(IRemoteTest.class);
        assertEquals("remote:b", remote.getData("b"));

        // A callback crosses as a Binder and is called back through its own proxy.
        List<String> received = new ArrayList<>();
        IRemoteTest.IRemoteCallback callback = received::add;
        // The lambda is wrapped as an IBinder. The assert needs no looper idle, because RemoteTest
        // calls the callback during registerCallback.
        IBinder binder = api.registerRemoteCallback(IRemoteTest.IRemoteCallback.class, callback);
        remote.registerCallback(binder);
        assertEquals("called back", received.get(0));
    }

    @Test
    public void remoteEventReachesOnlyItsSubscriber() {
        List<RemoteEvent> received = new ArrayList<>();
        api.subscribeRemoteEvent("evt.login", received::add);
        Bundle data = new Bundle();
        data.putString("user", "u1");

        // The other event is published first, so a subscriber that ignored names would get two
        // events and fail the size check.
        api.publishRemoteEvent(new RemoteEvent("evt.other", new Bundle()));
        api.publishRemoteEvent(new RemoteEvent("evt.login", data));
        // Delivery is posted to the main thread, so the looper must run before the list is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received.size());
        assertEquals("u1", received.get(0).getData().getString("user"));
    }

    @Test
    public void remoteApiNotRegisteredOrUnregisteredGivesNull() {
        assertNull(api.getRemoteApi(I3DWebApi.class));

        List<String> calls = new ArrayList<>();
        // A dynamic proxy records the name of each method called on it, which shows whether a
        // remote call reached this implementation.
        I3DWebApi impl = (I3DWebApi) java.lang.reflect.Proxy.newProxyInstance(I3DWebApi.class.getClassLoader(),
                new Class<?>[]{I3DWebApi.class}, (p, m, a) -> calls.add(m.getName()));
        IBinder binder = api.registerRemoteCallback(I3DWebApi.class, impl);
        // The callback binder is itself registered as the remote API, so a remote lookup of
        // I3DWebApi leads back to the recording proxy.
        api.registerRemoteApi(I3DWebApi.class, binder);
        api.getRemoteApi(I3DWebApi.class).loginShow();
        assertEquals("loginShow", calls.get(0));

        // Unregistering with the same binder removes the API, and lookups return null again.
        api.unRegisterRemoteApi(I3DWebApi.class, binder);
        assertNull(api.getRemoteApi(I3DWebApi.class));

        // Without a connection to DispatcherService (the app never inits) nothing is found.
        RemoteApi unconnected = new RemoteApi();
        // A new RemoteApi with a fresh Connection that has never been bound returns null from the
        // lookup and does not throw.
        unconnected.setConnectionManager(new Connection());
        assertNull(unconnected.getRemoteApi(I3DWebApi.class));
    }

    @Test
    public void unsubscribedEventIsNotDelivered() {
        List<RemoteEvent> received = new ArrayList<>();
        api.subscribeRemoteEvent(I3DWebApi.class, received::add);
        api.unSubscribeRemoteEvent(I3DWebApi.class);

        // The event carries null data. After the unsubscribe, nothing arrives even once the main
        // looper has run.
        api.publishRemoteEvent(new RemoteEvent(I3DWebApi.class.getCanonicalName(), null));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(received.isEmpty());
    }
}
