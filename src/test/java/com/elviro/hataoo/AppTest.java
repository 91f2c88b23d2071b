package com.elviro.hataoo;

import com.elviro.hataoo.ui.activities.Signup;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the app's tests. Crouton's queue and Signup's vehicle rows are static: they outlive a
 * test's looper and activities, so each test leaves them empty.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @After
    public void clearStaticState() {
        Crouton.cancelAllCroutons();
        Signup.carRegNumberList = null;
    }
}
