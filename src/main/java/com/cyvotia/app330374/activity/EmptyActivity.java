/*
 * Shows only the fortestsonly layout, with the title bar removed by BaseActivity's onCreate.
 */
package com.cyvotia.app330374.activity;

import android.os.Bundle;

import com.cyvotia.app330374.R;

public class EmptyActivity extends BaseActivity {


    /* (non-Javadoc)
      * @see android.app.Activity#onCreate(android.os.Bundle)
      */
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.fortestsonly);
    }
}
