package com.km.girlfriendstickers;

import android.app.Application;

import com.a.a.a.a.b.b;
import com.a.a.b.a.d;
import com.a.a.b.c_2;
import com.a.a.b.d_2;
import com.a.a.b.e_2;
import com.a.a.c.e;

/**
 * Holds the running Application in a static field; it is set only in onCreate, so it is null
 * before that runs.
 */
public class ApplicationController extends Application {

    private static ApplicationController instance = null;

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned before the image loader setup so the field is already set even if that setup
        // throws.
        instance = this;

        //Universal Image Loader settings
        e.a(getApplicationContext(), "UniversalImageLoader/Cache");

        c_2 defaultOptions = new c_2.a()
                .a(R.drawable.loader)
                .a()
                .b()
                .a(d.EXACTLY)
                .c();


        d_2.a().a(new e_2.a(getApplicationContext())
                .a(5)
                .b(4)
                .a()
                .a(new com.a.a.a.b.a.d())
                .a(new com.a.a.a.b.a.b(1024 * 1024 * 10))
                .a(new b())
                .a(defaultOptions)
                .b());

    }
}
