/*
 * Stand-in for the Bmob backend's file storage (cn.bmob.v3.datatype.BmobFile), which can't be had
 * here: an upload copies each file into a local store folder and gives its file URL.
 */
package cn.bmob.v3.datatype;

import android.net.Uri;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.listener.UploadBatchListener;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public class BmobFile {

    private static final File STORE = new File(System.getProperty("java.io.tmpdir"), "bmob-files");

    private final String url;

    private BmobFile(String url) {
        this.url = url;
    }

    public String getFileUrl() {
        return url;
    }

    public static void uploadBatch(final String[] paths, final UploadBatchListener listener) {
        BmobObject.post(() -> {
            List<BmobFile> files = new ArrayList<>();
            List<String> urls = new ArrayList<>();
            for (String path : paths) {
                File source = new File(path);
                try {
                    STORE.mkdirs();
                    File copy = File.createTempFile("file", "_" + source.getName(), STORE);
                    Files.copy(source.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    // The URL is a local file URL for the copy, not the web address the Bmob file
                    // service returns.
                    files.add(new BmobFile(Uri.fromFile(copy).toString()));
                } catch (IOException e) {
                    listener.onError(9016, "upload failed: " + path);
                    return;
                }
                urls.add(files.get(files.size() - 1).url);
                // Each file's own percent is a fixed 100 here, without the partial progress the
                // SDK reports while an upload runs.
                listener.onProgress(files.size(), 100, paths.length, 100 * files.size() / paths.length);
                listener.onSuccess(new ArrayList<>(files), new ArrayList<>(urls));
            }
        });
    }
}
