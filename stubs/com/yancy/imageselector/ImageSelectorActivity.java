/*
 * Stand-in for the image selector library's picker screen (com.yancy.imageselector): lists the image
 * files of the device's Pictures folder, shows them through the given ImageLoader, toggles up to the
 * configured number and returns their paths as "select_result".
 */
package com.yancy.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class ImageSelectorActivity extends Activity {

    private final ArrayList<String> selected = new ArrayList<>();
    private TextView submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ImageConfig config = ImageSelector.config;
        getWindow().setStatusBarColor(config.steepToolBarColor);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundColor(config.titleBgColor);
        TextView title = text("图片", config.titleTextColor);
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        submit = text("", config.titleSubmitTextColor);
        submit.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", selected));
            finish();
        });
        bar.addView(submit);
        root.addView(bar);

        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        // Only image files lying directly in the public Pictures folder are listed, matched by
        // file extension and sorted by path, whereas the library gathers the device's images from
        // the media store.
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                final String path = file.getAbsolutePath();
                if (!path.toLowerCase().matches(".*\\.(jpg|jpeg|png|gif|webp)")) {
                    continue;
                }
                final LinearLayout row = new LinearLayout(this);
                row.setGravity(Gravity.CENTER_VERTICAL);
                ImageView image = new ImageView(this);
                row.addView(image, new LinearLayout.LayoutParams(dp(72), dp(72)));
                row.addView(text(file.getName(), Color.BLACK));
                config.loader.displayImage(this, path, image);
                row.setOnClickListener(v -> {
                    if (selected.remove(path)) {
                        row.setBackgroundColor(Color.TRANSPARENT);
                    } else if (selected.size() < config.maxSize()) {
                        selected.add(path);
                        row.setBackgroundColor(0xff99ccff);
                    }
                    showCount(config.maxSize());
                });
                list.addView(row);
            }
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        root.addView(scroll);
        setContentView(root);
        showCount(config.maxSize());
    }

    private void showCount(int max) {
        submit.setText("完成(" + selected.size() + "/" + max + ")");
    }

    private TextView text(String s, int color) {
        TextView view = new TextView(this);
        view.setText(s);
        view.setTextColor(color);
        view.setTextSize(16);
        view.setPadding(dp(12), dp(12), dp(12), dp(12));
        return view;
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }
}
