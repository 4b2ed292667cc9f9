package com.galdato;

import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** Base of the tests: Robolectric keeps Picasso's singleton between tests, and Application.onCreate sets it anew. */
@RunWith(RobolectricTestRunner.class)
public abstract class RobolectricTest {

    @After
    public void clearPicasso() throws Exception {
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }
}
