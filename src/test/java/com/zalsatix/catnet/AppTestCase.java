package com.zalsatix.catnet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;

import com.zalsatix.catnet.bean.MyUser;
import com.zalsatix.catnet.fragments.FragmentFactory;

import java.util.List;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Helpers for driving the app as a user does: start it, tap, type, and follow its navigation. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /** Rows of the table named by the type argument: new Rows<CatPost>() {}.list() */
    public abstract static class Rows<T> extends FindListener<T> {
        private List<T> list;

        @Override
        public void done(List<T> list, BmobException e) {
            this.list = list;
        }

        public List<T> list() {
            new cn.bmob.v3.BmobQuery<T>().findObjects(this);
            idle();
            return list;
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The launcher activity, started as Android starts it. */
    public static MainActivity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<?> launcher = Class.forName(intent.getComponent().getClassName());
        MainActivity main = (MainActivity) Robolectric.buildActivity(launcher.asSubclass(Activity.class), intent).setup().get();
        idle();
        return main;
    }

    public static View tab(MainActivity main, int tabId, int position) {
        main.findViewById(tabId).performClick();
        idle();
        Fragment fragment = FragmentFactory.getFragment(position);
        return fragment.getView();
    }

    /** The intent of the screen that the last tap started, or null. */
    public static Intent started() {
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the screen that the last tap started, checking that it is the expected one. */
    public static <T extends Activity> T open(Class<T> type) {
        Intent intent = started();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    public static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Item view at a position of a list, made and bound by the list's own adapter. */
    @SuppressWarnings("unchecked")
    public static View item(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    public static <T extends BmobObject> T save(T object) {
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
        user.signUp(new SaveListener<MyUser>() {
            @Override
            public void done(MyUser result, BmobException e) {
            }
        });
        idle();
        return user;
    }
}
