package com.zalsatix.catnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalsatix.catnet.fragments.FragmentFactory;

import org.junit.Test;

public class MainTest extends AppTestCase {

    @Test
    public void startShowsHomeAndEachTabShowsItsScreen() throws Exception {
        MainActivity main = launch();
        assertTrue(FragmentFactory.getFragment(0).isVisible());
        assertEquals("首页", text(FragmentFactory.getFragment(0).getView(), R.id.tv_title));
        int[] tabs = {R.id.rb_home, R.id.rb_type, R.id.rb_post, R.id.rb_mine};
        String[] titles = {"首页", "猫经", "猫友圈", "我的"};
        for (int i = 3; i >= 0; i--) {
            assertEquals(titles[i], text(tab(main, tabs[i], i), R.id.tv_title));
            for (int j = 0; j < 4; j++) {
                assertEquals(i == j, FragmentFactory.getFragment(j).isVisible());
            }
        }
    }
}
