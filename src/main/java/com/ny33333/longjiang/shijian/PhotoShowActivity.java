/*
 * Shows one picture full screen. The image URL comes from the "photo" extra with a size suffix
 * from resources appended, and it loads asynchronously while a progress bar shows. The drawable is
 * swapped in when the loader's callback delivers a usable image.
 */
package com.ny33333.longjiang.shijian;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ny33333.longjiang.shijian.adapter.AsyncImageLoader;
import com.ny33333.views.PhotoView;

public class PhotoShowActivity extends MyActivity
{
    private ImageView imgPicture;
    private String photo;
    private ProgressBar mProgressBar;

    @Override
	public void onCreate (Bundle savedInstanceState)
	{
        // requestWindowFeature must be called before super.onCreate, which sets the content view.
        requestWindowFeature (Window.FEATURE_NO_TITLE);
		super.onCreate (savedInstanceState);
        photo = getIntent ().getStringExtra ("photo");

        // The view is a PhotoView, held through the ImageView type.
        imgPicture = (PhotoView) findViewById (R.id.imgPicture);
        Log.d ("nimei", "图片路径" + photo);

        // With a missing or empty photo extra nothing is loaded, and the progress bar is left as
        // the layout defines it.
        if (photo != null && !photo.equals (""))
        {
            mProgressBar = (ProgressBar) findViewById (R.id.mProgressBar);
            mProgressBar.setVisibility (View.VISIBLE);
            mProgressBar.setIndeterminate (false);
            AsyncImageLoader imageLoader = new AsyncImageLoader ();
            imageLoader.loadDrawable (
                this, photo + getResources ().getString(R.string.newsShowImgSize),
                new AsyncImageLoader.ImageCallback ()
                {
                    public void imageLoaded (Drawable imageDrawable,
                        String imageUrl)
                    {

                        // Only a drawable with positive intrinsic width replaces the picture;
                        // otherwise the progress bar stays visible.
                        if (imageDrawable != null
                            && imageDrawable.getIntrinsicWidth () > 0)
                        {
                            imgPicture.setImageDrawable (imageDrawable);
                            mProgressBar.setVisibility (View.GONE);
                        }
                    }
                });
        }

        imgPicture.setOnClickListener (new View.OnClickListener ()
        {
            public void onClick (View v)
            {
            }
        });
	}

    protected int getContentView ()
	{
		return R.layout.photo_show_activity;
	}
}
