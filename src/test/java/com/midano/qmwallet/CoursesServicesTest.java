/*
 * Walks the course, video, value-added service and car-loan screens, plus the home links and the
 * screens no tap reaches. Each is checked by the next activity it starts, the extras it passes or
 * the URL it loads. Several home variants are chosen by the static APPConfig.ISHIDE flag: tests
 * set it before building FirstActivity, and the @After method puts it back. Content from sServer
 * is awaited with waitFor before any tap. Screens without a link are built straight from their
 * classes with a fixed intent.
 */
package com.midano.qmwallet;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.VideoView;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alipay.sdk.app.PayTask;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.midano.qmwallet.activity.AddServiceActivity;
import com.midano.qmwallet.activity.AudioActivity;
import com.midano.qmwallet.activity.CarHandActivity;
import com.midano.qmwallet.activity.CarHandDetailActivity;
import com.midano.qmwallet.activity.CarHandRealInfoActivity;
import com.midano.qmwallet.activity.CarHandShenQingActivity;
import com.midano.qmwallet.activity.CarHandShenQingDetailActivity;
import com.midano.qmwallet.activity.CarHandSqStateActivity;
import com.midano.qmwallet.activity.CourseIntroductionActivity;
import com.midano.qmwallet.activity.CoursesPurchasedActivity;
import com.midano.qmwallet.activity.FirstActivity;
import com.midano.qmwallet.activity.KnowledgeDetailsActicity;
import com.midano.qmwallet.activity.KnowledgePayActivity;
import com.midano.qmwallet.activity.MustLearnActivity;
import com.midano.qmwallet.activity.VideoTeachActivity;
import com.midano.qmwallet.activity.WebView2Activity;
import com.midano.qmwallet.bean.KnowledgeOutBean;
import com.midano.qmwallet.config.APPConfig;
import com.midano.qmwallet.home.PlayActivity;
import com.midano.qmwallet.utils.MResource;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.midano.qmwallet.activity.CardTestActivivty;
import com.midano.qmwallet.activity.NewMposActivity;
import com.midano.qmwallet.activity.NewWebViewActivity;
import com.midano.qmwallet.activity.PointsRankingActivity;
import com.midano.qmwallet.activity.YinXiaoGjActivity;
import com.midano.qmwallet.config.UrlConfig;
import com.midano.qmwallet.fragment.MainFragment;
import com.midano.qmwallet.fragment.NewOneFragment;
import com.midano.qmwallet.fragment.TwoFragment;
import com.midano.qmwallet.home.ApplyCreditCardActivity;
import com.midano.qmwallet.home.RainCreditHomeActivity;
import com.midano.qmwallet.mine.RateActivity;
import com.midano.qmwallet.service.SuspensionWindowService;
import com.midano.qmwallet.share.RWebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Courses, video tutorials, value-added services, car loans. */
@RunWith(RobolectricTestRunner.class)
public class CoursesServicesTest extends Screen {
    /**
     * PayTask.resultStatus is set before login, so any Alipay payment during the test returns that
     * status. The course purchase test relies on this to end unpaid.
     */
    @Before
    public void loggedIn() {
        Screen.freshStart();
        PayTask.resultStatus = "6001";
        Screen.login(sServer);
    }

    /**
     * Resets the static flag after every test, since several tests set it and it would otherwise
     * leak into later ones.
     */
    @After
    public void plainBuild() {
        APPConfig.ISHIDE = false;
    }

    /**
     * The row index skips list headers. The row view is built with the adapter's getView and
     * passed along, so a listener that reads the clicked view gets a real one rather than null.
     */
    private static void clickRow(ListView list, int row) {
        int position = list.getHeaderViewsCount() + row;
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
    }

    @Test
    public void aCourseNotBoughtIsOrderedAndAlipayLeavesItUnpaid() {
        ActivityController<FirstActivity> home = Robolectric.buildActivity(FirstActivity.class).setup();
        // Home tiles fill in after loading, so the tile is awaited before the click.
        assertTrue(Screen.waitFor(() -> find(home.get(), "must_learn_layout") != null));
        find(home.get(), "must_learn_layout").performClick();
        CoursesPurchasedActivity courses = next(home.get(), CoursesPurchasedActivity.class);
        GridView grid = ((PullToRefreshGridView) find(courses, "gridview")).getRefreshableView();
        assertTrue(Screen.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2));
        // A GridView item is clicked at plain position 1, the second course, with no header
        // offset.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 0);
        CourseIntroductionActivity intro = next(courses, CourseIntroductionActivity.class);
        // The button shows a price, so this course is not bought and the tap leads to the pay
        // screen.
        assertEquals("¥9.90学习", ((android.widget.Button) find(intro, "btn")).getText().toString());
        find(intro, "btn").performClick();
        KnowledgePayActivity pay = next(intro, KnowledgePayActivity.class);
        find(pay, "btn").performClick();
        // the order (PAY/Business) is placed and handed to Alipay, which answers unpaid
        assertTrue(Screen.waitFor(() -> "充值失败".equals(ShadowToast.getTextOfLatestToast())));
        home.destroy();
    }

    @Test
    public void mustLearnOpensAFreeCourseAndPlaysItsFirstLesson() {
        ActivityController<FirstActivity> home = Robolectric.buildActivity(FirstActivity.class).setup();
        ViewPager pager = find(home.get(), "viewpager");
        // must_learn_layout is looked up inside the view of the pager's third fragment, so the
        // test waits until that fragment has a view.
        assertTrue(Screen.waitFor(() -> ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(2).getView() != null));
        ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(2).getView()
                .findViewById(MResource.getIdByName(home.get(), "id", "must_learn_layout")).performClick();
        MustLearnActivity mustLearn = next(home.get(), MustLearnActivity.class);
        ListView list = ((PullToRefreshListView) find(mustLearn, "listview")).getRefreshableView();
        assertTrue(Screen.waitFor(() -> rows(list) == 1));
        clickRow(list, 0);
        KnowledgeDetailsActicity detail = next(mustLearn, KnowledgeDetailsActicity.class);
        assertTrue(Screen.texts(detail).contains("收款入门必学"));
        ListView lessons = find(detail, "listview");
        lessons.performItemClick(lessons.getAdapter().getView(0, null, lessons), 0, 0);
        // The lesson tap starts AudioActivity. The intent is read rather than followed, so the
        // player can be built from it once its media is set up.
        Intent audio = shadowOf(detail).getNextStartedActivity();
        assertEquals(AudioActivity.class.getName(), audio.getComponent().getClassName());
        KnowledgeOutBean.AnnexOutBean lesson = (KnowledgeOutBean.AnnexOutBean) audio.getSerializableExtra("AnnexOutBean");
        assertEquals(sServer.baseUrl() + "/files/course-501-1.mp3", lesson.getFileUrl());
        // the lesson's audio, as the media player finds it at that address
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(lesson.getFileUrl()), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        // Storage permission is granted before the player is built. The media info registered
        // above gives a 60,000 ms track with no preparation delay at the lesson's URL.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<AudioActivity> player = Robolectric.buildActivity(AudioActivity.class, audio).setup();
        assertTrue(Screen.texts(player.get()).contains("第1讲"));
        player.destroy();
        home.destroy();
    }

    @Test
    public void videoTutorialPlaysTheChosenVideo() {
        // The flag picks the home layout that has video_layout; @After resets it.
        APPConfig.ISHIDE = true;
        ActivityController<FirstActivity> home = Robolectric.buildActivity(FirstActivity.class).setup();
        assertTrue(Screen.waitFor(() -> find(home.get(), "video_layout") != null));
        find(home.get(), "video_layout").performClick();
        VideoTeachActivity videos = next(home.get(), VideoTeachActivity.class);
        ListView list = ((PullToRefreshListView) find(videos, "listview")).getRefreshableView();
        assertTrue(Screen.waitFor(() -> rows(list) == 2));
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        // The click goes to the row's inner out_layout, not to an item click on the list.
        row.findViewById(MResource.getIdByName(videos, "id", "out_layout")).performClick();
        PlayActivity play = next(videos, PlayActivity.class);
        VideoView video = find(play, "video_view");
        // The video address is built on sServer's base URL.
        assertEquals(sServer.baseUrl() + "/files/video-2.mp4", shadowOf(video).getVideoURIString());
        home.destroy();
    }

    @Test
    public void addedServiceOpensTheMerchantsCardApplicationPage() {
        // The service screen is built straight from its class and not reached from home.
        AddServiceActivity services = Robolectric.buildActivity(AddServiceActivity.class).setup().get();
        find(services, "loan_layout").performClick();
        // The loan tile only shows a toast that the service is not open.
        assertTrue(Screen.waitFor(() -> "该服务暂未开通".equals(ShadowToast.getTextOfLatestToast())));
        find(services, "apply_layout").performClick();
        WebView2Activity web = next(services, WebView2Activity.class);
        WebView page = find(web, "webView");
        // The page URL carries the logged-in merchant number and phone as query parameters.
        assertEquals(sServer.baseUrl() + "/qm/APP/page/credit-card?merchantNo=QM20240001&phone=13800000001",
                shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void carLoanApplicationIsSubmittedAndListedWithItsState() {
        APPConfig.ISHIDE = true;
        ActivityController<FirstActivity> home = Robolectric.buildActivity(FirstActivity.class).setup();
        assertTrue(Screen.waitFor(() -> find(home.get(), "car_layout") != null));
        find(home.get(), "car_layout").performClick();
        CarHandActivity cars = next(home.get(), CarHandActivity.class);
        ListView list = ((PullToRefreshListView) find(cars, "listview")).getRefreshableView();
        assertTrue(Screen.waitFor(() -> rows(list) == 2));
        // Row 1 is the second car, whose model name the detail screen shows.
        clickRow(list, 1);
        CarHandDetailActivity detail = next(cars, CarHandDetailActivity.class);
        assertTrue(Screen.texts(detail).contains("卡罗拉 2024款 1.2T"));
        find(detail, "apply_btn").performClick();
        CarHandShenQingActivity form = next(detail, CarHandShenQingActivity.class);
        ((EditText) find(form, "address")).setText("北京市东城区和平里大街1号");
        find(form, "commit_btn").performClick();
        CarHandRealInfoActivity photos = next(form, CarHandRealInfoActivity.class);
        // Submitting the form moves on to the photo screen with upimg set to "1".
        assertEquals("1", photos.getIntent().getStringExtra("upimg"));

        // right_title on the car list opens the application records. There, the single record
        // passes its bean to the state screen under CAR_FLAG.
        find(cars, "right_title").performClick();
        CarHandShenQingDetailActivity records = next(cars, CarHandShenQingDetailActivity.class);
        ListView recordList = ((PullToRefreshListView) find(records, "listview")).getRefreshableView();
        assertTrue(Screen.waitFor(() -> rows(recordList) == 1));
        clickRow(recordList, 0);
        CarHandSqStateActivity state = next(records, CarHandSqStateActivity.class);
        assertEquals("卡罗拉 2024款 1.2T", ((com.midano.qmwallet.model.CarHnadRecordBean)
                state.getIntent().getSerializableExtra("CAR_FLAG")).getTypeName());
        home.destroy();
    }

    @Test
    public void homeLinksOpenTheRatesThePagesAndTheLoanScreens() {
        ActivityController<FirstActivity> home = Robolectric.buildActivity(FirstActivity.class).setup();
        assertTrue(Screen.waitFor(() -> find(home.get(), "rate_layout") != null));
        find(home.get(), "rate_layout").performClick();
        RateActivity rates = next(home.get(), RateActivity.class);
        ListView rateList = find(rates, "listview");
        // Expected sub-row count: channels with AgentID 1, IsShow 1 and IsAbroad 0, each compared
        // as an Integer.
        long domestic = sServer.data().channels.stream().filter(c -> Integer.valueOf(1).equals(c.get("AgentID"))
                && Integer.valueOf(1).equals(c.get("IsShow")) && Integer.valueOf(0).equals(c.get("IsAbroad"))).count();
        // one card whose sub-rows are the channels
        assertTrue(Screen.waitFor(() -> rows(rateList) == 1 && ((android.view.ViewGroup) rateList.getAdapter()
                .getView(0, null, rateList).findViewById(MResource.getIdByName(rates, "id", "layout_2"))).getChildCount() == domestic));
        // The operating guide opens a web screen whose url extra ends in page/operate.html.
        find(home.get(), "operate_layout").performClick();
        NewWebViewActivity guide = next(home.get(), NewWebViewActivity.class);
        assertTrue(guide.getIntent().getStringExtra("url").endsWith("page/operate.html"));
        home.destroy();

        // A second FirstActivity is built with the flag set, after the first is destroyed, to
        // reach the other layout's links.
        APPConfig.ISHIDE = true;
        ActivityController<FirstActivity> tab1 = Robolectric.buildActivity(FirstActivity.class).setup();
        assertTrue(Screen.waitFor(() -> find(tab1.get(), "yingxiao_layout") != null));
        find(tab1.get(), "yingxiao_layout").performClick();
        next(tab1.get(), YinXiaoGjActivity.class);
        // Each tile is tapped on the same home. Only the loan screen's url extra is checked,
        // against UrlConfig.xindaiMart.
        find(tab1.get(), "layout_apply_creditcard").performClick();
        next(tab1.get(), ApplyCreditCardActivity.class);
        find(tab1.get(), "layout_my_study").performClick();
        RWebActivity loans = next(tab1.get(), RWebActivity.class);
        assertEquals(UrlConfig.xindaiMart, loans.getIntent().getStringExtra("url"));
        tab1.destroy();
        // no view registers a click for Tab1View's yudian_layout: the repayment page from its class
        RainCreditHomeActivity repay = Robolectric.buildActivity(RainCreditHomeActivity.class,
                new Intent().putExtra("loginInfo", com.midano.qmwallet.config.WholeConfig.mLoginBean)).setup().get();
        // The url extra ends with the merchant number from the stored login bean passed in as
        // loginInfo.
        assertTrue(repay.getIntent().getStringExtra("url").endsWith("page/repay.html?merchantNo=QM20240001"));
    }

    @Test
    public void homeVariantsAndUnlinkedScreensShowWhenCreated() {
        // Each home fragment is hosted alone in a plain FragmentActivity. commitNow attaches it at
        // once, so its view exists for the isShown check.
        for (Fragment variant : new Fragment[]{new MainFragment(), new NewOneFragment(), new TwoFragment()}) {
            ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
            host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, variant).commitNow();
            assertTrue(variant.getView().isShown());
            host.destroy();
        }
        // Screens with no link are built with a title extra, and their window's decor view must be
        // shown.
        for (Class<? extends Activity> screen : java.util.Arrays.asList(CardTestActivivty.class,
                PointsRankingActivity.class, NewMposActivity.class, com.midano.qmwallet.activity.PayActivity.class)) {
            ActivityController<? extends Activity> c = Robolectric.buildActivity(screen,
                    new Intent().putExtra("title", "收款")).setup();
            assertTrue(c.get().getWindow().getDecorView().isShown());
            c.destroy();
        }
        // The service is only created, not started. showSus must add a view to the window manager,
        // found in the shadow's list by the id fram_layout.
        SuspensionWindowService window = Robolectric.buildService(SuspensionWindowService.class).create().get();
        window.showSus();
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(window.getSystemService(Context.WINDOW_SERVICE))).getViews()
                .stream().anyMatch(v -> v.getId() == MResource.getIdByName(window, "id", "fram_layout")));
    }
}
