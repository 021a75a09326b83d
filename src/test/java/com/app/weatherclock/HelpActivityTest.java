package com.app.weatherclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import androidx.viewpager.widget.ViewPager;
import app.quake.ui.SettingsStore;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(AppTestRunner.class)
public class HelpActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SettingsStore settings = new SettingsStore();

    @Before
    public void frames() {
        Idle.pauseFrames();
    }

    private static void tap(View view) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        long until = now + 500;
        Idle.until(() -> SystemClock.uptimeMillis() > until);
    }

    @Test
    public void tenPagesThenTheRegisterButtonOnTheLastWhenNobodyIsRegistered() throws Exception {
        settings.setSetupState(context, 1);
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        ViewPager pager = help.findViewById(R.id.viewPager);
        assertEquals(10, pager.getAdapter().getCount());

        help.restartLayout.performClick();
        assertEquals(9, pager.getCurrentItem());
        assertEquals(View.VISIBLE, help.infoPanel.getVisibility());
        assertEquals(View.VISIBLE, help.registerButton.getVisibility());
        assertTrue(help.descriptionText.text.startsWith("جدیدترین تغییرات"));

        pager.setCurrentItem(0);
        tap(help.pager_indicator);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(help.descriptionText.text.startsWith("هواشناس همیشه"));
        assertEquals(View.GONE, help.infoPanel.getVisibility());

        pager.setCurrentItem(9);
        help.registerButton.performClick();
        assertTrue(Idle.until(() -> shadowOf(help).peekNextStartedActivity() != null));
        assertEquals(RegisterActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());

        settings.setAccount(context, "ali@example.com");
        pager.setCurrentItem(8);
        pager.setCurrentItem(9);
        assertEquals(View.GONE, help.registerButton.getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theChangelogScrollsToItsEndAndATapOnTheTextStillPages() throws Exception {
        settings.setSetupState(context, 1);
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        ViewPager pager = help.findViewById(R.id.viewPager);
        help.restartLayout.performClick();
        ScrollView scroll = (ScrollView) help.descriptionText.getParent();
        assertTrue(Idle.until(() -> help.descriptionText.getHeight() > scroll.getHeight()));

        long now = SystemClock.uptimeMillis();
        scroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 150, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 10, 100, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_MOVE, 10, 50, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 10, 50, 0));
        assertTrue(scroll.getScrollY() > 0);
        assertEquals(9, pager.getCurrentItem());
        scroll.fullScroll(View.FOCUS_DOWN);
        assertTrue(Idle.until(() -> scroll.getScrollY() + scroll.getHeight() == help.descriptionText.getHeight()));

        pager.setCurrentItem(8);
        assertTrue(Idle.until(() -> !help.descriptionText.isLayoutRequested()));
        assertTrue(help.descriptionText.getHeight() > scroll.getHeight());
        assertEquals(0, scroll.getScrollY());

        pager.setCurrentItem(7);
        tap(scroll);
        assertEquals(8, pager.getCurrentItem());
    }

    @Test
    public void cityButtonOpensThePickerOnFirstSetupAndOtherwiseCloses() throws Exception {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        help.cityButton.performClick();
        assertTrue(Idle.until(help::isFinishing));
        assertEquals(NatCityActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());

        settings.setSetupState(context, 1);
        HelpActivity again = Robolectric.buildActivity(HelpActivity.class).setup().get();
        again.cityButton.performClick();
        assertTrue(Idle.until(again::isFinishing));
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
