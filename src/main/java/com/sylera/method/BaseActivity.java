/*
 * Fixes the start-up order for subclasses: the night theme is applied when CommonUtils.isNightMode
 * is true, then the subclass builds its views, then loadData runs.
 */
package com.sylera.method;

import android.app.Activity;
import android.os.Bundle;

import com.melvovex.categoryId_1.R;
import com.sylera.utils.CommonUtils;

public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setTheme must run before initContentView inflates the layout, or the views keep the
        // default theme.
        if (CommonUtils.isNightMode()) {
            setTheme(R.style.AppTheme_Night);
        }
        initContentView(savedInstanceState);
        loadData();
    }

    protected abstract void initContentView(Bundle savedInstanceState);

    protected abstract void loadData();
}
