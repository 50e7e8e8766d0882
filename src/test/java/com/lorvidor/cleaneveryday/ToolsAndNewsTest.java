package com.lorvidor.cleaneveryday;

import static com.lorvidor.cleaneveryday.CleanerTestSupport.start;
import static com.lorvidor.cleaneveryday.CleanerTestSupport.texts;
import static com.lorvidor.cleaneveryday.CleanerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorvidor.browser.fragment.CategoryFragment;
import com.lorvidor.cleaneveryday.fragment.NewToolsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The tools tab shows its list and grid of cleaners, and the 头条 tab shows the news of the store server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class ToolsAndNewsTest {

    @Before
    public void setUp() {
        CleanerTestSupport.setUp();
    }

    @After
    public void tearDown() {
        CleanerTestSupport.tearDown();
    }

    @Test
    public void toolsTabListsCleanersAndNewsTabShowsNews() {
        NewMainActivity activity = start(NewMainActivity.class);
        activity.tabLayoutView.getChildAt(1).performClick();
        CleanerTestSupport.idle();
        NewToolsFragment tools = (NewToolsFragment) activity.getSupportFragmentManager().getFragments().get(1);
        String shown = texts(tools.getView());
        // the first row shows the storage use, the others their description
        assertTrue(shown, shown.contains("所有文件|已用48.00GB，可用16.00GB|大文件清理|清理大文件，释放更多空间|抖音西瓜快手等清理|清理短视频缓存垃圾"));
        assertTrue(shown, shown.contains("安装包清理|图片清理|音乐清理|视频清理|通知栏清理|压缩包清理"));

        activity.tabLayoutView.getChildAt(2).performClick();
        CleanerTestSupport.idle();
        assertEquals(2, activity.viewPager.getCurrentItem());
        waitFor("news listed", () -> texts(activity.viewPager).contains("头条新闻第10条|示例头条"));
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CategoryFragment));
    }
}
