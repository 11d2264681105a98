package com.elrolor.huideng;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrolor.TestSupport;
import com.elrolor.huideng.goods.HomePageActivityNew;
import com.elrolor.huideng.goods.SplashActivity;
import com.elrolor.huideng.widget.SplashView;
import com.elrolor.server.ShopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as the phone would: the backend stand-in, the app pointed at it, then the
 * manifest's launcher (HDApplication, StartActivity) under Robolectric. It runs the clock through
 * the start screens and prints each screen reached with its visible texts.
 * Run: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ShopServer server = TestSupport.startServer();
        try {
            Activity screen = Robolectric.buildActivity(StartActivity.class).setup().get();
            // Walks the screens one by one until home is reached.
            while (screen != null) {
                if (screen instanceof SplashActivity) {
                    swipePastLastPage((SplashActivity) screen);
                }
                // Home is the last screen, so no next screen is looked for there.
                Activity next = screen instanceof HomePageActivityNew ? null : TestSupport.nextScreen();
                if (next == null) {
                    // the last screen: let its data come in before it is printed
                    for (int i = 0; i < 20; i++) {
                        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                        Thread.sleep(20);
                    }
                }
                print(screen);
                screen = next;
            }
        } finally {
            server.shutdown();
        }
    }

    /** turns to the last welcome page and pulls on past it, as a person does */
    static void swipePastLastPage(SplashActivity splash) {
        SplashView splashView = splash.findViewById(R.id.splash_view);
        ViewPager pager = splashView.findViewById(R.id.viewpager);
        // Jumps to the last page without smooth scrolling.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        // Each fake drag of -200 px pulls left past the last page; idling after each one runs its
        // callbacks before the next drag.
        for (int i = 0; i < 5; i++) {
            pager.beginFakeDrag();
            pager.fakeDragBy(-200);
            pager.endFakeDrag();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void print(Activity screen) {
        List<String> texts = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("screen: " + screen.getClass().getSimpleName() + " " + texts);
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not visible is skipped along with all its children, so only text on
        // screen is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Text views with empty text are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
