/*
 * Every test class extends this base, so each gets Robolectric's runner and, after each test
 * method, passing or failing, the cleanup below.
 */
package com.elviro.hataoo;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the app's tests. Crouton's queue is static: it outlives a test's looper and activities,
 * so each test leaves it empty.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @After
    public void clearStaticState() {
        Crouton.cancelAllCroutons();
    }
}
