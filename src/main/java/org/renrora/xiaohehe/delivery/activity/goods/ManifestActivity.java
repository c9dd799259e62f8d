package org.renrora.xiaohehe.delivery.activity.goods;

import android.support.v4.app.Fragment;

import org.renrora.xiaohehe.delivery.activity.FragmentActivity;
import org.renrora.xiaohehe.delivery.fragment.manifest.ManifestEntryFragment;

/**
 * Hosts the stock purchase screens, starting at ManifestEntryFragment.
 */
public class ManifestActivity extends FragmentActivity {
    @Override
    protected Fragment getFirstFragment() {
        return ManifestEntryFragment.newInstance();
    }
}
