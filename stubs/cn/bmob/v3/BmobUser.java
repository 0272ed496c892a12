/*
 * Stand-in for the Bmob backend's user (cn.bmob.v3.BmobUser), which can't be had here: users are
 * rows of the in-memory table "_User" with unique names; the current user is kept for the process
 * and read fresh from its row on every call.
 */
package cn.bmob.v3;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import java.util.Map;

public class BmobUser extends BmobObject {

    /**
     * The current user is held only in this static field, so it is lost when the process ends,
     * unlike the SDK, which keeps the logged-in user on the device across restarts.
     */
    static String currentId;

    private String username;
    private String password;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @SuppressWarnings("unchecked")
    public <T> void signUp(final SaveListener<T> listener) {
        post(() -> {
            BmobException e = username == null || username.isEmpty() || password == null || password.isEmpty()
                    ? new BmobException("username or password is empty.") : insert();
            if (e == null) {
                currentId = getObjectId();
            }
            listener.done(e == null ? (T) getCurrentUser(getClass()) : null, e);
        });
    }

    @SuppressWarnings("unchecked")
    public <T> void login(final SaveListener<T> listener) {
        post(() -> {
            for (Map<String, Object> row : table(BmobUser.class)) {
                if (row.get("username").equals(username) && row.get("password").equals(password)) {
                    currentId = (String) row.get("objectId");
                    listener.done((T) getCurrentUser(getClass()), null);
                    return;
                }
            }
            listener.done(null, new BmobException("username or password incorrect."));
        });
    }

    public static <T> T getCurrentUser(Class<T> type) {
        Map<String, Object> row = currentId == null ? null : find(table(BmobUser.class), currentId);
        if (row == null) {
            return null;
        }
        T user = fromRow(type, row);
        ((BmobUser) user).password = null;
        return user;
    }

    public static void logOut() {
        currentId = null;
    }
}
