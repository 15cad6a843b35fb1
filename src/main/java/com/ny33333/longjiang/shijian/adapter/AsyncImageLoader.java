/*
 * Loads images off the UI thread and caches them on disk. loadDrawable queues a task on a thread
 * pool; the task calls loadImageFromUrl, keeps a soft reference in imageCache, and posts the
 * drawable to a Handler. That Handler calls the ImageCallback on the thread that made the request.
 * loadImageFromUrl reads the file when it already sits in a directory for its size, and otherwise
 * downloads it there first. DisplayImage wraps this to put the result into an ImageView.
 */
package com.ny33333.longjiang.shijian.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.ny33333.longjiang.shijian.common.Common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AsyncImageLoader {

    private static final String TAG = "business";

    // Written from the pool's threads, so every access is synchronized.
    private Map<String, SoftReference<Drawable>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
    private ThreadPoolExecutor executor;
    private BlockingQueue queue;

    public AsyncImageLoader() {
        queue = new LinkedBlockingQueue();
        // The queue is an unbounded LinkedBlockingQueue, so the executor starts no threads beyond
        // the core count and extra tasks wait in the queue. Up to 30 loads run at once.
        executor = new ThreadPoolExecutor(30, 50, 1, TimeUnit.SECONDS, queue);
    }

    /**
     * 
     * @param corePoolSize
     *            //线程池基本大小
     * @param maximumPoolSize
     *            //线程池最大数量
     * @param keepAliveTime
     *            //线程活动保持时间
     */
    public AsyncImageLoader(int corePoolSize, int maximumPoolSize,
            long keepAliveTime) {
        queue = new LinkedBlockingQueue();
        executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize,
                keepAliveTime, TimeUnit.SECONDS, queue);
    }

    /**
     * 
     * @param corePoolSize
     *            //线程池基本大小
     * @param maximumPoolSize
     *            //线程池最大数量
     * @param keepAliveTime
     *            //线程活动保持时间
     * @param unit
     *            //线程活动保持时间的单位
     */
    public AsyncImageLoader(int corePoolSize, int maximumPoolSize,
            long keepAliveTime, TimeUnit unit) {
        queue = new LinkedBlockingQueue();
        executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize,
                keepAliveTime, unit, queue);
    }

    /**
     * Always returns null; the drawable arrives only through imageCallback. Call it on a thread
     * with a Looper, usually the UI thread, because the Handler below binds to the calling thread.
     */
    public Drawable loadDrawable(final Context context, final String imageUrl,
            final ImageCallback imageCallback) {
        /*
         * 内存缓存暂不读取，图片由文件缓存提供
         */
        if (imageCache.containsKey(imageUrl)) {
        }

        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                Log.d("ljshijian","msg:" + message.obj + ",imageUrl:" + imageUrl);
                // A failed load sends a null drawable, which is dropped here, so the callback only
                // ever receives a non-null drawable.
                if (message.obj != null) {
                    imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
                }
            }
        };
        Log.d("ljshijian","runnable");
        executor.execute(new Runnable() {
            @Override
            public void run() {

                Drawable drawable = loadImageFromUrl(context, imageUrl);
                imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
                Message message = handler.obtainMessage(0, drawable);
                handler.sendMessage(message);

            }
        });
        return null;
    }

    /**
     * Loads the image into the view, as its background when asked, else as its picture; a failed
     * load leaves the view as it is.
     */
    public void DisplayImage(String url, final ImageView imageView, final boolean background) {
        loadDrawable(imageView.getContext(), url, new ImageCallback() {
            public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                // A drawable whose intrinsic width is not positive is also treated as a failed
                // load.
                if (imageDrawable.getIntrinsicWidth() <= 0) {
                    return;
                }
                if (background) {
                    imageView.setBackgroundDrawable(imageDrawable);
                } else {
                    imageView.setImageDrawable(imageDrawable);
                }
            }
        });
    }

    /**
     * Returns the drawable for imageUrl from the disk cache, downloading it first if the file is
     * missing or empty. It returns null for a null URL, an IOException, or an OutOfMemoryError
     * while decoding. The network and file work runs on the calling thread; loadDrawable calls it
     * from the pool.
     */
    public static Drawable loadImageFromUrl(Context context, String imageUrl) {
        Drawable drawable = null;
        if(imageUrl == null){
        	return null;
        }
        // 文件名
        String fileName = "";
        String imgSize = "";
        Log.d("ljshijian","imageUrl:" + imageUrl);
        if (null != imageUrl && imageUrl.length() != 0) {
            // 获取后面的图片名字（不要参数）
            int begin = imageUrl.lastIndexOf("/") + 1;
            fileName = imageUrl.substring(begin);
            begin = fileName.lastIndexOf("!");
            if (begin > 0) {
                imgSize = fileName.substring(begin);
                fileName = fileName.substring(0, begin);
            }
        }
        /*
         * 按照图片尺寸保存文件，将不同尺寸的文件保存于相应名称的目录下
         */
        File path = Common.getsdCardPath("/shijian/image/" + imgSize + "/");
        // 如果存储卡不可用，选择本地存储目录
        if (path == null) {
            // When there is no card path, the fallback is an image directory beside the app's
            // cache directory, again split by size.
            String cachepath = context.getCacheDir().getParentFile()
                    .toString()
                    + "/image/" + imgSize;
            path = new File(cachepath);
            try {
                if (!path.exists()) {
                    path.mkdirs();
                }
            } catch (Exception e) {
                Log.d("ljshijian",path.toString() + "目录创建失败");
                // If the directory can't be made, the size is moved into the file name instead, so
                // "pic.jpg" at "!128x128" is stored as "pic.jpg!128x128" in the cache directory.
                path = context.getCacheDir();
                // 如果创建目录失败，则将目录描述合并到文件名，这样也能标识不同尺寸~
                fileName = fileName + imgSize;
            }
        }

        String imagePath = path + "/" + fileName;
        Log.d("ljshijian", "imagePath = " + imagePath);
        File imageFile = new File(path, fileName);
        // 确认不是本地文件
        if (imageUrl.indexOf("http") < 0) {
            imageUrl = Common.getImagePath() + imageUrl;
        }
        // Only a regular file longer than zero bytes counts as cached; a zero-length file is
        // downloaded again.
        if (imageFile.exists() & !imageFile.isDirectory()
                && imageFile.length() > 0) {// 本地存在该文件，直接读取！
            Log.d("ljshijian",
                    ("图片存在,本地读取,URL: " + imageFile.toString()));
            try {
                drawable = Drawable.createFromPath(imageFile.toString());
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                Log.d("nimei", "文件太大啦~");
            }
        } else {
            try {
                Log.d("ljshijian","图片不存在,远程读取,URL: " + imageUrl);
                // The download goes to a "_tmp" file and is renamed only after both streams close
                // without an exception. This keeps a partly written download from sitting under
                // the final name, where the check above would read it.
                File file = new File(path, fileName + "_tmp");
                try (InputStream i = new URL(imageUrl).openStream();
                        FileOutputStream o = new FileOutputStream(file)) {
                    int len = 0;
                    while ((len = i.read()) != -1) {
                        o.write(len);
                    }
                }
                Log.d("nimei", "文件读取完成，重命名");
                file.renameTo(imageFile);
                Log.d("nimei", "文件读取完成，重命名完成");

                try {
                    drawable = Drawable.createFromPath(imageFile.toString());
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    Log.d("nimei", "文件太大..");
                }
            } catch (IOException e) {
                Log.d("ljshijian",(e.toString() + "图片下载及保存时出现异常~~~!!!"));
                if (imageUrl.indexOf(Common.getHostName()) >= 0) {
                    // 判断出现的错误文件是否是自己的！
                }
            }
        }
        return drawable;
    }

    /**
     * 自定义接口
     */
    public interface ImageCallback {
        public void imageLoaded(Drawable imageDrawable, String imageUrl);
    }

}
