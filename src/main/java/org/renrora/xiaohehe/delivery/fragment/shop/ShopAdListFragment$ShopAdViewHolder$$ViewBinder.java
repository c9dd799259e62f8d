/*
 * Looks up the image_ad, tv_title and tv_price views of one ad row and casts them into the view
 * holder's three fields; a missing or wrongly typed view fails with the quoted field name in the
 * message. unbind nulls the same three fields so the holder stops referencing the row's views.
 */
package org.renrora.xiaohehe.delivery.fragment.shop;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import org.renrora.xiaohehe.delivery.R;

public class ShopAdListFragment$ShopAdViewHolder$$ViewBinder<T extends ShopAdListFragment.ShopAdViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_ad, "field 'mImageAd'");
    target.mImageAd = finder.castView(view, R.id.image_ad, "field 'mImageAd'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.tv_price, "field 'mTvPrice'");
    target.mTvPrice = finder.castView(view, R.id.tv_price, "field 'mTvPrice'");
  }

  @Override
  public void unbind(T target) {
    target.mImageAd = null;
    target.mTvTitle = null;
    target.mTvPrice = null;
  }
}
