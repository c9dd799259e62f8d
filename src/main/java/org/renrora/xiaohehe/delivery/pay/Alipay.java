package org.renrora.xiaohehe.delivery.pay;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

/**
 * Stand-in for the Alipay payment SDK: it never pays. A payment started with the server's order
 * parameters (bind, unbind, recharge) ends at once as not paid, answered the way a real payment
 * result arrives: an {@link AlipayEvent} on the EventBus.
 */
public class Alipay {

    private static final String TAG = "Alipay";

    /**
     * params is only logged. The event always carries paid = false, so listeners always take the
     * not-paid path.
     */
    public static void onAlipayStart(Activity activity, String params) {
        Log.d(TAG, "payment not made: " + params);
        Toast.makeText(activity, "支付未完成", Toast.LENGTH_SHORT).show();
        EventBus.getDefault().post(new AlipayEvent(false));
    }

    /**
     * Posted when a payment attempt returns.
     */
    public static class AlipayEvent {
        private final boolean paid;

        public AlipayEvent(boolean paid) {
            this.paid = paid;
        }

        public boolean isPaid() {
            return paid;
        }
    }
}
