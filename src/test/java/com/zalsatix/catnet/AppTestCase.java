/*
 * Base for the Robolectric tests, whose helpers drive the app on the main looper. Each helper
 * calls idle() after an action, so that posted work, backend callbacks and started activities
 * settle before the next assertion. Navigation is followed by taking the next started intent from
 * the shadow application and building that activity with it. open() must therefore follow the tap
 * that started the screen, and it consumes that intent. Backend data is seeded through the SDK's
 * own save and signUp calls and read back with Rows.
 */
package com.zalsatix.catnet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;

import com.yancy.imageselector.ImageSelectorActivity;
import com.zalsatix.catnet.bean.CatPost;
import com.zalsatix.catnet.bean.MyUser;
import com.zalsatix.catnet.fragments.FragmentFactory;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Helpers for driving the app as a user does: start it, tap, type, and follow its navigation. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /** Rows of the type argument's table: new Rows<CatPost>() {}.where("userId", id) */
    public abstract static class Rows<T> extends FindListener<T> {
        /**
         * Set by done whether or not there was an error, so a failed query leaves whatever list
         * the callback passed.
         */
        private List<T> list;

        @Override
        public void done(List<T> list, BmobException e) {
            this.list = list;
        }

        public List<T> where(String key, Object value) {
            new BmobQuery<T>().addWhereEqualTo(key, value).findObjects(this);
            // The result exists only once the main looper has run the callback, so the looper runs
            // before list is returned.
            idle();
            return list;
        }
    }

    public static void idle() {
        // Runs the tasks queued on the main looper that are due now, including those they post;
        // delayed tasks stay queued, which is why MainTest uses idleFor for the version check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The launcher activity, started as Android starts it. */
    public static MainActivity launch() throws Exception {
        // Resolves the launcher from the manifest rather than naming a class, so the test starts
        // the activity Android would; it must be a MainActivity or the cast fails.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<?> launcher = Class.forName(intent.getComponent().getClassName());
        // setup takes the activity through create, start, resume and visible, so its views are
        // laid out when it is returned.
        MainActivity main = (MainActivity) Robolectric.buildActivity(launcher.asSubclass(Activity.class), intent).setup().get();
        idle();
        return main;
    }

    public static View tab(MainActivity main, int tabId, int position) {
        click(main, tabId);
        // Reads the fragment from FragmentFactory's cache by position after the tap; TestApp
        // clears that cache between tests.
        return FragmentFactory.getFragment(position).getView();
    }

    /** The intent of the screen that the last tap started, or null. */
    public static Intent started() {
        idle();
        // Pops the intent, so each started screen is seen once; a second call after the same tap
        // returns null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the screen that the last tap started, checking that it is the expected one. */
    public static <T extends Activity> T open(Class<T> type) {
        // The activity is built with the very intent that was checked, so its extras reach it.
        T activity = Robolectric.buildActivity(type, assertOpened(type)).setup().get();
        idle();
        return activity;
    }

    public static void click(View root, int id) {
        // findViewById also matches the root itself; an id missing from the tree gives a
        // NullPointerException.
        root.findViewById(id).performClick();
        idle();
    }

    public static void click(Activity activity, int id) {
        // Searching from the decor view also reaches views outside the content area, such as
        // toolbar buttons.
        click(activity.getWindow().getDecorView(), id);
    }

    /**
     * Sets the text without idling; the screen reads it when a later click runs.
     */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static Intent assertOpened(Class<?> type, String... extras) {
        Intent intent = started();
        // When no screen was started, intent is null and this fails with a NullPointerException
        // rather than an assertion error.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Extras are key and value pairs: title, news1 checks that getStringExtra("title") equals
        // news1; an odd count throws on the last key.
        for (int i = 0; i < extras.length; i += 2) {
            assertEquals(extras[i + 1], intent.getStringExtra(extras[i]));
        }
        return intent;
    }

    /** The first text view under root whose text starts with the given text. */
    public static TextView find(View root, String text) {
        // Searches depth-first, testing a view before its children; only TextViews can match, and
        // the first match in child order wins.
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(text)) {
            return (TextView) root;
        }
        // A view that is not a ViewGroup skips the loop and falls through to null.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A picture file in the device's Pictures folder. */
    public static void picture(String name, String content) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdirs leaves an existing folder as it is; the write replaces any file of that name.
        dir.mkdirs();
        Files.write(new File(dir, name).toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    public static String read(String fileUrl) throws Exception {
        return new String(Files.readAllBytes(new File(Uri.parse(fileUrl).getPath()).toPath()), StandardCharsets.UTF_8);
    }

    /** Picks the named pictures in the image selector that the screen opened, and hands the result back. */
    public static void pick(Activity screen, String... names) {
        // Takes the request the screen sent with startActivityForResult, so the screen must
        // already have opened the picker.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(ImageSelectorActivity.class, request).setup().get();
        for (String name : names) {
            ((View) find(picker.getWindow().getDecorView(), name).getParent()).performClick();
        }
        // The done button; the picker's result code and intent are then handed to the screen as
        // the result of its request.
        find(picker.getWindow().getDecorView(), "完成").performClick();
        shadowOf(screen).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    public static String toast() {
        // Text of the latest toast in this test, or null when none was shown.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Item view at a position of a list, made and bound by the list's own adapter. */
    @SuppressWarnings("unchecked")
    public static View item(RecyclerView list, int position) {
        // The view is made outside the list's layout, so each call returns a fresh copy. Its click
        // listeners still reach the adapter, but views read before a change keep the old text, so
        // tests call item again after a reload.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    public static <T extends BmobObject> T save(T object) {
        // The callback ignores errors; tests rely on the object itself, such as the object id they
        // later read from it.
        object.save(new SaveListener<String>() {
            @Override
            public void done(String objectId, BmobException e) {
            }
        });
        idle();
        return object;
    }

    /** Signs up a user in the backend; the user is then logged in. */
    public static MyUser signUp(String name, String password) {
        MyUser user = new MyUser();
        user.setUsername(name);
        user.setPassword(password);
        // Gives tests a known intro to expect in the header, such as intro of tom.
        user.setIntro("intro of " + name);
        user.signUp(new SaveListener<MyUser>() {
            @Override
            public void done(MyUser result, BmobException e) {
            }
        });
        idle();
        return user;
    }

    public static CatPost post(MyUser user, String content) {
        CatPost post = new CatPost();
        // Links the post to its author by object id and user name; the like count starts as the
        // string 0.
        post.setUserId(user.getObjectId());
        post.setUserName(user.getUsername());
        post.setContent(content);
        post.setZanCount("0");
        return save(post);
    }
}
