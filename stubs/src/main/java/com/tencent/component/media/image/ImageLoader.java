// Replacement of the component library's image loader: images fetched from their URL (http, https or file)
// into <cache>/images, one file a URL, and decoded from there. Listeners hear on the main thread.
package com.tencent.component.media.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.tencent.component.thread.LightThreadPool;
import com.tencent.upload.common.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class ImageLoader {

    public static class Options {
    }

    public interface ImageLoadListener {
        void onImageProgress(String url, float progress, Options options);

        void onImageLoaded(String url, Drawable drawable, Options options);

        void onImageFailed(String url, Options options);

        void onImageCanceled(String url, Options options);
    }

    public interface ImageDownloadListener {
        void onDownloadSucceed(String url);

        void onDownloadFailed(String url);

        void onDownloadCanceled(String url);

        void onDownloadProgress(String url, long totalSize, float progress);
    }

    private static ImageLoader sInstance;

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private ImageLoader(Context context) {
        mContext = context;
    }

    /** One loader, and one cache, for the whole app. */
    public static synchronized ImageLoader getInstance(Context context) {
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new ImageLoader(context.getApplicationContext());
        }
        return sInstance;
    }

    private File cacheFile(String url) {
        return new File(new File(mContext.getCacheDir(), "images"), StringUtils.a(url));
    }

    public void clear(String url) {
        if (url != null) {
            cacheFile(url).delete();
        }
    }

    public File getImageFile(String url) {
        File file = cacheFile(url);
        return file.isFile() ? file : null;
    }

    private boolean download(String url) {
        File file = cacheFile(url);
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            file.delete();
            return false;
        }
    }

    public void downloadImageOnly(final String url, final ImageDownloadListener listener) {
        LightThreadPool.getLightThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                final boolean ok = download(url);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            listener.onDownloadSucceed(url);
                        } else {
                            listener.onDownloadFailed(url);
                        }
                    }
                });
            }
        });
    }

    public void loadImage(final String url, final ImageLoadListener listener) {
        LightThreadPool.getLightThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = getImageFile(url) != null || download(url)
                        ? BitmapFactory.decodeFile(cacheFile(url).getPath()) : null;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            listener.onImageLoaded(url, new BitmapDrawable(mContext.getResources(), bitmap), new Options());
                        } else {
                            listener.onImageFailed(url, new Options());
                        }
                    }
                });
            }
        });
    }
}
