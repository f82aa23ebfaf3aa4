/*
 * Exercises the shop's browsing screens under Robolectric against the test server from AppTest:
 * the home page with its class and type lists, paged works, pull-to-refresh and banner, the search
 * screen, the works tab with two drop-down filters, and a work's details with its image gallery.
 * Pages arrive asynchronously, so tests wait on laid-out row counts, which show the data's shape:
 * 10 rows on the first home page, 12 after the second, 34 in all. pick drives a drop-down menu by
 * its child order, and layout gives a window a fixed 1080 by 1920 size so scrolling to the bottom
 * can reach the next page.
 */
package com.dravelin.dafu;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;

import com.dravelin.dafu.app.App;
import com.dravelin.dafu.home.SearchActivity;
import com.dravelin.dafu.navigation.MainActivity;
import com.dravelin.dafu.ui.banner.BannerAdapter;
import com.dravelin.dafu.ui.banner.BannerView;
import com.dravelin.dafu.ui.image.activity.GalleryUrlActivity;
import com.dravelin.dafu.works.WorksDetailsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shop's browsing jobs: home, search, the works tab and a work's details. */
public class ShopTest extends AppTest {

    /**
     * Checks the first page's rows and that the first class is marked, then pages, refreshes,
     * filters by class and by type, follows the banner to a web page and opens a work.
     */
    @Test
    public void homeShowsTheShopRefiltersPagesRefreshesAndOpens() {
        MainActivity main = start(MainActivity.class);
        RecyclerView classes = main.findViewById(R.id.home_recycler_view);
        RecyclerView types = main.findViewById(R.id.home_type_recycler_view);
        RecyclerView works = main.findViewById(R.id.home_works_recycler_view);
        waitFor("home works", () -> laidOutCount(works) == 10);
        assertEquals(4, laidOutCount(classes));
        assertEquals("油画", rowText(classes, 0, R.id.item_home_name));
        assertEquals(View.VISIBLE, row(classes, 0).findViewById(R.id.item_home_sj).getVisibility());
        assertEquals("山水", rowText(types, 0, R.id.item_home_type));
        assertEquals("春山图", rowText(works, 0, R.id.item_work_name));
        assertEquals("￥950.00", rowText(works, 0, R.id.item_work_Price));
        assertEquals("未装裱", rowText(works, 0, R.id.item_work_specie));

        ScrollView scroll = main.findViewById(R.id.home_scroll_view);
        // Without a measured layout the scroll view's child has no height, and scrolling to its
        // height would not reach the bottom.
        layout(main);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        // Page 2 adds two rows, 10 to 12; a refresh goes back to page 1 only.
        waitFor("the second page", () -> laidOutCount(works) == 12);
        refresh(main.findViewById(R.id.home_swipe_refresh_layout));
        waitFor("page 1 again", () -> laidOutCount(works) == 10);

        // Choosing the second class moves the mark from row 0 to row 1 and narrows the works to
        // one; the type list then narrows within that class.
        click(row(classes, 1));
        waitFor("国画 山水", () -> laidOutCount(works) == 1 && "秋水图".equals(rowText(works, 0, R.id.item_work_name)));
        assertEquals(View.INVISIBLE, row(classes, 0).findViewById(R.id.item_home_sj).getVisibility());
        assertEquals(View.VISIBLE, row(classes, 1).findViewById(R.id.item_home_sj).getVisibility());
        click(row(types, 1));
        waitFor("国画 人物", () -> laidOutCount(works) == 2 && "渔翁图".equals(rowText(works, 0, R.id.item_work_name)));

        // The banner's first page must open a web view whose Url extra lies under the server's
        // image URL; startNext takes that activity before the work row is tapped.
        click(((ViewGroup) main.findViewById(R.id.banner_vp)).getChildAt(0));
        assertEquals(SERVER.imgUrl() + "/banners/b1.png", shadowOf(RuntimeEnvironment.getApplication())
                .peekNextStartedActivity().getStringExtra("Url"));
        startNext(WebViewActivity.class);
        click(row(works, 0));
        WorksDetailsActivity details = startNext(WorksDetailsActivity.class);
        waitFor("details", () -> "渔翁图".equals(text(details, R.id.works_details_name)));
    }

    /**
     * A failed page 2 must not stop paging: after the server recovers, scrolling away and back
     * asks again and reaches 12 rows. Later, a page 2 for the old class must not be added to the
     * newly chosen class, whose single row is all that shows.
     */
    @Test
    public void homeAsksAgainForAFailedPageAndDropsAPageOfTheOldClass() {
        MainActivity main = start(MainActivity.class);
        RecyclerView works = main.findViewById(R.id.home_works_recycler_view);
        waitFor("home works", () -> laidOutCount(works) == 10);
        ScrollView scroll = main.findViewById(R.id.home_scroll_view);
        layout(main);
        SERVER.down("home/getWorks", true);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        // settle lets the failed request finish while the endpoint is still down.
        settle();
        SERVER.down("home/getWorks", false);
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        waitFor("the second page", () -> laidOutCount(works) == 12);

        scroll.scrollTo(0, 0);
        refresh(main.findViewById(R.id.home_swipe_refresh_layout));
        waitFor("page 1 again", () -> laidOutCount(works) == 10);
        layout(main);
        // the token has run out, so page 2 is sent only after a new one: after the new class's page 1
        String token = App.TOKEN;
        App.TOKEN = "";
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        App.TOKEN = token;
        click(row(main.findViewById(R.id.home_recycler_view), 1));
        settle();
        assertEquals(1, laidOutCount(works));
        assertEquals("秋水图", rowText(works, 0, R.id.item_work_name));
    }

    @Test
    public void homeBannerRollsOnAfterADragTheParentTookSwapsAdaptersAndLetsGoOfTheScreen() throws Exception {
        // Counts the application's lifecycle callbacks before launch, so the end can check that
        // the banner's are gone.
        int callbacks = lifecycleCallbacks().size();
        ActivityController<MainActivity> home = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        BannerView banner = home.get().findViewById(R.id.home_banner_view);
        ViewPager pages = banner.findViewById(R.id.banner_vp);
        waitFor("the banners", () -> pages.getAdapter() != null);
        layout(home.get());
        int shown = pages.getCurrentItem();
        // a vertical drag that the scroll view takes over: the banner gets a down, then a cancel
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 100, 300, 0));
        // Four seconds of virtual time must advance the auto-roll by one page, showing rolling
        // goes on after the cancel.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(4));
        idle();
        assertEquals(shown + 1, pages.getCurrentItem());

        // set again without the points it had: a swipe then reads no point
        banner.setAdapter(new BannerAdapter() {
            @Override
            public View getView(int position, View convertView) {
                return convertView != null ? convertView : new View(banner.getContext());
            }

            @Override
            public int getCount() {
                return 2;
            }
        }, false);
        // With false no indicator points are made, so the point container is empty.
        assertEquals(0, ((ViewGroup) banner.findViewById(R.id.point_container)).getChildCount());
        pages.setCurrentItem(pages.getCurrentItem() + 1);
        idle();
        // 201 after one step means the new adapter put the pager at item 200, well past the two
        // pages getCount reports; the swipe must still work with no points to mark.
        assertEquals(201, pages.getCurrentItem());

        // closed: the application holds none of the banner's callbacks any more
        home.pause().stop().destroy();
        assertEquals(callbacks, lifecycleCallbacks().size());
    }

    /** What the application calls back on every screen's pause and resume. */
    private static List<?> lifecycleCallbacks() throws ReflectiveOperationException {
        // Reads Application's private list of registered callbacks by reflection; its size is
        // compared before launch and after destroy.
        Field callbacks = Application.class.getDeclaredField("mActivityLifecycleCallbacks");
        callbacks.setAccessible(true);
        return (List<?>) callbacks.get(RuntimeEnvironment.getApplication());
    }

    /**
     * A keyword row, a typed query and cancel each return to the works tab with the header text
     * set and the list reloaded: four rows for each keyword, and all 34 rows with the hint after
     * cancel.
     */
    @Test
    public void searchByKeywordTypedTextOrCancelShowsWorks() {
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.header_search_ll));
        SearchActivity search = startNext(SearchActivity.class);
        RecyclerView keys = search.findViewById(R.id.search_recycler_view);
        waitFor("keywords", () -> laidOutCount(keys) == 6);
        assertEquals("林远山", rowText(keys, 4, R.id.item_search_val));
        // Tapping keyword row 4 must finish search and switch to the second tab.
        click(row(keys, 4).findViewById(R.id.item_search_val));
        assertTrue(search.isFinishing());
        assertTrue(((RadioButton) main.findViewById(R.id.second_rb)).isChecked());
        View tab = main.getSupportFragmentManager().findFragmentByTag("WorksFragment").getView();
        RecyclerView works = tab.findViewById(R.id.works_recycler_view);
        assertEquals("林远山", text(tab, R.id.header_search));
        waitFor("林远山's works", () -> laidOutCount(works) == 4 && "春山图".equals(rowText(works, 0, R.id.item_work_name)));

        click(tab.findViewById(R.id.header_search_ll));
        // The search field opens with the current keyword filled in.
        EditText field = startNext(SearchActivity.class).findViewById(R.id.header_search);
        assertEquals("林远山", field.getText().toString());
        field.setText("陈墨");
        // The IME search action submits the typed text the same way a keyword tap does.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals("陈墨", text(tab, R.id.header_search));
        waitFor("陈墨's works", () -> laidOutCount(works) == 4 && "渔翁图".equals(rowText(works, 0, R.id.item_work_name)));

        click(tab.findViewById(R.id.header_search_ll));
        click(startNext(SearchActivity.class).findViewById(R.id.header_cancel));
        assertEquals("请输入关键字搜索作品", text(tab, R.id.header_search));
        waitFor("all works", () -> laidOutCount(works) == 34);
    }

    /**
     * Both menus narrow the list (34, then 6, then 1 row); two refreshes in a row must still leave
     * one item decoration, and a new pick with the server down must clear the rows at once.
     */
    @Test
    public void worksTabFiltersByBothMenusPagesAndRefreshesWithOneDividerAndDropsOldRowsOnANewPick() {
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.second_rb));
        View tab = main.getSupportFragmentManager().findFragmentByTag("WorksFragment").getView();
        RecyclerView works = tab.findViewById(R.id.works_recycler_view);
        waitFor("every page", () -> laidOutCount(works) == 34);
        ViewGroup menu = tab.findViewById(R.id.dropDownMenu);
        pick(menu, 0, "作品类别", "不限类别", 2, "国画");
        waitFor("国画", () -> laidOutCount(works) == 6 && "渔翁图".equals(rowText(works, 0, R.id.item_work_name)));
        pick(menu, 1, "选择类型", "不限类型", 1, "山水");
        waitFor("国画 山水", () -> laidOutCount(works) == 1 && "秋水图".equals(rowText(works, 0, R.id.item_work_name)));

        // Two refreshes back to back check that reloading does not add a second divider.
        refresh(tab.findViewById(R.id.works_swipe_refresh_layout));
        refresh(tab.findViewById(R.id.works_swipe_refresh_layout));
        settle();
        waitFor("国画 山水 again", () -> laidOutCount(works) == 1 && "秋水图".equals(rowText(works, 0, R.id.item_work_name)));
        assertEquals(1, works.getItemDecorationCount());

        // a new pick drops the shown rows at once, even when its page then fails
        SERVER.down("home/getWorks", true);
        pick(menu, 0, "国画", "不限类别", 1, "油画");
        settle();
        // Scrolling far down makes sure no row is left anywhere in the list, not only at the top.
        works.scrollBy(0, 2000);
        assertNull(works.findViewById(R.id.item_work_name));
    }

    /**
     * Checks every detail field of the first work, then pages the banner to image 2 and expects
     * the gallery to open at index 1 with the work's name as caption.
     */
    @Test
    public void workDetailsShowsEveryFieldAndOpensTheGalleryAtTheTappedImage() {
        MainActivity main = start(MainActivity.class);
        RecyclerView works = main.findViewById(R.id.home_works_recycler_view);
        waitFor("home works", () -> laidOutCount(works) == 10);
        click(row(works, 0));
        WorksDetailsActivity details = startNext(WorksDetailsActivity.class);
        waitFor("details", () -> "春山图".equals(text(details, R.id.works_details_name)));
        // ids and shown are paired by index, 11 each; the last pair is the banner size, two
        // images.
        int[] ids = {R.id.works_details_specie, R.id.works_details_auther, R.id.works_details_dept,
                R.id.works_details_no, R.id.works_details_size, R.id.works_details_status, R.id.works_details_cz,
                R.id.works_details_xs, R.id.works_details_price, R.id.works_details_content, R.id.works_details_banner_size};
        String[] shown = {"未装裱", "林远山", "东方画廊", "DF1001", "50×70cm", "未装裱", "布面油彩", "油画", "￥950.00",
                "春山图，林远山作品，布面油彩。", "2"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(shown[i], text(details, ids[i]));
        }
        // A wall-clock deadline 500 ms ahead; the wait below ends only once the clock passes it.
        long later = System.currentTimeMillis() + 500;
        // the screen loads on create and again on resume, each answer rebuilding the banner: let both land
        waitFor("the second load", () -> System.currentTimeMillis() > later);

        ViewPager images = details.findViewById(R.id.banner_vp);
        // Index 1 without smooth scrolling; the position label is 1-based, so it reads 2.
        images.setCurrentItem(1, false);
        idle();
        assertEquals("2", text(details, R.id.works_details_banner_position));
        // Lays the screen out again so the rebuilt banner's pages have sizes before the tap.
        layout(details);
        click(page(images));
        GalleryUrlActivity gallery = startNext(GalleryUrlActivity.class);
        assertEquals(1, ((ViewPager) gallery.findViewById(R.id.gallery01)).getCurrentItem());
        assertEquals("春山图", text(gallery, R.id.gallery_bottom_intro));
    }

    /** Opens a drop-down (strip, line, then the content and its panels) and taps an entry. */
    private void pick(ViewGroup menu, int index, String title, String first, int entry, String name) {
        // Child 0 is the strip of titles and child 2 the content; child 1, between them, is not
        // used here.
        ViewGroup strip = (ViewGroup) menu.getChildAt(0);
        ViewGroup body = (ViewGroup) menu.getChildAt(2);
        assertEquals(title, text(strip.getChildAt(index)));
        click(strip.getChildAt(index));
        // The content's last child holds one list per menu, in strip order, so index picks this
        // menu's list.
        ListView list = (ListView) ((ViewGroup) body.getChildAt(body.getChildCount() - 1)).getChildAt(index);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Builds row 0 straight from the adapter to check it is the catch-all entry, with no need
        // for the list to be laid out.
        assertEquals(first, text(list.getAdapter().getView(0, null, list)));
        // Passes entry as both position and id; afterwards the strip title must show the chosen
        // name.
        list.performItemClick(list.getAdapter().getView(entry, null, list), entry, entry);
        idle();
        assertEquals(name, text(strip.getChildAt(index)));
    }

    /**
     * Measures the decor view at exactly 1080 by 1920 and lays it out at the origin, giving every
     * view a real size; scrolling to a child's height and tapping a page depend on it.
     */
    static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }
}
