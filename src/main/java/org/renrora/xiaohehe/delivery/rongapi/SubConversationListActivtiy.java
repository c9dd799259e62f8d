/*
 * Activity that only inflates R.layout.activity_subconversationlist, so everything on this screen
 * comes from that layout.
 */
package org.renrora.xiaohehe.delivery.rongapi;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import org.renrora.xiaohehe.delivery.R;

public class SubConversationListActivtiy extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_subconversationlist);
    }
}
