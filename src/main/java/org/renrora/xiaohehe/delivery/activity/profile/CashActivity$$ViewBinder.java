/*
 * Connects CashActivity to its layout. bind looks up each required view by id, casts it to the
 * field's declared type and stores it on the activity, then attaches a click handler to the bind
 * button; unbind clears the same nine view fields. bind must run before the activity reads any of
 * these fields. Each string argument only names the field or method in the error raised when a
 * view is missing or has the wrong type.
 */
package org.renrora.xiaohehe.delivery.activity.profile;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewAnimator;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import org.renrora.xiaohehe.delivery.R;

public class CashActivity$$ViewBinder<T extends org.renrora.xiaohehe.delivery.activity.profile.CashActivity> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is absent from source, so every
    // field set below holds a view once bind returns.
    view = finder.findRequiredView(source, R.id.container_cash, "field 'mContainer'");
    target.mContainer = finder.castView(view, R.id.container_cash, "field 'mContainer'");
    view = finder.findRequiredView(source, R.id.edit_name, "field 'mName'");
    target.mName = finder.castView(view, R.id.edit_name, "field 'mName'");
    view = finder.findRequiredView(source, R.id.edit_account, "field 'mAccount'");
    target.mAccount = finder.castView(view, R.id.edit_account, "field 'mAccount'");
    view = finder.findRequiredView(source, R.id.edit_binding_account, "field 'mBindedAccount'");
    target.mBindedAccount = finder.castView(view, R.id.edit_binding_account, "field 'mBindedAccount'");
    view = finder.findRequiredView(source, R.id.edit_binding_name, "field 'mBindedName'");
    target.mBindedName = finder.castView(view, R.id.edit_binding_name, "field 'mBindedName'");
    view = finder.findRequiredView(source, R.id.edit_binding_amount, "field 'mBindedAmount'");
    target.mBindedAmount = finder.castView(view, R.id.edit_binding_amount, "field 'mBindedAmount'");
    view = finder.findRequiredView(source, R.id.tv_cash_total, "field 'mCashTotal'");
    target.mCashTotal = finder.castView(view, R.id.tv_cash_total, "field 'mCashTotal'");
    view = finder.findRequiredView(source, R.id.tv_cash_charing, "field 'mCashCharing'");
    target.mCashCharing = finder.castView(view, R.id.tv_cash_charing, "field 'mCashCharing'");
    view = finder.findRequiredView(source, R.id.tv_cash_arrive, "field 'mCashArrive'");
    target.mCashArrive = finder.castView(view, R.id.tv_cash_arrive, "field 'mCashArrive'");
    // The bind button is not kept as a field; it is looked up only to attach its listener.
    // DebouncingOnClickListener drops a click that arrives right after another one, so a double
    // tap starts one binding request.
    view = finder.findRequiredView(source, R.id.tv_binding, "method 'deliveryItemClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deliveryItemClicked(p0);
      }
    });
  }

  /**
   * Only the view fields are cleared here; the click listener set in bind stays on its view.
   */
  @Override public void unbind(T target) {
    target.mContainer = null;
    target.mName = null;
    target.mAccount = null;
    target.mBindedAccount = null;
    target.mBindedName = null;
    target.mBindedAmount = null;
    target.mCashTotal = null;
    target.mCashCharing = null;
    target.mCashArrive = null;
  }
}
