/*
 * Shows one announcement chosen by the launching intent's ARG_TYPE extra. AnnouncementFormatUtil
 * builds the body text for that type, the layout's title is replaced only for the account type,
 * and the close button finishes the activity.
 */
package org.renrora.xiaohehe.delivery.activity.announcement;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import org.renrora.xiaohehe.delivery.R;
import org.renrora.xiaohehe.delivery.base.BaseActivity;
import org.renrora.xiaohehe.delivery.manager.AnnouncementManager;
import org.renrora.xiaohehe.delivery.utils.AnnouncementFormatUtil;

public class AnnouncementActivity extends BaseActivity {
    @Bind(R.id.title)
    TextView mTitle;
    @Bind(R.id.annoucement_content)
    TextView mAnnouncementContent;

    /**
     * -1 means no type was given, and it stays -1 when the intent is null or lacks the extra.
     */
    private int mType = -1;

    public static final String ARG_TYPE = "type";

    @OnClick(R.id.closeBtn)
    public void onCloseBtnClicked() {
        finish();
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_announcement;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            // The default here matches the field's initial value, so a missing extra behaves the
            // same as a missing intent.
            mType = intent.getIntExtra(ARG_TYPE, -1);
        }
        // Only the account announcements replace the layout's default title; every other type,
        // including -1 when the extra is absent, keeps it.
        if (mType == AnnouncementManager.ACCOUNT) {
            mTitle.setText(R.string.announcement_title);
        }
        // mType reaches the formatter as it is, including -1 when no type was supplied.
        mAnnouncementContent.setText(AnnouncementFormatUtil.getFormatAnnouncement(mType));
    }
}
