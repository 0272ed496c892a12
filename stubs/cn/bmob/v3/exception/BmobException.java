/* Stand-in for the Bmob backend's error (cn.bmob.v3.exception.BmobException): a message only. */
package cn.bmob.v3.exception;

public class BmobException extends Exception {

    public BmobException(String message) {
        super(message);
    }
}
