/*
 * Checks the four tabs of the main screen and the lists they fill from the backend. These are
 * home's sectioned list with its banner and type rows, the cat-type list, the post circle with
 * likes and a reload on a new-post event, and the mine tab both logged in and logged out. Data is
 * saved before launch, so the first load finds it. Lists are read with item(), which builds fresh
 * item views from each adapter.
 */
package com.zalsatix.catnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalsatix.catnet.bean.CatNews;
import com.zalsatix.catnet.bean.CatPost;
import com.zalsatix.catnet.bean.CatType;
import com.zalsatix.catnet.bean.CatTypeDetail;
import com.zalsatix.catnet.bean.MyUser;
import com.zalsatix.catnet.event.CatPostEvent;
import com.zalsatix.catnet.fragments.FragmentFactory;
import com.zalsatix.catnet.login.LoginActivity;
import com.zalsatix.catnet.mine.FavActivity;
import com.zalsatix.catnet.mine.MyPostActivity;
import com.zalsatix.catnet.setting.SettingActivity;
import com.zalsatix.catnet.web.CatTentionWeb;
import com.zalsatix.catnet.web.NewsWeb;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

public class MainTest extends AppTestCase {

    @Test
    public void startShowsHomeAndEachTabShowsItsScreen() throws Exception {
        MainActivity main = launch();
        assertTrue(FragmentFactory.getFragment(0).isVisible());
        assertEquals("首页", text(FragmentFactory.getFragment(0).getView(), R.id.tv_title));
        int[] tabs = {R.id.rb_home, R.id.rb_type, R.id.rb_post, R.id.rb_mine};
        String[] titles = {"首页", "猫经", "猫友圈", "我的"};
        // Stepping from the last tab back to the first checks that showing one tab hides all the
        // others, not only the previous one.
        for (int i = 3; i >= 0; i--) {
            assertEquals(titles[i], text(tab(main, tabs[i], i), R.id.tv_title));
            for (int j = 0; j < 4; j++) {
                assertEquals(i == j, FragmentFactory.getFragment(j).isVisible());
            }
        }
    }

    @Test
    public void homeListsBannerClassTitlesTypesAndKnowledgeAndOpensThem() throws Exception {
        CatNews banner = null;
        // Six news rows are saved, but the banner row shows five; news1 is kept so its object id
        // can be compared with the intent extra.
        for (int i = 0; i < 6; i++) {
            CatNews news = new CatNews();
            news.setTitle("news" + i);
            news.setDesc("desc" + i);
            news.setCover("file:///cover" + i);
            news.setUrl("http://localhost/news" + i);
            save(news);
            banner = i == 1 ? news : banner;
        }
        for (int i = 0; i < 9; i++) {
            CatType type = new CatType();
            type.setTitle("type" + i);
            type.setUrl("http://localhost/type" + i);
            save(type);
            CatTypeDetail detail = new CatTypeDetail();
            detail.setTitle("detail" + i);
            detail.setUrl("http://localhost/detail" + i);
            save(detail);
        }
        RecyclerView home = launch().findViewById(R.id.rv_home);
        // Thirteen items are built from six news, nine types and nine details: the banner row at
        // 0, section titles at 2 and 4, the type row at 3, and detail7 at the last position, 12.
        assertEquals(13, home.getAdapter().getItemCount());
        assertEquals("养猫经验", ((TextView) item(home, 2)).getText().toString());
        assertEquals("猫咪知识", ((TextView) item(home, 4)).getText().toString());
        assertEquals("detail7", text(item(home, 12), R.id.tv_title));
        RecyclerView bannerRow = (RecyclerView) item(home, 0);
        assertEquals(5, bannerRow.getAdapter().getItemCount());
        RecyclerView typeRow = (RecyclerView) item(home, 3);
        assertEquals(9, typeRow.getAdapter().getItemCount());

        // Banner item 1 is news1, and its intent carries the title, url, cover, desc and object
        // id.
        item(bannerRow, 1).performClick();
        assertOpened(CatTentionWeb.class, "title", "news1", "url", "http://localhost/news1", "cover", "file:///cover1",
                "desc", "desc1", "obId", banner.getObjectId());
        // Type and knowledge items open the plain web screen with only a title and a url.
        item(typeRow, 8).performClick();
        assertOpened(NewsWeb.class, "title", "type8", "url", "http://localhost/type8");
        item(home, 12).performClick();
        assertOpened(NewsWeb.class, "title", "detail7", "url", "http://localhost/detail7");
    }

    @Test
    public void catTypesListsEveryType() throws Exception {
        for (int i = 0; i < 12; i++) {
            CatType type = new CatType();
            type.setTitle("type" + i);
            save(type);
        }
        RecyclerView types = tab(launch(), R.id.rb_type, 1).findViewById(R.id.rv_type);
        // All twelve rows reach the list in save order, as type11 at position 11 shows.
        assertEquals(12, types.getAdapter().getItemCount());
        assertEquals("type11", text(item(types, 11), R.id.tv_title));
    }

    @Test
    public void circleListsNewestFirstLikesAndReloadsOnNewPost() throws Exception {
        MyUser tom = signUp("tom", "pw");
        post(tom, "first");
        post(tom, "second");
        RecyclerView posts = tab(launch(), R.id.rb_post, 2).findViewById(R.id.rv_post);
        // Newest first: second, saved last, is at position 0.
        assertEquals("second", text(item(posts, 0), R.id.tv_content));
        assertEquals("tom", text(item(posts, 0), R.id.tv_username));

        item(posts, 0).findViewById(R.id.tv_zan).performClick();
        // performClick on the built item bypasses click(), so the looper is run here.
        idle();
        assertEquals("1", new Rows<CatPost>() {}.where("content", "second").get(0).getZanCount());
        // Liking writes 1 to the backend row and to the adapter's data, so a freshly bound item
        // shows it while the other post stays at 0.
        assertEquals("1", text(item(posts, 0), R.id.tv_zan));
        assertEquals("0", text(item(posts, 1), R.id.tv_zan));

        post(tom, "third");
        // After third is saved, the event makes the tab reload: the count rises to 3 and third,
        // the newest, comes first.
        EventBus.getDefault().post(new CatPostEvent());
        idle();
        assertEquals(3, posts.getAdapter().getItemCount());
        assertEquals("third", text(item(posts, 0), R.id.tv_content));
    }

    @Test
    public void mineLoggedOutAsksForLoginEverywhere() throws Exception {
        View mine = tab(launch(), R.id.rb_mine, 3);
        assertEquals("请登录", text(mine, R.id.tv_username));
        // While logged out, each of these four views starts the login screen; assertOpened
        // consumes each intent, so the next check sees only its own.
        for (int id : new int[]{R.id.iv_right_img, R.id.ll_post, R.id.ll_fav, R.id.tv_username}) {
            click(mine, id);
            assertOpened(LoginActivity.class);
        }
    }

    @Test
    public void mineLoggedInShowsUserOpensScreensAndChecksVersion() throws Exception {
        signUp("tom", "pw");
        View mine = tab(launch(), R.id.rb_mine, 3);
        assertEquals("tom", text(mine, R.id.tv_username));
        assertEquals("intro of tom", text(mine, R.id.tv_intro));
        click(mine, R.id.iv_right_img);
        assertOpened(SettingActivity.class);
        click(mine, R.id.ll_post);
        assertOpened(MyPostActivity.class);
        click(mine, R.id.ll_fav);
        assertOpened(FavActivity.class);
        click(mine, R.id.tv_username);
        // While logged in, tapping the user name starts nothing.
        assertNull(started());

        click(mine, R.id.ll_version);
        // The version check answers through a delayed task, so fake time is advanced one second
        // before the toast is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("当前版本是最新版本!!!", toast());
    }
}
