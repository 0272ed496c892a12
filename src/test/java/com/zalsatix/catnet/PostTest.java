/*
 * Checks publishing to the post circle. The main path runs from the circle tab through the report
 * screen and image picker to a saved post with uploaded pictures. Other tests cover the checks
 * that stop publishing and a backend refusal that leaves the screen open. The last covers the
 * my-posts list, which shows only the logged-in user's posts and whose like button changes
 * nothing.
 */
package com.zalsatix.catnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalsatix.catnet.bean.CatPost;
import com.zalsatix.catnet.bean.MyUser;
import com.zalsatix.catnet.login.LoginActivity;
import com.zalsatix.catnet.mine.MyPostActivity;
import com.zalsatix.catnet.post.ReportActivity;

import cn.bmob.v3.BmobObject;

import java.util.List;

import me.zhouzhuo.zzimagebox.ZzImageBox;

import org.junit.Test;

public class PostTest extends AppTestCase {

    @Test
    public void publishUploadsPicturesSavesPostAndShowsItFirst() throws Exception {
        picture("a.png", "A");
        picture("b.png", "B");
        picture("c.png", "C");
        MyUser tom = signUp("tom", "pw");
        post(tom, "older");
        View circle = tab(launch(), R.id.rb_post, 2);
        click(circle, R.id.iv_right_img);
        ReportActivity report = open(ReportActivity.class);
        type(report, R.id.et_content, "my cat");
        ZzImageBox box = report.findViewById(R.id.zz_image_box);
        // The image box's last child is the add tile, and clicking it starts the picker that
        // pick() answers.
        box.getChildAt(box.getChildCount() - 1).performClick();
        // a and c are picked and b skipped, so the post must hold exactly those two pictures, in
        // pick order.
        pick(report, "a.png", "c.png");
        click(report, R.id.tv_report);

        assertEquals("发布成功。", toast());
        assertTrue(report.isFinishing());
        List<CatPost> posts = new Rows<CatPost>() {}.where("userId", tom.getObjectId());
        // The new post is taken as the last of tom's rows, which relies on the query returning
        // them in save order, with older first.
        CatPost post = posts.get(posts.size() - 1);
        assertEquals("my cat", post.getContent());
        assertEquals("tom", post.getUserName());
        assertEquals("0", post.getZanCount());
        assertEquals(2, post.getImges().size());
        assertEquals("A", read(post.getImges().get(0)));
        assertEquals("C", read(post.getImges().get(1)));
        RecyclerView list = circle.findViewById(R.id.rv_post);
        // The circle tab reloaded after publishing, so the new post heads its list.
        assertEquals("my cat", text(item(list, 0), R.id.tv_content));
    }

    @Test
    public void publishNeedsLoginTextPictureAndASavedPost() throws Exception {
        View circle = tab(launch(), R.id.rb_post, 2);
        click(circle, R.id.iv_right_img);
        // While logged out, the publish icon starts login; after signUp the same icon opens the
        // report screen.
        assertOpened(LoginActivity.class);
        signUp("tom", "pw");
        click(circle, R.id.iv_right_img);
        ReportActivity report = open(ReportActivity.class);
        click(report, R.id.tv_report);
        assertEquals("给自己的猫咪秀写个简介吧,亲~", toast());
        type(report, R.id.et_content, "my cat");
        click(report, R.id.tv_report);
        assertEquals("有图有真相哦，亲~", toast());
        // the backend refuses the post after the picture is uploaded: the screen stays with its text
        picture("a.png", "A");
        ZzImageBox box = report.findViewById(R.id.zz_image_box);
        box.getChildAt(box.getChildCount() - 1).performClick();
        pick(report, "a.png");
        // Makes the CatPost table read-only, so saving the post fails after the picture upload has
        // succeeded; TestApp empties this set before the next test.
        BmobObject.READ_ONLY.add("CatPost");
        click(report, R.id.tv_report);
        assertEquals("no permission to write CatPost", toast());
        assertFalse(report.isFinishing());
        // The refused post left no row behind.
        assertTrue(new Rows<CatPost>() {}.where("content", "my cat").isEmpty());
    }

    @Test
    public void myPostsListsOnlyTheUsersPostsWithoutLikes() throws Exception {
        // ann signs up first and tom second, so tom stays logged in and only his post belongs in
        // the list.
        post(signUp("ann", "pw"), "ann's cat");
        post(signUp("tom", "pw"), "tom's cat");
        click(tab(launch(), R.id.rb_mine, 3), R.id.ll_post);
        RecyclerView list = open(MyPostActivity.class).findViewById(R.id.rv_mypost);
        assertEquals(1, list.getAdapter().getItemCount());
        View item = item(list, 0);
        assertEquals("tom's cat", text(item, R.id.tv_content));
        item.findViewById(R.id.tv_zan).performClick();
        idle();
        // The like count stays 0, because the my-posts list does not write likes.
        assertEquals("0", new Rows<CatPost>() {}.where("content", "tom's cat").get(0).getZanCount());
    }
}
