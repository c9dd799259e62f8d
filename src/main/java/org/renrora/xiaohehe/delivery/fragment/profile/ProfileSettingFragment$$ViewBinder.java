/*
 * Binds a ProfileSettingFragment's name view and sends debounced clicks from five setting rows to
 * the single onViewClicked method: cash, password change, password reset, account change and
 * logout. That method receives the tapped view so it can tell the rows apart. Only the name view
 * is stored, so unbind clears just that field, while the click listeners stay on the views.
 */
package org.renrora.xiaohehe.delivery.fragment.profile;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import org.renrora.xiaohehe.delivery.R;

public class ProfileSettingFragment$$ViewBinder<T extends ProfileSettingFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name, "field 'mTvName'");
    target.mTvName = finder.castView(view, R.id.name, "field 'mTvName'");
    // Every row is a required view, so a layout missing any of these ids fails during bind, and
    // the error carries the description.
    view = finder.findRequiredView(source, R.id.setting_cash, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      // The debouncing listener ignores a click that follows another before the main thread has
      // moved on, so a quick double tap opens only one screen.
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.setting_password_change, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.setting_password_reset, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.setting_account_change, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Logout goes through the same method as the other rows; only the view id it receives tells it
    // apart.
    view = finder.findRequiredView(source, R.id.setting_logout, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    // The name view is the only bound field, so it is the only one cleared.
    target.mTvName = null;
  }
}
