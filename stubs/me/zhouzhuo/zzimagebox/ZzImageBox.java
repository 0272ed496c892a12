/*
 * Stand-in for the image box view of the zzimagebox library (me.zhouzhuo.zzimagebox.ZzImageBox): not
 * served here. A grid of the added images, each with a delete mark, and an add tile at the end.
 */
package me.zhouzhuo.zzimagebox;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ZzImageBox extends GridLayout {

    public interface OnImageClickListener {

        void onImageClick(int position, String imageUrl, String imageThumbnailUrl, int currentItem, ImageView imageView);

        void onDeleteClick(int position, String imageUrl, String imageThumbnailUrl, int currentItem);

        void onAddClick();
    }

    private final List<String> images = new ArrayList<>();
    private OnImageClickListener listener;

    public ZzImageBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Four columns are fixed here, and none of the library's own XML attributes are read from
        // attrs.
        setColumnCount(4);
        show();
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    public void addImage(String path) {
        images.add(path);
        show();
    }

    public void removeImage(int position) {
        images.remove(position);
        show();
    }

    public List<String> getAllImages() {
        return new ArrayList<>(images);
    }

    private void show() {
        removeAllViews();
        int size = (int) (72 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < images.size(); i++) {
            final int position = i;
            final String path = images.get(i);
            FrameLayout tile = new FrameLayout(getContext());
            final ImageView image = new ImageView(getContext());
            tile.addView(image, new FrameLayout.LayoutParams(size, size));
            Picasso.with(getContext()).load(new File(path)).resize(size, size).centerCrop().into(image);
            image.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onImageClick(position, path, path, position, image);
                }
            });
            TextView delete = tile(" × ", 0xffcc3333);
            delete.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onDeleteClick(position, path, path, position);
                }
            });
            tile.addView(delete, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
            addView(tile);
        }
        TextView add = tile("+", 0xff999999);
        add.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAddClick();
            }
        });
        addView(add, new LayoutParams(new android.view.ViewGroup.LayoutParams(size, size)));
    }

    private TextView tile(String text, int background) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(20);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(background);
        return view;
    }
}
