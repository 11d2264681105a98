/*
 * Checks that AddMinuesView keeps its count between the set minimum and maximum, whether the count
 * comes from setCurrentCount, the add and minus buttons, or typed text. It also checks which
 * listener calls each step fires, in order.
 */
package com.elrolor.hdbaselibrary.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;

import com.elrolor.hdbaselibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AddMinuesViewTest {

    @Test
    public void keepsCountWithinBounds() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        AddMinuesView view = new AddMinuesView(activity);
        final List<String> events = new ArrayList<>();
        view.setOnSizeChangeListener(new AddMinuesView.OnSizeChangeListener() {
            @Override
            public void onSizeChange(int count) {
                events.add("size " + count);
            }

            @Override
            public void onOutOfMax(int maxCount) {
                events.add("max " + maxCount);
            }

            @Override
            public void onOutOfMin(int minCount) {
                events.add("min " + minCount);
            }
        });
        // The bounds are set before the count, so the count of 9 is clamped against a minimum of 1
        // and a maximum of 3.
        view.setMinCount(1);
        view.setMaxCount(3);
        // 9 is over the maximum of 3, so it is clamped: onOutOfMax fires and then onSizeChange(3),
        // the first two events.
        view.setCurrentCount(9);
        assertEquals(3, view.getCount());

        // At 3 the add button only reports onOutOfMax again, and the count stays 3.
        view.findViewById(R.id.tv_add).performClick();
        assertEquals(3, view.getCount());
        view.findViewById(R.id.tv_minues).performClick();
        view.findViewById(R.id.tv_minues).performClick();
        // The first two presses go from 3 to 2 to 1 with onSizeChange. The third, at the minimum,
        // only fires onOutOfMin.
        view.findViewById(R.id.tv_minues).performClick();
        assertEquals(1, view.getCount());

        ((EditText) view.findViewById(R.id.edt_count)).setText("0");
        // Typed text below the minimum is refused the same way: the count stays 1 and onOutOfMin
        // fires once more, which is the last event.
        assertEquals(1, view.getCount());
        assertEquals("[max 3, size 3, max 3, size 2, size 1, min 1, min 1]", events.toString());
    }
}
