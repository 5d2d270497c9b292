/*
 * Shows one album image full screen. onCreate reads the "url" and "caption" extras and builds an
 * ImageLoadCallback around the flipper, image and caption views. It then asks the image loader's
 * cache to load the url, passing an ActivityMessageListener bound to this activity. When
 * handleMessage receives code 10002, it passes the message to that presenter. onDestroy recycles
 * the drawable that ImageLoadCallback holds statically.
 */
package com.cyvotia.app330374.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app330374.R;
import com.cyvotia.app330374.SystemManager;
import com.cyvotia.app330374.album.listener.ActivityMessageListener;
import com.cyvotia.app330374.album.callback.ImageLoadCallback;
import com.cyvotia.app330374.module.ServiceModule;

public class AlbumImageActivity extends BaseActivity {
    /**
     * Set once per onCreate; handleMessage forwards 10002 messages to it.
     */
    private ImageLoadCallback imagePresenter;
    private ActivityMessageListener imageCallback;

    /**
     * Called when the activity is first created.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.album_image_view);

        final ViewFlipper flipper = (ViewFlipper) findViewById(R.id.album_content_flipper);
        final ImageView imageView = (ImageView) findViewById(R.id.album_image);
        final TextView caption = (TextView) findViewById(R.id.album_caption);

        flipper.setDisplayedChild(0);

        // The activity must be started with an extras bundle; without one getExtras() is null and
        // onCreate throws here.
        final String url = getIntent().getExtras().getString("url");
        final String description = getIntent().getExtras().getString("caption");

        // On a new instance this is still null, so the shared drawable is recycled only if
        // onCreate runs again on the same object.
        if (imagePresenter != null) {
            ServiceModule.getLogger().info("Disposing image");
            ImageLoadCallback.recycleSharedDrawable();
        }
        imagePresenter = new ImageLoadCallback(flipper, imageView, caption, url, description);
        imageCallback = new ActivityMessageListener(this);

        // Started last, so imagePresenter is already assigned whenever a 10002 message reaches
        // handleMessage.
        SystemManager.getInstance().getImageLoader().getCache().loadItem(url, imageCallback);
    }

    /* (non-Javadoc)
	 * @see com.cyvotia.app330374.activity.BaseActivity#handleMessage(android.os.Message)
	 */
    @Override
    protected final void handleMessage(Message message) {
        if (message.what == 10002) {
            imagePresenter.handleMessage(this, message);
        }
    }

    @Override
	protected void onDestroy() {
		// The recycle call is static, so it acts on the drawable shared by ImageLoadCallback, not
		// on a per-instance copy.
		if (imagePresenter != null) {
			ServiceModule.getLogger().info("Disposing image");
			ImageLoadCallback.recycleSharedDrawable();
		}
		super.onDestroy();
	}
}
