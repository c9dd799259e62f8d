package org.renrora.xiaohehe.delivery.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;

import org.renrora.xiaohehe.delivery.R;
import org.renrora.xiaohehe.delivery.base.BaseActivity;

/**
 * Hosts a stack of fragments in one container. The subclass names the first fragment; fragments
 * push further screens through BaseFragment.pushFragment and leave with popFragment.
 */
public abstract class FragmentActivity extends BaseActivity {

    /**
     * After a restart the fragment manager brings back the old stack, so this only runs the
     * fresh-start path once per new activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a restart the fragment manager restores the stack itself, so the first fragment
        // is only added on a fresh start; a null first fragment leaves the container empty.
        if (savedInstanceState == null) {
            Fragment fragment = getFirstFragment();
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.fragment_container, fragment)
                        .commit();
            }
        }
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_fragment;
    }

    /**
     * Runs inside super.onCreate, before the subclass's own onCreate body, so it cannot rely on
     * anything that body sets up.
     */
    protected abstract Fragment getFirstFragment();

    /**
     * Always adds a back-stack entry, so back or popFragment returns to the fragment shown now.
     */
    public void pushFragment(Fragment fragment) {
        pushFragment(fragment, true);
    }

    /**
     * Replaces the shown fragment; with inBackStack the back key returns to the previous one, and
     * the back-stack entry is named after the fragment's class, so a screen can pop back by name.
     */
    public void pushFragment(Fragment fragment, boolean inBackStack) {
        if (inBackStack) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .addToBackStack(fragment.getClass().getName())
                    .commit();
        } else {
            // With no back-stack entry the replaced fragment is dropped, and back will not return
            // to it.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .commit();
        }
    }

    /**
     * Goes back one fragment, or closes the activity when no fragment is left to go back to.
     */
    public void popFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // The first fragment is added without an entry, so a count of 0 means only it is on
        // screen.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow steps back one fragment here; BaseActivity would call onBackPressed
        // instead.
        if (item.getItemId() == android.R.id.home) {
            popFragment();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
