package org.renrora.xiaohehe.delivery.activity.goods;

import android.support.v4.app.Fragment;

import org.renrora.xiaohehe.delivery.activity.FragmentActivity;
import org.renrora.xiaohehe.delivery.base.BackEventFragment;
import org.renrora.xiaohehe.delivery.fragment.manifest.ManifestEntryFragment;

/**
 * Hosts the stock purchase screens, starting at ManifestEntryFragment. The back key goes first to
 * the shown BackEventFragment (ManifestCheckFragment closes its search list with it).
 */
public class ManifestActivity extends FragmentActivity implements BackEventFragment.BackEventInterface {
    private BackEventFragment mBackEventFragment;

    @Override
    protected Fragment getFirstFragment() {
        return ManifestEntryFragment.newInstance();
    }

    @Override
    public void setSelectedFragment(BackEventFragment backEventFragment) {
        // Each fragment registers itself when shown; the last one registered gets the back key.
        mBackEventFragment = backEventFragment;
    }

    @Override
    public void onBackPressed() {
        // A fragment returns true when it consumed the back key. Only the back key comes here: the
        // up arrow goes to popFragment and skips the fragment.
        if (mBackEventFragment == null || !mBackEventFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
