/*
 * Shows an image fetched from a URL, loading it on a background thread and keeping a copy in a
 * file under the app cache directory. The setImageAsync overloads fill in defaults and pass
 * everything to the four-argument form, which cancels any running load, shows the loading resource
 * and starts an AsyncTask. The task reuses the cached file if it was written within the last 15
 * minutes and otherwise downloads, decodes and rewrites it. Back on the UI thread the bitmap or
 * the error resource is shown, and by default the view's height is set to keep the image's aspect
 * ratio at the view's current width.
 */
package com.obtavo.txdvenues.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obtavo.util.TryResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;

public class AsyncImageView extends ImageView {

    /**
     * Shown on failure when no error resource is passed; the loading placeholder falls back to
     * transparent.
     */
    private static final int DEFAULT_ERROR_RESOURCE = android.R.color.holo_red_dark;
    private static final int DEFAULT_LOADING_RESOURCE = android.R.color.transparent;

    protected static final int FADE_IN_TIME = 250;

    /**
     * The load in flight, cancelled when a new request starts so that only the latest request
     * updates the view.
     */
    private AsyncTask<Void, Void, TryResult<Bitmap>> mCurrentTask = null;
    /**
     * Compared with each requested URL; a request equal to it starts no new load.
     */
    private String mCurrentUrl = "";

    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private static String IMAGE_CACHE_DIRECTORY = "ImageCache";
    protected File imageCacheDirectory = null;
    /**
     * Creates the ImageCache subdirectory of the app cache on first use and reuses the same File
     * afterwards.
     */
    protected File getImageCacheDirectory()  {
        if(imageCacheDirectory == null) {
            imageCacheDirectory = new File(getContext().getCacheDir(), IMAGE_CACHE_DIRECTORY);

            if (!imageCacheDirectory.exists()) {
                imageCacheDirectory.mkdirs();
            }
        }

        return imageCacheDirectory;
    }

    protected String getImageCacheFilename(String url)  {
        return url.replaceAll("[^a-zA-Z0-9\\._]+","_");
    }

    protected File getImageCacheFile(String url)  {
        return new File(getImageCacheDirectory(), getImageCacheFilename(url));
    }

    public void setImageAsync(final String url) {
        setImageAsync(url, true);
    }

    public void setImageAsync(final String strUrl, boolean adjustImageViewHeight) {
        setImageAsync(strUrl, DEFAULT_LOADING_RESOURCE, DEFAULT_ERROR_RESOURCE, adjustImageViewHeight);
    }

    public void setImageAsync(final String strUrl, final int loadingAndErrorResourceId) {
        setImageAsync(strUrl, loadingAndErrorResourceId, loadingAndErrorResourceId);
    }

    public void setImageAsync(final String strUrl, final int loadingResourceId, final int errorResourceId) { setImageAsync(strUrl, loadingResourceId, errorResourceId, true); }

    public void setImageAsync(final String strUrl, final int loadingResourceId, final int errorResourceId, final boolean adjustImageViewHeight) {
        // cancel(true) interrupts the old task, and a cancelled AsyncTask gets onCancelled instead
        // of onPostExecute, so it cannot overwrite the image of a later request.
        if (mCurrentTask != null) {
            mCurrentTask.cancel(true);
        }
        if (!mCurrentUrl.equals(strUrl)) {
            // A null URL shows the error resource at once and starts no task.
            if (strUrl == null) {
                setImageResource(errorResourceId);

            } else {
                // Shown until the image or the error resource replaces it.
                setImageResource(loadingResourceId);
                mCurrentTask = new AsyncTask<Void, Void, TryResult<Bitmap>>() {

                    @Override
                    protected TryResult<Bitmap> doInBackground(Void... params) {
                        // Try to load from disk
                        File cacheFile = getImageCacheFile(strUrl);

                        if (cacheFile.exists()) {
                            Bitmap cachedBitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
                            if (cachedBitmap != null) {

                                // Cached images older than 15 minutes are downloaded again
                                Calendar cal = Calendar.getInstance();
                                // The cut-off is now minus 15 minutes: at 12:00 a file written at
                                // 11:50 is on or after 11:45 and is used, while one written at
                                // 11:40 falls through to a fresh download that overwrites it.
                                cal.add(Calendar.MINUTE, -15);
                                Date modifiedTime = new Date(cacheFile.lastModified());
                                Date adjustedTime = cal.getTime();

                                if(modifiedTime == null || adjustedTime.compareTo(modifiedTime) <= 0) {
                                    Log.d("TXDVenues/AsyncImageView", String.format("Loaded image from disk: '%s'", strUrl));
                                    return new TryResult<Bitmap>(true, BitmapFactory.decodeFile(cacheFile.getAbsolutePath()));
                                } else {
                                    Log.d("TXDVenues/AsyncImageView", String.format("Loaded image from disk [RAN OUT OF TIME RE_DOWNLOAD]: '%s'", strUrl));
                                }

                            }
                        }


                        URL url;
                        try {
                            // A malformed URL fails the result without touching the network.
                            url = new URL(strUrl);

                        } catch (MalformedURLException e1) {
                            e1.printStackTrace();
                            return new TryResult<Bitmap>(e1);
                        }

                        // Reached when the cache file is missing, cannot be decoded or is stale;
                        // try-with-resources closes the stream on every path.
                        try (InputStream in = url.openConnection().getInputStream()) {
                            Bitmap bitmap = BitmapFactory.decodeStream(in);
                            // Data that is not an image, such as an error page, is a failure.
                            if (bitmap == null)
                                return new TryResult<Bitmap>(new IOException("Not an image: " + strUrl));

                            // A failed cache write is only logged, and the downloaded bitmap is
                            // still returned.
                            try (FileOutputStream out = new FileOutputStream(cacheFile.getAbsoluteFile())) {
                               bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                            } catch (Exception e){
                                e.printStackTrace();
                            }

                            return new TryResult<Bitmap>(true, bitmap);
                        } catch (IOException e) {
                            return new TryResult<Bitmap>(e);
                        }

                    }

                    @Override
                    protected void onPostExecute(TryResult<Bitmap> result) {
                        super.onPostExecute(result);

                        // Runs on the UI thread after doInBackground, so touching the view here is
                        // allowed.
                        AsyncImageView.this.setImageResource(android.R.color.transparent);
                        Resources resources = AsyncImageView.this.getResources();
                        Bitmap bitmap = result.getResult();

                        Drawable finalDrawable;
                        if (result.isSuccess()) {
                            finalDrawable = new BitmapDrawable(resources, bitmap);
                        } else {
                            // The error resource replaces the loading one for malformed URLs,
                            // network errors and non-image data alike.
                            finalDrawable = resources.getDrawable(errorResourceId);
                        }

                        AsyncImageView.this.setImageDrawable(finalDrawable);

                        if(adjustImageViewHeight) {
                            //resize the iv here
                            int width = AsyncImageView.this.getWidth();
                            int intrWidth = finalDrawable.getIntrinsicWidth();
                            // Scales the image to the view's current width: a 1080-pixel-wide view
                            // showing a 540x300 image gives a ratio of 2 and a height of 600.
                            float ratio = (float) width / (float) intrWidth;

                            // Needs layout params to be set, as they are once the view is added to
                            // a parent, or the height assignment fails.
                            ViewGroup.LayoutParams params = AsyncImageView.this.getLayoutParams();
                            params.height = (int) (finalDrawable.getIntrinsicHeight() * ratio);
                            AsyncImageView.this.setLayoutParams(params);
                        }
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void)null);
            }
        }
    }
}
