/*
 * Copies the web_view view from the layout into WebActivity.mWebView on bind, and sets the field
 * back to null on unbind.
 */
package org.renrora.xiaohehe.delivery.activity;

import android.view.View;

import butterknife.ButterKnife;

import org.renrora.xiaohehe.delivery.R;

public class WebActivity$$ViewBinder<T extends WebActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the layout has no web_view, so the layout and the @Bind id must
    // match.
    view = finder.findRequiredView(source, R.id.web_view, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.web_view, "field 'mWebView'");
  }

  @Override public void unbind(T target) {
    target.mWebView = null;
  }
}
