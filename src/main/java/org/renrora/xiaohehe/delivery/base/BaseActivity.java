package org.renrora.xiaohehe.delivery.base;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;

/**
 * Sets the layout given by the subclass and binds its views before the subclass's onCreate body
 * runs, so bound fields are ready after super.onCreate.
 */
public abstract class BaseActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bind, because ButterKnife looks the views up in it.
        setContentView(getContentViewResId());
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so the Umeng statistics count time spent on each screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * The action bar's up arrow closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Read once in onCreate, for setContentView.
     */
    protected abstract int getContentViewResId();
}
