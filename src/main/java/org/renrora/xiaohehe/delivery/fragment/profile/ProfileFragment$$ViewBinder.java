/*
 * Connects ProfileFragment's annotated fields and click handlers to the views of its layout. bind
 * looks up each view by id in source through the Finder, casts it to the field's type and stores
 * it on the target, and attaches click listeners that forward to onAnnounceClicked or
 * onViewClicked. unbind nulls the same thirteen fields, so it pairs with an earlier bind. Each
 * description string names the field or method the view serves, so a missing or mistyped view is
 * reported against that member.
 */
package org.renrora.xiaohehe.delivery.fragment.profile;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import org.renrora.xiaohehe.delivery.R;

public class ProfileFragment$$ViewBinder<T extends ProfileFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails for any id absent from source, so the layout must contain every id
   * listed here, including the seven ids that only get a click listener and have no field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.announcement_title, "field 'mAnnouncementTitle'");
    target.mAnnouncementTitle = finder.castView(view, R.id.announcement_title, "field 'mAnnouncementTitle'");
    view = finder.findRequiredView(source, R.id.announcement, "field 'mAnnouncement'");
    target.mAnnouncement = finder.castView(view, R.id.announcement, "field 'mAnnouncement'");
    // announcement_layout backs both a field and a click handler, so the same view is cast into
    // the field and also gets a listener.
    view = finder.findRequiredView(source, R.id.announcement_layout, "field 'mAnnounceLayout' and method 'onAnnounceClicked'");
    target.mAnnounceLayout = finder.castView(view, R.id.announcement_layout, "field 'mAnnounceLayout'");
    // DebouncingOnClickListener ignores repeated taps in quick succession, so a fast double tap
    // runs onAnnounceClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAnnounceClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.role, "field 'mRole'");
    target.mRole = finder.castView(view, R.id.role, "field 'mRole'");
    view = finder.findRequiredView(source, R.id.name, "field 'mTvName'");
    target.mTvName = finder.castView(view, R.id.name, "field 'mTvName'");
    // mWithdrawLayout and mRechargeLayout are declared as plain View, so the found view is stored
    // without a cast.
    view = finder.findRequiredView(source, R.id.withdraw_layout, "field 'mWithdrawLayout'");
    target.mWithdrawLayout = view;
    view = finder.findRequiredView(source, R.id.recharge_layout, "field 'mRechargeLayout'");
    target.mRechargeLayout = view;
    view = finder.findRequiredView(source, R.id.accountCash, "field 'mTvAccountCash'");
    target.mTvAccountCash = finder.castView(view, R.id.accountCash, "field 'mTvAccountCash'");
    view = finder.findRequiredView(source, R.id.accountPoint, "field 'mTvAccountPoint'");
    target.mTvAccountPoint = finder.castView(view, R.id.accountPoint, "field 'mTvAccountPoint'");
    view = finder.findRequiredView(source, R.id.tv_remaining, "field 'mTvRemaining'");
    target.mTvRemaining = finder.castView(view, R.id.tv_remaining, "field 'mTvRemaining'");
    view = finder.findRequiredView(source, R.id.bind_layout, "field 'mBindLayout'");
    target.mBindLayout = finder.castView(view, R.id.bind_layout, "field 'mBindLayout'");
    view = finder.findRequiredView(source, R.id.alipay_account, "field 'mAlipayAccount'");
    target.mAlipayAccount = finder.castView(view, R.id.alipay_account, "field 'mAlipayAccount'");
    // unbind is both a field, so handleUnbindBtn can enable or disable it, and one of the ids
    // routed to onViewClicked.
    view = finder.findRequiredView(source, R.id.unbind, "field 'mUnBindBtn' and method 'onViewClicked'");
    target.mUnBindBtn = finder.castView(view, R.id.unbind, "field 'mUnBindBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The tapped view is passed on because onViewClicked tells its ids apart with getId().
        target.onViewClicked(p0);
      }
    });
    // From here on each id only gets a listener and no field; all of them share onViewClicked.
    view = finder.findRequiredView(source, R.id.withdraw, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.transform, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.recharge, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.manifest, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.withdraw_list, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.recharge_list, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bind, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Clears only the thirteen fields; the click listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.mAnnouncementTitle = null;
    target.mAnnouncement = null;
    target.mAnnounceLayout = null;
    target.mRole = null;
    target.mTvName = null;
    target.mWithdrawLayout = null;
    target.mRechargeLayout = null;
    target.mTvAccountCash = null;
    target.mTvAccountPoint = null;
    target.mTvRemaining = null;
    target.mBindLayout = null;
    target.mAlipayAccount = null;
    target.mUnBindBtn = null;
  }
}
