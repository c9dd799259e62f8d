/*
 * Lets a user compare, for each item of one manifest, the quantity actually received against the
 * quantity sent, and then submit the result. The item list comes in through the arguments. restore
 * fills mCheckMap (item object id to checked count) from Hawk storage or from the sent counts.
 * Every edit made through ManifestCheckListener updates both the item and the map, saves the map
 * and refreshes the lists. A keyword field fills a second, overlaid list with items matched by
 * item-number prefix or by name characters in order. Submitting warns about items whose counts
 * differ, then posts the map and clears the stored copy on success.
 */
package org.renrora.xiaohehe.delivery.fragment.manifest;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.orhanobut.hawk.Hawk;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.renrora.xiaohehe.delivery.R;
import org.renrora.xiaohehe.delivery.api.Api;
import org.renrora.xiaohehe.delivery.base.BackEventFragment;
import org.renrora.xiaohehe.delivery.data.manifest.ManifestItem;
import org.renrora.xiaohehe.delivery.manager.UserManager;
import org.renrora.xiaohehe.delivery.utils.ImageUtil;
import org.renrora.xiaohehe.delivery.utils.NetworkUtil;
import org.renrora.xiaohehe.delivery.utils.UiUtil;

import uk.co.ribot.easyadapter.EasyAdapter;
import uk.co.ribot.easyadapter.EasyRecyclerAdapter;
import uk.co.ribot.easyadapter.ItemViewHolder;
import uk.co.ribot.easyadapter.PositionInfo;
import uk.co.ribot.easyadapter.annotations.LayoutId;
import uk.co.ribot.easyadapter.annotations.ViewId;

public class ManifestCheckFragment extends BackEventFragment {


    /**
     * Argument keys that newInstance writes and onCreate reads back.
     */
    public static final String ARG_MANIFEST_ID = "ARG_MANIFEST_ID";
    public static final String ARG_MANIFEST_ITEMS = "ARG_MANIFEST_ITEMS";
    public static final String ARG_MANIFEST_STATUS = "ARG_MANIFEST_STATUS";
    /**
     * Prefix of the Hawk storage key; the manifest id is appended so that each manifest keeps its
     * own saved checks.
     */
    private static final String PREFIX_CHECK = "check_";
    String mManifestId;
    /**
     * Maps each item's object id to its checked quantity; save stores this map and submit sends it
     * as the check parameter.
     */
    HashMap<String, Integer> mCheckMap = new HashMap<>();
    ArrayList<ManifestItem> mManifestItemList;
    int mManifestStatus;
    /**
     * Backing list of mSearchAdapter; filter and onClearClicked change it in place, so it must
     * stay the same instance the adapter was built with.
     */
    ArrayList<ManifestItem> mSearchManifestItemList;

    EasyRecyclerAdapter<ManifestItem> mAdatper;
    EasyRecyclerAdapter<ManifestItem> mSearchAdapter;

    @Bind(R.id.list_content)
    RecyclerView mRecyclerView;
    @Bind(R.id.list_search)
    RecyclerView mSearchRecyclerView;
    @Bind(R.id.keywords)
    EditText mKeywords;

    public static ManifestCheckFragment newInstance(String manifestId, ArrayList<ManifestItem> items, int status) {
        Bundle args = new Bundle();
        args.putString(ARG_MANIFEST_ID, manifestId);
        args.putSerializable(ARG_MANIFEST_ITEMS, items);
        args.putInt(ARG_MANIFEST_STATUS, status);
        ManifestCheckFragment fragment = new ManifestCheckFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Both adapters share this listener, so an edit made in the search list changes the same
     * ManifestItem objects shown in the main list. Each edit keeps the item, mCheckMap and the
     * stored copy in step before refreshing the lists.
     */
    ManifestCheckListener mManifestCheckListener = new ManifestCheckListener() {

        @Override
        public void onSameClicked(ManifestItem item) {

            // Marks the item as matching by setting its checked count equal to its sent count,
            // e.g. sent 5 gives checked 5.
            item.setChecked(item.getSent());
            mCheckMap.put(item.getObjectId(), item.getSent());
            save();
            mAdatper.notifyDataSetChanged();
            // The search list is refreshed only while it is visible; when it is shown again,
            // filter runs and notifies it.
            if (mSearchRecyclerView.isShown()) {
                mSearchAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onCheckClicked(final ManifestItem item) {

            // Asks for the received count in a number-only input; the value is applied only when
            // the positive button is pressed.
            new MaterialDialog.Builder(getActivity())
                    .content("实际到货")
                    .contentColorRes(R.color.font_title)
                    .inputType(InputType.TYPE_CLASS_NUMBER)
                    .input(null, null, false, new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(MaterialDialog dialog, CharSequence input) {

                        }
                    })
                    .negativeText("取消")
                    .positiveText("确定")
                    .positiveColorRes(R.color.font_accent)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // Falls back to 0 when there is no input field or the text does not
                            // parse as an int, so a value too large for int is recorded as a count
                            // of 0.
                            int devitation = 0;
                            try {
                                if (dialog.getInputEditText() != null) {
                                    devitation = Integer.parseInt(dialog.getInputEditText().getEditableText().toString());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            item.setChecked(devitation);
                            mCheckMap.put(item.getObjectId(), devitation);
                            save();
                            mAdatper.notifyDataSetChanged();
                            if (mSearchRecyclerView.isShown()) {
                                mSearchAdapter.notifyDataSetChanged();
                            }
                        }
                    })
                    .show();
        }

    };


    /**
     * Writes the whole map under the per-manifest key, so checks made so far survive leaving the
     * screen until remove clears them after a successful submit.
     */
    void save() {

        Hawk.put(PREFIX_CHECK + mManifestId, mCheckMap);
    }

    /**
     * Brings every item's checked count in line with mCheckMap. Items with a stored entry take
     * that value; all others default to their sent count and are added to the map, so afterwards
     * the map holds an entry for each item's object id.
     */
    void restore() {
        if (Hawk.contains(PREFIX_CHECK + mManifestId)) {
            mCheckMap = Hawk.get(PREFIX_CHECK + mManifestId);
            for (ManifestItem item : mManifestItemList) {
                if (mCheckMap.containsKey(item.getObjectId())) {
                    item.setChecked(mCheckMap.get(item.getObjectId()));
                } else {
                    item.setChecked(item.getSent());
                    mCheckMap.put(item.getObjectId(), item.getSent());
                }
            }
        } else {
            // With nothing stored, every item starts out matching its sent count.
            for (ManifestItem item : mManifestItemList) {
                item.setChecked(item.getSent());
                mCheckMap.put(item.getObjectId(), item.getSent());
            }
        }
    }

    void remove() {
        Hawk.remove(PREFIX_CHECK + mManifestId);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mManifestId = getArguments().getString(ARG_MANIFEST_ID);
            mManifestItemList = (ArrayList<ManifestItem>) getArguments().getSerializable(ARG_MANIFEST_ITEMS);
            mManifestStatus = getArguments().getInt(ARG_MANIFEST_STATUS);
            mSearchManifestItemList = new ArrayList<>();
        }
        // Runs after the arguments are read because it needs both mManifestId, for the storage
        // key, and mManifestItemList.
        restore();
    }


    @Override
    protected void initActionBar(ActionBar actionBar) {
        super.initActionBar(actionBar);
        actionBar.setTitle("出货验收");
    }

    @Override
    protected void initView(View contentView) {

        // Both lists use the same holder class and listener; the main adapter is backed by the
        // full item list.
        mAdatper = new EasyRecyclerAdapter<>(getActivity(), ManifestCheckViewHolder.class,
                mManifestItemList, mManifestCheckListener);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdatper);

        mSearchAdapter = new EasyRecyclerAdapter<>(getActivity(), ManifestCheckViewHolder.class,
                mSearchManifestItemList, mManifestCheckListener);

        mSearchRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mSearchRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mSearchRecyclerView.setAdapter(mSearchAdapter);

        // Touching the keyword field opens the search list and fills it from the current text.
        // Returning false leaves the touch to the EditText, so it still takes focus and places the
        // cursor.
        mKeywords.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mSearchRecyclerView.setVisibility(View.VISIBLE);
                    filter(mKeywords.getEditableText().toString());
                }
                return false;
            }
        });

        // Each text change reruns filter over the full item list.
        mKeywords.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                filter(s.toString());
            }
        });

    }


    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_manifest_check;
    }


    @OnClick(R.id.clear)
    void onClearClicked() {
        // Setting empty text also fires the text watcher, which calls filter with an empty string
        // before the list is cleared again here.
        mKeywords.setText("");
        mSearchManifestItemList.clear();
        mSearchAdapter.setItems(mSearchManifestItemList);
        mSearchRecyclerView.setVisibility(View.GONE);
        UiUtil.hideIme(mKeywords, getActivity());
    }

    /**
     * Rebuilds mSearchManifestItemList from scratch on each call and then notifies the search
     * adapter; empty text gives an empty list.
     */
    private void filter(String keywords) {
        if (TextUtils.isEmpty(keywords)) {
            mSearchManifestItemList.clear();

        } else {

            // Text that parses as a non-zero int is treated as an item number: the keyword 12
            // keeps items whose rt starts with 12. Text that does not parse, or that parses to 0,
            // falls through to name matching.
            int rt = 0;
            try {
                rt = Integer.parseInt(keywords.trim());
            } catch (NumberFormatException e) {

            }

            if (rt != 0) {
                mSearchManifestItemList.clear();
                for (ManifestItem item : mManifestItemList) {
                    if (item.getRt().startsWith(String.valueOf(rt))) {
                        mSearchManifestItemList.add(item);
                    }
                }
            } else {
                // match names containing the typed characters in order
                StringBuilder sb = new StringBuilder(".*");
                // Each non-blank character is quoted and followed by .*, so typing a b builds
                // .*\Qa\E.*\Qb\E.*, which matches names with an a and a later b. Blanks are
                // skipped, so text of only spaces gives .* and matches every name.
                for (int i = 0; i < keywords.length(); i++) {
                    String keyword = keywords.substring(i, i + 1);
                    if (TextUtils.getTrimmedLength(keyword) > 0) {
                        sb.append(Pattern.quote(keyword)).append(".*");
                    }
                }
                String regex = sb.toString();

                Pattern pattern = Pattern.compile(regex);
                mSearchManifestItemList.clear();
                for (ManifestItem item : mManifestItemList) {
                    if (pattern.matcher(item.getName()).matches()) {
                        mSearchManifestItemList.add(item);
                    }
                }
            }
        }
        mSearchAdapter.notifyDataSetChanged();
    }


    @OnClick(R.id.tv_submit)
    void onViewClick(View view) {
        // Submission requires the map to hold as many entries as there are items; if none of the
        // counts differs from its sent count, it submits directly, and otherwise it shows the
        // warning.
        if (mCheckMap.size() == mManifestItemList.size()) {
            ArrayList<ManifestItem> checkDialogList = new ArrayList<>();
            for (ManifestItem manifestItem : mManifestItemList) {
                if (mCheckMap.containsKey(manifestItem.getObjectId())) {

                    if (mCheckMap.get(manifestItem.getObjectId()) != manifestItem.getSent()) {
                        // Copies carry only the number, name, sent and checked values, which is
                        // all CheckDialogViewHolder shows, so the listed items stay unchanged.
                        ManifestItem item = new ManifestItem();
                        item.setRt(manifestItem.getRt());
                        item.setChecked(mCheckMap.get(manifestItem.getObjectId()));
                        item.setName(manifestItem.getName());
                        item.setSent(manifestItem.getSent());
                        checkDialogList.add(item);
                    }
                }
            }
            if (checkDialogList.isEmpty()) {
                submit();
            } else {
                showWarningDialog(checkDialogList);
            }
        } else {
            Toast.makeText(getActivity(), "请确认所有订单项后再提交！", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Lists the differing items with their sent and checked counts; only the positive button goes
     * on to submit, while cancel just closes the dialog.
     */
    private void showWarningDialog(ArrayList<ManifestItem> checkDialogList) {
        View customView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_manifest_check, null, false);
        ListView checkList = (ListView) customView.findViewById(R.id.message_list);

        EasyAdapter checkAdapter = new EasyAdapter<>(getActivity(), CheckDialogViewHolder.class, checkDialogList);
        checkList.setAdapter(checkAdapter);

        new AlertDialog.Builder(getActivity())
                .setTitle("注意:")
                .setView(customView)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton("提交", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submit();
                    }
                })
                .show();

    }

    private void submit() {

        // The progress dialog cannot be cancelled, so it stays up until one of the callbacks below
        // dismisses it.
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), null, "正在提交", false, false);

        Map<String, Object> params = new HashMap<>();
        // Posts the manifest id and the full check map to the warehouse endpoint for the user's
        // city.
        params.put("manifestId", mManifestId);
        params.put("check", mCheckMap);


        Api.call(getActivity(), "POST",
                String.format("Warehouse/checkManifest/%s/", UserManager.instance().getCity()),
                null, params, new Api.Callback<Object>() {

                    @Override
                    public void onSuccess(Object result) {

                        // The callback may arrive after the fragment has lost its activity or
                        // view; it then returns without touching the UI.
                        if (null == getActivity() || isViewDestoryed) {
                            return;
                        }
                        dialog.dismiss();
                        if (result instanceof Map) {

                            // When checkError returns true for a map result, this returns early,
                            // so the stored checks are kept and the screen stays open.
                            if (NetworkUtil.checkError(getActivity(), (Map<String, Object>) result)) {
                                return;
                            }
                        }
                        Toast.makeText(getActivity(), "出货确认单已提交", Toast.LENGTH_SHORT).show();

                        // Stored checks for this manifest are dropped only after a successful
                        // submit, just before the activity is closed.
                        remove();

                        getActivity().finish();


                    }

                    @Override
                    public void onFail(String message) {

                        if (null == getActivity() || isViewDestoryed) {
                            return;
                        }

                        // On failure the stored checks and the screen stay as they are, and the
                        // message passed to onFail is shown.
                        dialog.dismiss();
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

                    }
                });

    }



    /**
     * Callbacks for a row's two buttons, implemented by mManifestCheckListener and reached through
     * the adapters.
     */
    public interface ManifestCheckListener {

        void onSameClicked(ManifestItem manifestItem);

        void onCheckClicked(ManifestItem manifestItem);
    }


    @LayoutId(R.layout.item_list_manifest_check)
    public static class ManifestCheckViewHolder extends ItemViewHolder<ManifestItem> {

        @ViewId(R.id.tv_category)
        TextView mCategory;
        @ViewId(R.id.tv_title)
        TextView mTitle;
        @ViewId(R.id.tv_rt)
        TextView mRt;
        @ViewId(R.id.image)
        ImageView mImage;
        @ViewId(R.id.order)
        TextView mOrder;

        @ViewId(R.id.tv_same)
        CheckedTextView mSame;
        @ViewId(R.id.tv_deviation)
        CheckedTextView mDeviation;

        public ManifestCheckViewHolder(View view, ManifestItem item) {
            super(view, item);
        }

        public ManifestCheckViewHolder(View view) {
            super(view);
        }

        @Override
        public void onSetValues(ManifestItem data, PositionInfo positionInfo) {
            mCategory.setText("【" + data.getCategory().getName() + "】");
            mTitle.setText(data.getName());
            mRt.setText("货号：" + data.getRt());

            // Loads the first image through Picasso; without images the view is set to white, so a
            // recycled row does not keep another item's picture.
            if (data.getImageList().size() > 0) {
                Picasso
                        .with(getContext())
                        .load(ImageUtil.getUrl(data.getImageList().get(0), 120))
                        .into(mImage);
            } else {
                mImage.setImageResource(android.R.color.white);
            }

            mOrder.setText("出货数量：" + data.getSent());
            if (data.getChecked() == data.getSent()) {
                mSame.setChecked(true);
                mDeviation.setChecked(false);
                mDeviation.setText("有偏差");
            } else {
                mSame.setChecked(false);
                mDeviation.setChecked(true);
                mDeviation.setText("实际数量：" + data.getChecked());
            }
        }

        @Override
        public void onSetListeners() {
            // The listener is looked up when the click happens, from the adapter that created this
            // holder, and getItem gives the row's current item; with no listener the click does
            // nothing.
            mDeviation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ManifestCheckListener listener = getListener(ManifestCheckListener.class);
                    if (listener != null) {
                        listener.onCheckClicked(getItem());
                    }
                }
            });
            mSame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ManifestCheckListener listener = getListener(ManifestCheckListener.class);
                    if (listener != null) {
                        listener.onSameClicked(getItem());
                    }
                }
            });
        }

    }


    @LayoutId(R.layout.item_check_manifest_dialog)
    public static class CheckDialogViewHolder extends ItemViewHolder<ManifestItem> {
        @ViewId(R.id.rt)
        TextView rt;
        @ViewId(R.id.check)
        TextView check;
        @ViewId(R.id.send)
        TextView send;
        @ViewId(R.id.name)
        TextView name;

        public CheckDialogViewHolder(View view) {
            super(view);
        }

        /**
         * Row of the warning dialog; the counts are turned into strings first because setText with
         * an int would be read as a resource id.
         */
        @Override
        public void onSetValues(ManifestItem item, PositionInfo positionInfo) {
            name.setText(item.getName());
            rt.setText(item.getRt());
            send.setText(item.getSent() + "");
            check.setText(item.getChecked() + "");
        }
    }

    @Override
    public boolean onBackPressed() {
        // While the search list is visible, back closes it through onClearClicked and returns true
        // to consume the event; otherwise it returns false so the back press is handled elsewhere.
        if (mSearchRecyclerView.isShown()) {
            onClearClicked();
            return true;
        }
        return false;
    }
}
