/*
 * Drives the account flows through the real screens: register, log in, change avatar, name, intro
 * and password, and log out. Each test checks the toasts shown, which screens finish, the login
 * state in LoginUtils and the header of the mine tab. openLogin reaches the login screen by
 * tapping the user name while logged out. openSettings first signs up tom with password pw, so the
 * settings icon opens settings rather than login. Both helpers keep the mine tab's view, so tests
 * can check its header after the flow has closed its own screens.
 */
package com.zalsatix.catnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalsatix.catnet.bean.MyUser;
import com.zalsatix.catnet.login.LoginActivity;
import com.zalsatix.catnet.login.RegisterActivity;
import com.zalsatix.catnet.setting.ResetPwdActivity;
import com.zalsatix.catnet.setting.SetUserIntroActivity;
import com.zalsatix.catnet.setting.SetUserNameActivity;
import com.zalsatix.catnet.setting.SettingActivity;
import com.zalsatix.catnet.utils.LoginUtils;

import org.junit.Test;

public class AccountTest extends AppTestCase {

    /**
     * Root view of the mine tab, set by openLogin or openSettings; assertions on it show that the
     * tab updates after other screens close.
     */
    private View mine;

    private LoginActivity openLogin() throws Exception {
        // Position 3 is the mine tab; while logged out, tapping the user name starts the login
        // screen.
        mine = tab(launch(), R.id.rb_mine, 3);
        click(mine, R.id.tv_username);
        return open(LoginActivity.class);
    }

    private SettingActivity openSettings() throws Exception {
        // Signing up leaves tom logged in, so the settings icon starts settings; while logged out
        // the same icon starts login, as MainTest checks.
        signUp("tom", "pw");
        mine = tab(launch(), R.id.rb_mine, 3);
        click(mine, R.id.iv_right_img);
        return open(SettingActivity.class);
    }

    /**
     * Fills both fields and taps login but reads no result, so callers check the toast or
     * LoginUtils afterwards.
     */
    private static void logIn(LoginActivity login, String name, String password) {
        type(login, R.id.et_username, name);
        type(login, R.id.et_password, password);
        click(login, R.id.tv_login);
    }

    @Test
    public void registerLogsInAndClosesLogin() throws Exception {
        LoginActivity login = openLogin();
        click(login, R.id.tv_to_register);
        RegisterActivity register = open(RegisterActivity.class);
        type(register, R.id.et_username, "tom");
        type(register, R.id.et_password, "pw");
        type(register, R.id.et_repassword, "pw");
        click(register, R.id.tv_register);
        // A successful registration finishes both the register screen and the login screen below
        // it, and the mine header already shows the new name.
        assertTrue(register.isFinishing());
        assertTrue(login.isFinishing());
        assertEquals("tom", text(mine, R.id.tv_username));
    }

    @Test
    public void registerRefusesEmptyAndDifferentPasswords() {
        // Opens register by its route directly, without the login screen, so only the register
        // screen's own checks are exercised.
        ARouter.getInstance().build("/login/register").navigation();
        RegisterActivity register = open(RegisterActivity.class);
        type(register, R.id.et_username, "tom");
        type(register, R.id.et_password, "a");
        // The repeat field is still empty, so the empty-fields check fires before the passwords
        // are compared.
        click(register, R.id.tv_register);
        assertEquals("请检查填写的内容，不能为空哦，亲！", toast());
        type(register, R.id.et_repassword, "b");
        click(register, R.id.tv_register);
        assertEquals("两次填写的密码不一样，请检查后重新填写！", toast());
        assertFalse(register.isFinishing());
        assertFalse(LoginUtils.getInstance().isLogin());
    }

    @Test
    public void loginWithRightPasswordShowsUser() throws Exception {
        signUp("tom", "pw");
        // Sign-up leaves tom logged in; logging out restores the logged-out header, whose user
        // name opens login.
        MyUser.logOut();
        LoginActivity login = openLogin();
        logIn(login, "tom", "pw");
        assertTrue(login.isFinishing());
        assertEquals("tom", text(mine, R.id.tv_username));
    }

    @Test
    public void loginRefusesWrongPasswordAndEmptyField() throws Exception {
        signUp("tom", "pw");
        MyUser.logOut();
        LoginActivity login = openLogin();
        // The empty password is refused on the screen; the wrong password reaches the backend, and
        // its error message becomes the toast.
        logIn(login, "tom", "");
        assertEquals("用户名和密码不能为空哦，亲！", toast());
        logIn(login, "tom", "wrong");
        assertEquals("username or password incorrect.", toast());
        assertFalse(login.isFinishing());
        assertFalse(LoginUtils.getInstance().isLogin());
        assertEquals("请登录", text(mine, R.id.tv_username));
    }

    @Test
    public void changeAvatarUploadsPictureAndUpdatesUser() throws Exception {
        // Puts cat.png with content meow in Pictures for the image selector to list; the uploaded
        // avatar's file URL is read back later to compare contents.
        picture("cat.png", "meow");
        SettingActivity settings = openSettings();
        click(settings, R.id.tv_avatar);
        pick(settings, "cat.png");
        assertEquals("头像修改成功", toast());
        assertEquals("meow", read(LoginUtils.getInstance().getUser().getAvatar()));
    }

    @Test
    public void changeNameAndIntroRefusesEmptyAndShowsNewValues() throws Exception {
        SettingActivity settings = openSettings();
        click(settings, R.id.tv_username);
        SetUserNameActivity name = open(SetUserNameActivity.class);
        // Saving with the name field empty only shows a toast and keeps the screen open.
        click(name, R.id.tv_right_title);
        assertEquals("记得填写你心仪的用户名称哦", toast());
        type(name, R.id.et_name, "jerry");
        click(name, R.id.tv_right_title);
        assertTrue(name.isFinishing());
        assertEquals("jerry", text(mine, R.id.tv_username));

        // Settings stays open after the name screen closes, so the same settings instance opens
        // the intro screen.
        click(settings, R.id.tv_intro);
        SetUserIntroActivity intro = open(SetUserIntroActivity.class);
        click(intro, R.id.tv_right_title);
        assertEquals("给自己填写个新的用户简介呗，亲！", toast());
        type(intro, R.id.et_intro, "likes fish");
        click(intro, R.id.tv_right_title);
        assertTrue(intro.isFinishing());
        assertEquals("likes fish", text(mine, R.id.tv_intro));
    }

    @Test
    public void resetPasswordRefusesBadEntriesThenLogsOutAndOnlyNewPasswordWorks() throws Exception {
        SettingActivity settings = openSettings();
        click(settings, R.id.tv_resetpwd);
        ResetPwdActivity reset = open(ResetPwdActivity.class);
        // With both fields empty the empty check fires; with different entries the match check
        // fires.
        click(reset, R.id.tv_right_title);
        assertEquals("请检查填写的内容，不能为空哦，亲！", toast());
        type(reset, R.id.et_new_pwd, "new");
        type(reset, R.id.et_new_repwd, "other");
        click(reset, R.id.tv_right_title);
        assertEquals("两次填写的密码不一样，请检查后重新填写！", toast());
        type(reset, R.id.et_new_repwd, "new");
        click(reset, R.id.tv_right_title);
        // A successful reset finishes both reset and settings and logs the user out.
        assertTrue(reset.isFinishing());
        assertTrue(settings.isFinishing());
        assertFalse(LoginUtils.getInstance().isLogin());

        // The reset flow started a login screen, and open() checks that before building it.
        LoginActivity login = open(LoginActivity.class);
        logIn(login, "tom", "pw");
        // The old password no longer logs in; only the new one does.
        assertFalse(LoginUtils.getInstance().isLogin());
        logIn(login, "tom", "new");
        assertTrue(LoginUtils.getInstance().isLogin());
    }

    @Test
    public void logoutEmptiesHeader() throws Exception {
        SettingActivity settings = openSettings();
        // Logging out finishes settings and returns the mine header to the logged-out text.
        click(settings, R.id.tv_logout);
        assertTrue(settings.isFinishing());
        assertFalse(LoginUtils.getInstance().isLogin());
        assertEquals("请登录", text(mine, R.id.tv_username));
    }
}
