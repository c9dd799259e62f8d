/*
 * Binds ShopInfoFragment's annotated fields and click handlers to views found in the source. bind
 * looks up each id with findRequiredView, casts the view into the matching field of the target
 * and, for three ids, attaches a DebouncingOnClickListener that calls a handler method on the
 * fragment; unbind clears the field references again. The fragment's fields hold views only
 * between a call to bind and the following unbind.
 */
package org.renrora.xiaohehe.delivery.fragment.shop;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Switch;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import org.renrora.xiaohehe.delivery.R;
import org.renrora.xiaohehe.delivery.widget.NoScrollListView;

public class ShopInfoFragment$$ViewBinder<T extends org.renrora.xiaohehe.delivery.fragment.shop.ShopInfoFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup fails with the quoted description when the id is absent, so every listed id must
   * exist in the inflated layout.
   */
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.checkbox_status, "field 'mStatus'");
    target.mStatus = finder.castView(view, R.id.checkbox_status, "field 'mStatus'");
    view = finder.findRequiredView(source, R.id.edit_bulletin, "field 'mEtBulletin'");
    target.mEtBulletin = finder.castView(view, R.id.edit_bulletin, "field 'mEtBulletin'");
    // edit_duration is both stored in mEtDuration and given a click listener, so a tap on the text
    // field runs durationClicked.
    view = finder.findRequiredView(source, R.id.edit_duration, "field 'mEtDuration' and method 'durationClicked'");
    target.mEtDuration = finder.castView(view, R.id.edit_duration, "field 'mEtDuration'");
    // The debouncing listener drops clicks that follow too closely, so a double tap does not start
    // two picker chains.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.durationClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.edit_fees, "field 'mEtFees'");
    target.mEtFees = finder.castView(view, R.id.edit_fees, "field 'mEtFees'");
    view = finder.findRequiredView(source, R.id.edit_required, "field 'mEtRequired'");
    target.mEtRequired = finder.castView(view, R.id.edit_required, "field 'mEtRequired'");
    view = finder.findRequiredView(source, R.id.edit_contact, "field 'mEtContact'");
    target.mEtContact = finder.castView(view, R.id.edit_contact, "field 'mEtContact'");
    view = finder.findRequiredView(source, R.id.edit_qq, "field 'mEtQQ'");
    target.mEtQQ = finder.castView(view, R.id.edit_qq, "field 'mEtQQ'");
    view = finder.findRequiredView(source, R.id.edit_desc, "field 'mEtDesc'");
    target.mEtDesc = finder.castView(view, R.id.edit_desc, "field 'mEtDesc'");
    view = finder.findRequiredView(source, R.id.switch_cash, "field 'mSwitchCash'");
    target.mSwitchCash = finder.castView(view, R.id.switch_cash, "field 'mSwitchCash'");
    view = finder.findRequiredView(source, R.id.switch_online, "field 'mSwitchOnline'");
    target.mSwitchOnline = finder.castView(view, R.id.switch_online, "field 'mSwitchOnline'");
    view = finder.findRequiredView(source, R.id.list_delivery_time, "field 'mDeliverTime'");
    target.mDeliverTime = finder.castView(view, R.id.list_delivery_time, "field 'mDeliverTime'");
    view = finder.findRequiredView(source, R.id.checkbox_deliver_imm, "field 'mDeliverImm'");
    target.mDeliverImm = finder.castView(view, R.id.checkbox_deliver_imm, "field 'mDeliverImm'");
    // layout_status and submit only get click listeners; no field holds them, so unbind has
    // nothing to clear for these two.
    view = finder.findRequiredView(source, R.id.layout_status, "method 'onStatusLayoutClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStatusLayoutClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.submit, "method 'onSubmitClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitClicked();
      }
    });
  }

  /**
   * Clears all twelve view fields set in bind so the fragment keeps no view references afterwards;
   * the click listeners attached in bind are left on the views.
   */
  @Override
  public void unbind(T target) {
    target.mStatus = null;
    target.mEtBulletin = null;
    target.mEtDuration = null;
    target.mEtFees = null;
    target.mEtRequired = null;
    target.mEtContact = null;
    target.mEtQQ = null;
    target.mEtDesc = null;
    target.mSwitchCash = null;
    target.mSwitchOnline = null;
    target.mDeliverTime = null;
    target.mDeliverImm = null;
  }
}
