/*
 * Checks two controls of the main screen after a full start: the guide button, which starts a view
 * intent for the guide page, and the fab, which swaps itself for the floating toolbar.
 */
package com.dalbetix.myclothes;

import static com.dalbetix.myclothes.TestUi.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dalbetix.myclothes.common.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void guideButtonOpensTheGuidePage() throws Exception {
        MainActivity main = StartAppTest.start();
        tap(main.findViewById(R.id.guide_button));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Only the host of the URI is checked.
        assertEquals("guide.example", intent.getData().getHost());
    }

    @Test
    public void fabOpensTheToolbarWithItsThreeActionsAndClose() throws Exception {
        MainActivity main = StartAppTest.start();
        ViewGroup toolbar = main.findViewById(R.id.floatingToolbar);
        assertEquals(View.GONE, toolbar.getVisibility());
        tap(main.findViewById(R.id.fab));
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        // The fab becomes INVISIBLE, not GONE, while the bar is shown.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.fab).getVisibility());
        // Three menu items plus the Close button the toolbar adds after them as its custom view,
        // at index 3; tapping it hides the bar and brings the fab back.
        assertEquals(4, toolbar.getChildCount());
        assertEquals("Camera", ((Button) toolbar.getChildAt(0)).getText().toString());
        assertEquals("Album", ((Button) toolbar.getChildAt(1)).getText().toString());
        assertEquals("Outfit", ((Button) toolbar.getChildAt(2)).getText().toString());
        tap(toolbar.getChildAt(3));
        assertEquals(View.GONE, toolbar.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.fab).getVisibility());
    }
}
