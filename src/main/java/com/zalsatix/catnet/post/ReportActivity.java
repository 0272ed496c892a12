/*
 * Builds and publishes a post made of text plus picked photos, saved to Bmob as a CatPost.
 * initData wires the back and publish buttons and builds the picker configuration, and initView
 * hooks the image box so its add tile opens the picker and its delete icon removes a photo. Picked
 * file paths come back through onActivityResult into the image box. report checks the text, then
 * the photos, uploads every photo in one batch, and only after the last file is stored saves the
 * post with their URLs, posts CatPostEvent and closes the screen.
 */
package com.zalsatix.catnet.post;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UploadBatchListener;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalsatix.catnet.R;
import com.zalsatix.catnet.bean.CatPost;
import com.zalsatix.catnet.bean.MyUser;
import com.zalsatix.catnet.event.CatPostEvent;
import com.zalsatix.catnet.utils.LoginUtils;
import com.zalsatix.catnet.utils.ProgressDialog;
import com.zalsatix.catnet.utils.ToastUtils;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageLoader;
import com.yancy.imageselector.ImageSelector;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo.zzimagebox.ZzImageBox;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/post/report")
public class ReportActivity extends AppCompatActivity {

    private EditText etContent;
    private ZzImageBox zImgBox;
    /**
     * Built once in initData and read each time the add tile opens the picker.
     */
    private ImageConfig imageConfig;

    private String content;

    private AlertDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_report);

        initData();

        initView();
    }

    private void initData() {
        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReportActivity.this.finish();
            }
        });

        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("发猫友圈");

        TextView tvReport = findViewById(R.id.tv_report);
        tvReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                report();
            }
        });

        etContent = findViewById(R.id.et_content);
        // The picker runs in multi-select mode, and PicassoLoader draws its thumbnails.
        imageConfig = new ImageConfig.Builder(this, new PicassoLoader())
                .steepToolBarColor(ContextCompat.getColor(this, R.color.mainColor))
                .titleBgColor(ContextCompat.getColor(this, R.color.mainColor))
                .titleSubmitTextColor(Color.parseColor("#ffffff"))
                .titleTextColor(Color.parseColor("#ffffff"))
                .mutiSelect()
                .mutiSelectMaxSize(4)
                .build();


    }

    private void initView() {
        zImgBox = findViewById(R.id.zz_image_box);
        // Tapping a thumbnail does nothing, since onImageClick is empty.
        zImgBox.setOnImageClickListener(new ZzImageBox.OnImageClickListener() {
            @Override
            public void onImageClick(int position, String imageUrl, String imageThumbnailUrl, int currentItem, ImageView imageView) {

            }

            @Override
            public void onDeleteClick(int position, String imageUrl, String imageThumbnailUrl, int currentItem) {
                // Removes the photo at the tapped position, so it is left out of the next upload.
                zImgBox.removeImage(position);
            }

            @Override
            public void onAddClick() {
                ImageSelector.open(imageConfig);
            }
        });
    }

    private void report() {

        // Shown before any check, so each early branch below has to dismiss it itself.
        final AlertDialog dialog = ProgressDialog.getInstance().create(this);
        dialog.show();

        // Local file paths of the photos now in the box, in display order.
        List<String> picList = zImgBox.getAllImages();

        final String content = etContent.getText().toString();

        // Text is checked before photos: with empty text only the text prompt appears, even when
        // no photo is chosen.
        if (TextUtils.isEmpty(content)) {
            dialog.dismiss();
            ToastUtils.showShort("给自己的猫咪秀写个简介吧,亲~", ReportActivity.this);
        } else {

            // At least one photo is required; with none the dialog closes and a prompt is shown
            // instead.
            if (picList != null && picList.size() >= 1) {
                // Final so the upload callback can compare it with the number of files uploaded so
                // far. With three photos, onSuccess sees lists of size 1, 2 and 3, and only the
                // third call builds and saves the post.
                final int size = picList.size();
                String[] paths = new String[size];
                // The array is sized exactly, so toArray fills it in place.
                picList.toArray(paths);
                BmobFile.uploadBatch(paths, new UploadBatchListener() {
                    @Override
                    public void onSuccess(List<BmobFile> list, List<String> urls) {
                        // called after each uploaded file; post only once all are done
                        if (size == list.size()) {
                            List<String> imgList = new ArrayList<>();
                            for (BmobFile file : list) {
                                // Collects the stored URL of each uploaded file in list order.
                                imgList.add(file.getFileUrl());
                            }
                            // The author id, name and avatar are copied from the logged-in user
                            // onto the post.
                            MyUser user = LoginUtils.getInstance().getUser();
                            CatPost post = new CatPost();
                            post.setUserId(user.getObjectId());
                            post.setUserName(user.getUsername());
                            post.setAvatar(user.getAvatar());
                            post.setContent(content);
                            // A new post starts with setZanCount given the string "0".
                            post.setZanCount(String.valueOf(0));
                            post.setImges(imgList);

                            // The dialog closes. Once saved, CatPostEvent is posted for any
                            // subscriber and the screen finishes; on failure the error is shown.
                            post.save(new SaveListener<String>() {
                                @Override
                                public void done(String objectId, BmobException e) {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    if (e != null) {
                                        ToastUtils.showShort(e.getMessage(), ReportActivity.this);
                                        return;
                                    }
                                    ToastUtils.showShort("发布成功。", ReportActivity.this);
                                    EventBus.getDefault().post(new CatPostEvent());
                                    ReportActivity.this.finish();
                                }
                            });

                        }
                    }

                    @Override
                    public void onProgress(int curIndex, int curPercent, int total, int totalPercent) {

                    }

                    // On an upload failure only the dialog closes; no message is shown, and the
                    // text and photos stay for another try.
                    @Override
                    public void onError(int statusCode, String errorMsg) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
            } else {
                dialog.dismiss();
                ToastUtils.showShort("有图有真相哦，亲~", ReportActivity.this);
            }

        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a result with request code 1002, RESULT_OK and non-null data is used, so cancelling
        // the picker leaves the box unchanged.
        if (requestCode == 1002 && resultCode == RESULT_OK && data != null) {
            // Each returned path is appended, so opening the picker again adds to the existing
            // photos rather than replacing them.
            List<String> pathList = data.getStringArrayListExtra("select_result");
            if (pathList != null && pathList.size() > 0) {
                for (String path : pathList) {
                    zImgBox.addImage(path);
                }
            }
        }
    }


    /**
     * Passed to the picker configuration to draw thumbnails from local file paths.
     */
    public class PicassoLoader implements ImageLoader {


        @Override
        public void displayImage(Context context, String path, ImageView imageView) {
            // Loads the file by path with both cache reading and storing turned off, shows the
            // default drawable while loading, and centre-crops the image to fit the view.
            Picasso.with(ReportActivity.this)
                    .load(new File(path))
                    .placeholder(R.drawable.iv_default)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .centerCrop()
                    .fit()
                    .into(imageView);
        }
    }
}
