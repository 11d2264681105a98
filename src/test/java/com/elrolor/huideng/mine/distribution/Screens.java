package com.elrolor.huideng.mine.distribution;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrolor.huideng.R;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The distribution tests' waits and looks: the lists load after a posted one-second delay. */
final class Screens {

    private Screens() {
    }

    /** runs the clock in 100 ms steps until the condition holds; fails after ten seconds */
    static void settle(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return;
            Thread.sleep(5);
        }
        fail("timed out waiting for " + what);
    }

    /** the visible texts under a view, in order */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    static String joined(Activity a, int id) {
        return String.join("|", texts(a.findViewById(id)));
    }

    /** the list's rows as the adapter holds them (header rows included) */
    static int rows(Activity a) {
        return ((SuperRecyclerView) a.findViewById(R.id.srv)).getAdapter().getItemCount();
    }

    /** a pull on the list, as the finger's gesture ends: the refresh listener runs */
    static void pull(Activity a) throws Exception {
        SwipeRefreshLayout swipe = ((SuperRecyclerView) a.findViewById(R.id.srv)).getSwipeToRefresh();
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
    }

    /** taps the list's row at an adapter position */
    static void tapRow(Activity a, int position) {
        SuperRecyclerView srv = a.findViewById(R.id.srv);
        srv.getRecyclerView().scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        srv.getRecyclerView().findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** the screen the app started last, started as the phone would */
    static <T extends Activity> T next(Class<T> screen) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !screen.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + screen.getSimpleName() + ", got " + intent);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** the text of the rich toast (a dialog) last shown, or null */
    static String richToast() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() || d.findViewById(R.id.toast_msg) == null ? null
                : ((TextView) d.findViewById(R.id.toast_msg)).getText().toString();
    }
}
