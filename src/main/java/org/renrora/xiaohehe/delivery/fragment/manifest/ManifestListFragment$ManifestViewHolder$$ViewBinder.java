/*
 * Binds the manifest row holder's thirteen views by id in bind and nulls all of them in unbind.
 * Every lookup is required, so the row layout must hold each id. Most views are cast to their
 * field's declared type, while the action container and the checkout view are stored as plain
 * views. No listeners are set here; the holder adds its own after binding.
 */
package org.renrora.xiaohehe.delivery.fragment.manifest;

import android.view.View;

import butterknife.ButterKnife;

import org.renrora.xiaohehe.delivery.R;

public class ManifestListFragment$ManifestViewHolder$$ViewBinder<T extends org.renrora.xiaohehe.delivery.fragment.manifest.ManifestListFragment.ManifestViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.serial, "field 'mSerial'");
    target.mSerial = finder.castView(view, R.id.serial, "field 'mSerial'");
    view = finder.findRequiredView(source, R.id.status, "field 'mStatus'");
    target.mStatus = finder.castView(view, R.id.status, "field 'mStatus'");
    view = finder.findRequiredView(source, R.id.time, "field 'mTime'");
    target.mTime = finder.castView(view, R.id.time, "field 'mTime'");
    view = finder.findRequiredView(source, R.id.supplier, "field 'mSupplier'");
    target.mSupplier = finder.castView(view, R.id.supplier, "field 'mSupplier'");
    view = finder.findRequiredView(source, R.id.tradeNo, "field 'mTradeNo'");
    target.mTradeNo = finder.castView(view, R.id.tradeNo, "field 'mTradeNo'");
    view = finder.findRequiredView(source, R.id.shop, "field 'mShop'");
    target.mShop = finder.castView(view, R.id.shop, "field 'mShop'");
    view = finder.findRequiredView(source, R.id.total, "field 'mTotal'");
    target.mTotal = finder.castView(view, R.id.total, "field 'mTotal'");
    view = finder.findRequiredView(source, R.id.action, "field 'mActionLayout'");
    // The field is declared as a plain View, so the found view is assigned without a cast.
    target.mActionLayout = view;
    view = finder.findRequiredView(source, R.id.recheck, "field 'mRecheck'");
    target.mRecheck = finder.castView(view, R.id.recheck, "field 'mRecheck'");
    view = finder.findRequiredView(source, R.id.pass, "field 'mPass'");
    target.mPass = finder.castView(view, R.id.pass, "field 'mPass'");
    view = finder.findRequiredView(source, R.id.print, "field 'mPrint'");
    target.mPrint = finder.castView(view, R.id.print, "field 'mPrint'");
    view = finder.findRequiredView(source, R.id.send, "field 'send'");
    target.send = finder.castView(view, R.id.send, "field 'send'");
    view = finder.findRequiredView(source, R.id.checkout, "field 'checkout'");
    target.checkout = view;
  }

  @Override
  public void unbind(T target) {
    target.mSerial = null;
    target.mStatus = null;
    target.mTime = null;
    target.mSupplier = null;
    target.mTradeNo = null;
    target.mShop = null;
    target.mTotal = null;
    target.mActionLayout = null;
    target.mRecheck = null;
    target.mPass = null;
    target.mPrint = null;
    target.send = null;
    target.checkout = null;
  }
}
