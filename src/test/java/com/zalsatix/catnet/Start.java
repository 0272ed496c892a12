/*
 * Loads the sample data file into the backend tables, launches the app, prints each visible text
 * and saves a PNG screenshot of the window. Each top-level JSON key names a bean class. Each row's
 * keys name fields declared on that class, which are set by reflection to the row's values as
 * strings before the object is saved. Native graphics and the fixed 360 by 800 dp screen make real
 * pixels get drawn at a set size.
 */
package com.zalsatix.catnet;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bmob.v3.BmobObject;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README: mvn test -Dtest=Start): fills the backend stand-in from stubs/sample-data.json,
 * starts the launcher activity, prints the texts on screen and writes target/screenshot.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class Start extends AppTestCase {

    @Test
    public void start() throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/sample-data.json")), StandardCharsets.UTF_8));
        for (Iterator<String> tables = data.keys(); tables.hasNext(); ) {
            String table = tables.next();
            // Table keys must match bean class names exactly, such as CatNews; an unknown name
            // throws ClassNotFoundException.
            Class<?> type = Class.forName("com.zalsatix.catnet.bean." + table);
            JSONArray rows = data.getJSONArray(table);
            for (int i = 0; i < rows.length(); i++) {
                BmobObject object = (BmobObject) type.newInstance();
                for (Iterator<String> keys = rows.getJSONObject(i).keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // getDeclaredField finds only fields declared on the bean class itself, not
                    // inherited ones, and every value is set as a String, so a non-String field
                    // named in the data throws.
                    Field field = type.getDeclaredField(key);
                    field.setAccessible(true);
                    field.set(object, rows.getJSONObject(i).getString(key));
                }
                save(object);
            }
        }
        View root = launch().getWindow().getDecorView();
        print(root);
        // Draws the whole window into an ARGB bitmap of the root's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshot.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality of 100 has no effect; the assert fails if encoding
            // did not succeed.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream));
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    private static void print(View view) {
        // A hidden view is skipped together with its whole subtree, and empty texts are not
        // printed.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("screen: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
