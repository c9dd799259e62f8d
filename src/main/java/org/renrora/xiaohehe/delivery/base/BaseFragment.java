/*
 * Base for the app's fragments. onCreateView is fixed, so each subclass only supplies a layout
 * resource and an initView step, which runs after ButterKnife has bound the view. The class also
 * sets up the support action bar on start and reports page starts and ends to Umeng analytics
 * under the runtime class name. It tracks whether the view is destroyed and forwards push and pop
 * navigation to a hosting FragmentActivity, doing nothing under any other activity.
 */
package org.renrora.xiaohehe.delivery.base;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;

import org.renrora.xiaohehe.delivery.activity.FragmentActivity;

public abstract class BaseFragment extends Fragment {

    protected boolean isViewDestoryed;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reset because a fragment can get a new view after onDestroyView, for example when it
        // returns from the back stack.
        isViewDestoryed = false;
        View view = inflater.inflate(getLayoutResource(), container, false);
        ButterKnife.bind(this, view);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getActivity() instanceof ActionBarActivity) {
            ActionBar actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                initActionBar(actionBar);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        isViewDestoryed = true;
    }

    /**
     * 初始化actionbar
     */
    protected void initActionBar(ActionBar ab) {
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        // A transparent drawable keeps the logo slot empty.
        ab.setLogo(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
    }

    protected abstract void initView(View view);

    protected abstract int getLayoutResource();

    /**
     * Does nothing for a null fragment or when the host is not a FragmentActivity.
     */
    protected void pushFragment(Fragment fragment) {
        if (fragment != null && getActivity() instanceof FragmentActivity) {
            ((FragmentActivity) getActivity()).pushFragment(fragment);
        }
    }

    protected void pushFragment(Fragment fragment, boolean inBackStack) {
        if (fragment != null && getActivity() instanceof FragmentActivity) {
            ((FragmentActivity) getActivity()).pushFragment(fragment, inBackStack);
        }
    }

    public void popFragment() {
        if (getActivity() instanceof FragmentActivity) {
            ((FragmentActivity) getActivity()).popFragment();
        }
    }
}
