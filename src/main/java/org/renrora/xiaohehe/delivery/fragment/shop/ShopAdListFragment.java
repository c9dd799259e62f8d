/*
 * Shows the current shop's ads as a paged list and opens the ad editor for a new ad or a tapped
 * one. The base list class calls getListData with an offset and a page size. The response is
 * parsed into ShopAd items and handed back through dataFetched, and ShopAdViewHolder renders each
 * row. The fragment stays registered with the default EventBus between onCreate and onDestroy, and
 * each posted-ad event from the editor schedules a list refresh.
 */
package org.renrora.xiaohehe.delivery.fragment.shop;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.delivery.R;
import org.renrora.xiaohehe.delivery.api.Api;
import org.renrora.xiaohehe.delivery.base.BaseListFragment;
import org.renrora.xiaohehe.delivery.base.BaseListViewHolder;
import org.renrora.xiaohehe.delivery.data.shop.ShopAd;
import org.renrora.xiaohehe.delivery.manager.UserManager;
import org.renrora.xiaohehe.delivery.utils.FormatUtil;
import org.renrora.xiaohehe.delivery.utils.ImageUtil;
import org.renrora.xiaohehe.delivery.utils.NetworkUtil;
import org.renrora.xiaohehe.delivery.utils.ParseUtil;

public class ShopAdListFragment extends BaseListFragment<ShopAd, ShopAdListFragment.ShopAdViewHolder> {

    @Override
    public void onCreate(Bundle onSaveInstance) {
        super.onCreate(onSaveInstance);
        // Paired with the unregister in onDestroy; without this registration onEvent is never
        // delivered.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initActionBar(ActionBar actionBar) {
        super.initActionBar(actionBar);

        // With a custom action bar view, the title goes into its nav_lable text view; otherwise
        // the standard action bar title is set.
        if(actionBar.getCustomView() != null) {
            TextView navlbl = (TextView)actionBar.getCustomView().findViewById(R.id.nav_lable);
            navlbl.setText("合作广告");
        } else {
            actionBar.setTitle("合作广告");
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_shopad_list;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_list_ad;
    }

    @OnClick(R.id.tv_new)
    void onNewAdClick(){
        // Opens the editor with no ad, for creating one; item taps use newInstance with the row's
        // ad instead.
        pushFragment(new ShopAdEditFragment());
    }

    @Override
    protected void onItemClicked(View view, ShopAd data, int pos) {
        pushFragment(ShopAdEditFragment.newInstance(data));
    }

    @Override
    protected void getListData(int from, int size) {
        // The paging window from the base list is sent in the POST body, while the shop id goes
        // into the path.
        Map<String, Object> param = new HashMap<>();
        param.put("from",  from);
        param.put("size", size);

        Api.call(getActivity(), "POST",
                String.format("PostAd/getAdList/%s/", UserManager.instance().getShopId()),
                null, param, new Api.Callback<Map>() {
            @Override
            public void onSuccess(Map data) {
                // Drops the result if the activity is gone or the view has been destroyed, since
                // the response can arrive after the screen has closed.
                if(getActivity() == null || isViewDestoryed) return;
                // A server error payload is handled by checkError and ends the fetch without data.
                if(NetworkUtil.checkError(getActivity(), data)) {
                    dataFetched(null);
                    return;
                }
                // Converts the response's ads array into ShopAd items, and dataFetched receives
                // them even when the list is empty.
                List<ShopAd> ads = ShopAd.parse(ParseUtil.parseMapList(data, "ads"));
                dataFetched(ads);
            }

            @Override
            public void onFail(String msg) {
                if(getActivity() == null || isViewDestoryed) return;
                // Passes null here, as on a server error, so the base list learns the fetch ended
                // without data; the message is shown afterwards.
                dataFetched(null);
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Created without a Looper argument, so it runs refreshList on the thread that constructs the
     * fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            refreshList();
        }
    };

    public void onEvent(ShopAdEditFragment.AdPostedEvent event) {
        // Debounces refreshes: each event replaces the pending message, so three events 30 ms
        // apart cause a single refreshList about 100 ms after the last one.
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, 100);
    }

    public static class ShopAdViewHolder extends BaseListViewHolder<ShopAd> {
        @Bind(R.id.image_ad) ImageView mImageAd;
        @Bind(R.id.tv_title) TextView mTvTitle;
        @Bind(R.id.tv_price) TextView mTvPrice;

        public ShopAdViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onBindView(ShopAd data) {
            // A row with images loads the first one as a square thumbnail sized by size_thumbnail,
            // center-cropped, with loading and failure drawables. A row without images shows a
            // fixed no-image drawable.
            if(data.getImageList().size() > 0) {
                Picasso.with(itemView.getContext()).load(ImageUtil.getUrl(data.getImageList().get(0), 160))
                        .resize(itemView.getContext().getResources()
                                .getDimensionPixelSize(R.dimen.size_thumbnail),
                                itemView.getContext().getResources()
                                        .getDimensionPixelSize(R.dimen.size_thumbnail))
                        .centerCrop()
                        .placeholder(R.drawable.thumbnail_loading)
                        .error(R.drawable.thumbnail_failed)
                        .into(mImageAd);
            } else {
                Picasso.with(itemView.getContext())
                        .load(R.drawable.thunbnail_none)
                        .into(mImageAd);
            }

            // Puts the type in brackets before the title, so type A and title B give "[A]B". The
            // price follows the currency sign, in the form FormatUtil.parseDouble returns.
            mTvTitle.setText("[" + data.getType() + "]" + data.getTitle());
            mTvPrice.setText("￥" + FormatUtil.parseDouble(data.getPrice()));
        }
    }
}
