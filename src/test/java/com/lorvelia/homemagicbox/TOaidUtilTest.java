package com.lorvelia.homemagicbox;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import testsupport.StandIn;

/**
 * U5: the MSA certificate fetched at the app's start. TOaidUtil keeps the files dir of its first use
 * for the whole process, so this start runs in a sandbox of its own (another graphics mode), as in
 * a new process.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TOaidUtilTest {

    @After
    public void tearDown() {
        StandIn.unrouteApp();
    }

    @Test
    public void certificateIsFetchedAtTheStartAndTheOaidBecomesReadable() throws Exception {
        StandIn.start();
        StandIn.routeApp();
        Application app = RuntimeEnvironment.getApplication();
        String name = app.getPackageName() + ".cert.pem";
        StandIn.app.putCert(name, "-----BEGIN CERTIFICATE-----\nMIIBfake\n-----END CERTIFICATE-----\n");
        assertNull(Utils.getOaid());

        AppCat.setAgree();
        AppCat.initMainProcess();
        StandIn.await(() -> Utils.getOaid() != null);
        assertTrue(new File(app.getFilesDir(), name).isFile());
    }
}
