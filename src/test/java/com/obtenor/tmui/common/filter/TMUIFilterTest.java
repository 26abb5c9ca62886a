/*
 * Robolectric tests for the filter widgets: a list of filter items in three selection modes, a tab
 * helper that shows the picked label on its tab, and a drop-down popup. Each test builds its views
 * on the AppCompatActivity made in setUp and drives them by clicking item views, then checks the
 * beans' selection, the (position, bean) pairs passed to the view listener, and view state. The
 * popup test advances the main looper's clock so that timed work after show and dismiss runs.
 */
package com.obtenor.tmui.common.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.android.material.appbar.AppBarLayout;
import com.obtenor.tmui.common.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TMUIFilterTest {

    private Activity activity;
    /**
     * Each entry is {position, bean} as passed to the view listener, in call order, so
     * picks.get(n) is the n-th report. JUnit makes a new instance for each test, so the list
     * starts empty every time.
     */
    private final List<Object[]> picks = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The theme is set after setup(), so only views created from this activity afterwards use
        // it.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
    }

    /**
     * mode 0 binds single mode, 1 cancelable single mode, and any other value multi mode. The view
     * gets a fixed 480x800 size so that layout creates item holders.
     */
    private TMUIFilterView filterView(List<MultiItemEntity> items, int mode) {
        TMUIFilterView view = new TMUIFilterView(activity, null);
        activity.setContentView(view, new FrameLayout.LayoutParams(480, 800));
        view.bindAdapter(3, -1, null);
        view.setViewListener((position, bean) -> picks.add(new Object[]{position, bean}));
        if (mode == 0) {
            view.bindFilterDataSingleMode(items);
        } else if (mode == 1) {
            view.bindFilterDataSingleModeCancelable(items);
        } else {
            view.bindFilterDataMultiMode(items);
        }
        // RecyclerView creates holders only during layout, so without this pass
        // findViewHolderForAdapterPosition returns null and tap would fail.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        return view;
    }

    /**
     * A click may change items; the layout pass that follows rebinds them, so later holder lookups
     * and isSelected checks see the new state.
     */
    private static void tap(TMUIFilterView view, int position) {
        view.findViewHolderForAdapterPosition(position).itemView.performClick();
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    @Test
    public void singleModeSelectsOneItemAtATime() {
        TMUIFilterBean a = new TMUIFilterBean("100㎡以下", false);
        TMUIFilterBean b = new TMUIFilterBean("100-150㎡", false);
        TMUIFilterView view = filterView(new ArrayList<>(List.of(a, b)), 0);
        // Each item view is itself a TextView showing its bean's label.
        assertEquals("100㎡以下", ((TextView) view.findViewHolderForAdapterPosition(0).itemView).getText().toString());

        // Tapping a and then b leaves only b selected. The second report, picks.get(1), names
        // position 1 and the same bean instance.
        tap(view, 0);
        tap(view, 1);
        assertFalse(a.isSelected());
        assertTrue(b.isSelected());
        assertEquals(1, picks.get(1)[0]);
        assertSame(b, picks.get(1)[1]);
        assertTrue(view.findViewHolderForAdapterPosition(1).itemView.isSelected());
    }

    @Test
    public void cancelableModeUndoesOnASecondTapAndMultiModeToggles() {
        TMUIFilterBean a = new TMUIFilterBean("全包", false);
        TMUIFilterView view = filterView(new ArrayList<>(List.of(a)), 1);
        // A second tap on the selected item reports position -1 and clears the bean's selection.
        tap(view, 0);
        tap(view, 0);
        assertEquals(0, picks.get(0)[0]);
        assertEquals(-1, picks.get(1)[0]);
        assertFalse(a.isSelected());

        TMUIFilterBean x = new TMUIFilterBean("现代", false);
        TMUIFilterBean y = new TMUIFilterBean("简约", false);
        TMUIFilterView multi = filterView(new ArrayList<>(List.of(x, y)), 2);
        // In multi mode both items stay selected and getLastSelectedPos stays -1.
        tap(multi, 0);
        tap(multi, 1);
        assertTrue(x.isSelected() && y.isSelected());
        assertEquals(-1, multi.getLastSelectedPos());
    }

    @Test
    public void cancelableModeSelectsAgainOnAThirdTapAndTheTabShowsIt() {
        TextView tab = new TextView(activity);
        TMUIFilterTabStateUtil util = new TMUIFilterTabStateUtil();
        util.bindViews(tab, "装修方式").build();
        // The tab is clicked first so that it becomes the selected tab, whose text
        // onFilterSelected changes, as the last test shows for the price tab.
        tab.performClick();
        TMUIFilterBean a = new TMUIFilterBean("全包", false);
        TMUIFilterView view = filterView(new ArrayList<>(List.of(a)), 1);
        // This replaces the listener set in filterView and also forwards each pick to the tab
        // helper.
        view.setViewListener((position, bean) -> {
            picks.add(new Object[]{position, bean});
            util.onFilterSelected(position, bean);
        });
        // The three taps report 0, then -1, then 0, so picks.get(2) is the renewed selection and
        // the tab shows its label.
        tap(view, 0);
        tap(view, 0);
        tap(view, 0);
        assertEquals(0, picks.get(2)[0]);
        assertTrue(a.isSelected());
        assertEquals("全包", tab.getText().toString());
    }

    @Test
    public void popUpDropsDownAndClosesAfterItsAnimation() {
        LinearLayout root = new LinearLayout(activity);
        TextView anchor = new TextView(activity);
        root.addView(anchor, new LinearLayout.LayoutParams(480, 60));
        activity.setContentView(root);
        FrameLayout content = new FrameLayout(activity);
        View bg = new View(activity);
        // The content holds views under the filter_bg, filter_content_bg and filter_type ids; bg's
        // alpha is read back after the show.
        bg.setId(R.id.filter_bg);
        View contentBg = new View(activity);
        contentBg.setId(R.id.filter_content_bg);
        View type = new View(activity);
        type.setId(R.id.filter_type);
        content.addView(bg, new FrameLayout.LayoutParams(-1, -1));
        content.addView(contentBg, new FrameLayout.LayoutParams(-1, 300));
        content.addView(type, new FrameLayout.LayoutParams(-1, 300));

        TMUIFilterPopUpWindow window = new TMUIFilterPopUpWindow(activity);
        window.setContentView(content);
        window.showAsDropDown(anchor);
        assertTrue(window.isShowing());
        // The paused main looper runs everything posted within one simulated second, which brings
        // bg's alpha to 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1f, bg.getAlpha(), 0.01f);

        window.dismiss();
        // dismiss does not hide the popup at once; it stays showing until the looper runs on.
        assertTrue(window.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(window.isShowing());
    }

    @Test
    public void tabsFollowTheirFilterAndTheAppBar() {
        TextView area = new TextView(activity);
        area.setId(View.generateViewId());
        TextView price = new TextView(activity);
        price.setId(View.generateViewId());
        AppBarLayout appBar = new AppBarLayout(activity);
        List<String> events = new ArrayList<>();
        TMUIFilterTabStateUtil util = new TMUIFilterTabStateUtil();
        util.setMAppBarLayout(appBar);
        util.setTabStateChangeListener(new TMUIFilterTabStateUtil.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position, TextView view) {
                events.add("selected" + position);
            }

            @Override
            public void onTabClear() {
                events.add("clear");
            }

            @Override
            public void popFilterWindow() {
                events.add("pop");
            }
        });
        // area is tab 0 and price is tab 1; build puts each tab's default label on it.
        util.bindViews(area, "区域").bindViews(price, "价格").build();
        assertEquals("价格", price.getText().toString());

        // A click reports onTabSelected before popFilterWindow and selects only the clicked tab.
        price.performClick();
        assertEquals(List.of("selected1", "pop"), events);
        assertTrue(price.isSelected());
        assertFalse(area.isSelected());

        util.onFilterSelected(2, new TMUIFilterBean("5-10万", true));
        assertEquals("5-10万", price.getText().toString());
        // Position -1 with a null bean puts the tab's default label back.
        util.onFilterSelected(-1, null);
        assertEquals("价格", price.getText().toString());

        // The last click time is zeroed before the second click on price. That click reports clear
        // as the third event and sets the current position to -1.
        util.setLastClickTime(0);
        price.performClick();
        assertEquals("clear", events.get(2));
        assertEquals(-1, util.getCurrentPosition());
        // onStateChange(false) clears the tab's selected state.
        util.onStateChange(false);
        assertFalse(price.isSelected());
    }
}
