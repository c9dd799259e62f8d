/*
 * Scans an order barcode with the camera, looks the order up on the server for the current shop,
 * and acts on it according to the launch mode and the order's status. In normal mode, a shop
 * manager completes a shipping order by typing a 4-digit pickup code, and can cancel an order that
 * is waiting or returned. Finished or cancelled orders close the screen with a toast. In
 * collection mode, a shipping cash-on-delivery order leads to CollectionActivity with a payment QR
 * code. Completing or cancelling posts an OrdersFragment.OrderChangeEvent on the default EventBus
 * so listening order lists can refresh.
 */
package org.renrora.xiaohehe.delivery.activity.orders;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.zxing.Result;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.renrora.xiaohehe.delivery.R;
import org.renrora.xiaohehe.delivery.api.Api;
import org.renrora.xiaohehe.delivery.data.Order;
import org.renrora.xiaohehe.delivery.fragment.orders.CollectionFragment;
import org.renrora.xiaohehe.delivery.fragment.orders.OrdersFragment;
import org.renrora.xiaohehe.delivery.manager.UserManager;
import org.renrora.xiaohehe.delivery.utils.NetworkUtil;
import org.renrora.xiaohehe.delivery.utils.ParseUtil;

public class ScannerActivity extends Activity implements ZXingScannerView.ResultHandler {
    /**
     * Intent extra key that holds one of the two MODE_ constants below.
     */
    public static final String ARG_MODE = "ARG_MODE";

    public static final int MODE_NORMAL = 0;
    public static final int MODE_COLLECTION = 1;

    /**
     * Launch mode that selects the branch taken in handleResult; it stays 0 (MODE_NORMAL) when the
     * intent carries no extras.
     */
    int mMode;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);

        mScannerView = new ZXingScannerView(this);   // Programmatically initialize the scanner view
        setContentView(mScannerView);

        Bundle args = getIntent().getExtras();
        if (args != null) {
            // getIntExtra falls back to MODE_NORMAL when extras exist but lack ARG_MODE; a value
            // that is neither mode matches no branch in handleResult.
            mMode = getIntent().getIntExtra(ARG_MODE, MODE_NORMAL);
        }
    }

    /**
     * Created in onCreate, then started in onResume and stopped in onPause, so the camera is held
     * only while the activity is in the foreground.
     */
    private ZXingScannerView mScannerView;

    @Override
    public void onResume() {
        super.onResume();

        mScannerView.setResultHandler(this);    // Register ourselves as a handler for scan results.
        mScannerView.startCamera();             // Start camera on resume
    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera();              // Stop camera on pause
    }

    @Override
    public void handleResult(Result result) {
        // The decoded barcode text is sent as the order serial.
        final String code = result.getText();

        HashMap params = new HashMap();
        params.put("serial", code);

        // Looks the order up by serial under the current shop's id, so shop id 7 gives
        // OrderForm/getOrder/7/. When checkError reports a server error, none of the branches
        // below run.
        Api.call(this,"POST", String.format("OrderForm/getOrder/%s/", UserManager.instance().getShopId()), null, params, new Api.Callback<Map>() {
            @Override
            public void onSuccess(Map responseMap) {
                if( !NetworkUtil.checkError(ScannerActivity.this, responseMap) ){
                    final Order order = Order.parse(responseMap);
                    // Normal mode: the order's status alone decides between completing, cancelling
                    // or just reporting and closing.
                    if(mMode == MODE_NORMAL) {
                        if (Order.STATUS_SHIPPING == order.getStatus()) {
                            if (UserManager.isShopManager()) {
                                // Only a shop manager gets the code prompt. autoDismiss(false)
                                // keeps the dialog open after each input so an entry of the wrong
                                // length can be retyped.
                                new MaterialDialog.Builder(ScannerActivity.this)
                                        .title("请输入4位取货码来完成")
                                        .content("订单验证码")
                                        .inputType(InputType.TYPE_CLASS_NUMBER)
                                        .autoDismiss(false)
                                        .input("", "", new MaterialDialog.InputCallback() {
                                            @Override
                                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                                // Exactly four characters are required: "123" leaves
                                                // the dialog open, while "1234" dismisses it and
                                                // submits the code through finishOrder.
                                                if (input.length() == 4) {
                                                    dialog.dismiss();
                                                    finishOrder(order, input.toString());
                                                }
                                            }
                                        })
                                        .negativeText("取消")
                                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                dialog.dismiss();
                                                // After handling a result the scanner delivers no
                                                // more, so cancelling resumes the preview to allow
                                                // another barcode to be scanned.
                                                mScannerView.resumeCameraPreview(ScannerActivity.this);
                                            }
                                        })
                                        .negativeColor(getResources().getColor(R.color.color_edit))
                                        .show();
                            }
                        } else if (Order.STATUS_FINISHED == order.getStatus()) {
                            // Terminal statuses need no action; the scanner just reports the
                            // status and closes.
                            Toast.makeText(ScannerActivity.this, "该订单已完成配送", Toast.LENGTH_SHORT).show();
                            finish();
                        } else if (Order.STATUS_CANCELED == order.getStatus()) {
                            Toast.makeText(ScannerActivity.this, "该订单已被取消", Toast.LENGTH_SHORT).show();
                            finish();
                        } else if (Order.STATUS_ORDERED == order.getStatus() || Order.STATUS_BACKED == order.getStatus()) {
                            // Non-managers are only told that the order is pending; managers are
                            // asked whether to cancel it.
                            if (!UserManager.isShopManager()) {
                                Toast.makeText(ScannerActivity.this, "该订单正在等待处理", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                // 取消订单
                                MaterialDialog dialog = new MaterialDialog.Builder(ScannerActivity.this)
                                        .content("该订单正在等待处理，确定要取消该订单么？")
                                        .negativeText("不了")
                                        .positiveText("是的")
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                // doOrder fills the %s placeholder of this path with
                                                // the shop id.
                                                doOrder("OrderForm/cancelOrder/%s/", order);
                                            }
                                        })
                                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                // Declining the cancel returns to scanning, for the
                                                // same reason as the code prompt's cancel button.
                                                mScannerView.resumeCameraPreview(ScannerActivity.this);
                                            }
                                        })
                                        .build();

                                dialog.show();
                            }
                        }
                    }else if(mMode == MODE_COLLECTION){
                        // Collection mode: only a shipping order paid in cash on delivery starts a
                        // face-to-face payment; every other case shows the reason and closes.
                        if (Order.STATUS_SHIPPING == order.getStatus()) {
                            // 发起支付
                            if (order.isPaymentCash()) {
                                collect(order.getSerial());
                            } else {
                                Toast.makeText(ScannerActivity.this, "该订单不是货到付款的", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        } else {
                            Toast.makeText(ScannerActivity.this, "该订单不在配送状态中", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                }
            }

            @Override
            public void onFail(String message) {
                // Any failed lookup closes the scanner.
                Toast.makeText(ScannerActivity.this, "查询订单失败", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Requests a payment QR code for the serial while a non-cancelable progress dialog is shown.
     * It then hands the QR text, the amount from the "result" field and the serial to
     * CollectionActivity under CollectionFragment's argument keys. The scanner finishes on every
     * outcome: error, failure or success.
     */
    void collect(String serial){
        // With cancelable false the user cannot dismiss the dialog, so each callback below must
        // dismiss it.
        final ProgressDialog dialog = ProgressDialog.show(this, null, "正在发起当面收款", false, false);
        Api.call(this, "GET", String.format("Order/getAlipayQr/%s", serial), null, null,new Api.Callback<Map>() {
            @Override
            public void onSuccess(Map responseMap) {
                dialog.dismiss();
                if( NetworkUtil.checkError(ScannerActivity.this, responseMap)){
                    finish();
                }else{
                    String qrCode = ParseUtil.parseString(responseMap, "qrCode");
                    double result = ParseUtil.parseDouble(responseMap, "result");

                    Intent intent = new Intent(ScannerActivity.this, CollectionActivity.class);
                    intent.putExtra(CollectionFragment.ARG_MATRIX, qrCode);
                    intent.putExtra(CollectionFragment.ARG_VALUE, result);
                    intent.putExtra(CollectionFragment.ARG_SERIAL, serial);
                    startActivity(intent);

                    // Finishing after starting CollectionActivity keeps the scanner out of the
                    // back stack.
                    finish();
                }
            }

            @Override
            public void onFail(String message) {
                dialog.dismiss();
                Toast.makeText(ScannerActivity.this, message, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Submits the typed pickup code together with the order's object id to complete the order for
     * the current shop. On success the order lists are notified and the scanner closes; on failure
     * only a toast is shown and the activity stays open.
     */
    private void finishOrder(final Order order, String code){
        final ProgressDialog dialog = ProgressDialog.show(this, null, "提交中", false, false);

        Map params = new HashMap();
        params.put("code", code);
        params.put("orderId", order.getObjectId());

        Api.call(this, "POST", String.format("OrderForm/finishOrder/%s/", UserManager.instance().getShopId()), null, params, new Api.Callback<Object>() {
            @Override
            public void onSuccess(Object responseObject) {

                dialog.dismiss();

                // A response that is not a Map counts as success; a Map counts as success only
                // when checkError finds no error.
                if( !(responseObject instanceof Map) || !NetworkUtil.checkError(ScannerActivity.this, (Map) responseObject)) {
                    Toast.makeText(ScannerActivity.this, "订单已完成", Toast.LENGTH_SHORT).show();

                    // Tells listening order lists that an order changed before this screen closes.
                    EventBus.getDefault().post(new OrdersFragment.OrderChangeEvent());

                    finish();

                }
            }

            @Override
            public void onFail(String message) {
                dialog.dismiss();

                Toast.makeText(ScannerActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts the order id to an action path whose %s placeholder receives the shop id, so
     * "OrderForm/cancelOrder/%s/" with shop id 7 becomes "OrderForm/cancelOrder/7/". Success is
     * judged the same way as in finishOrder.
     */
    private void doOrder(String url, final Order order){

        final ProgressDialog dialog = ProgressDialog.show(ScannerActivity.this, null, "提交中", false, false);
        HashMap paras = new HashMap();
        paras.put("orderId", order.getObjectId());
        Api.call(this, "POST", String.format(url, UserManager.instance().getShopId()), null, paras, new Api.Callback<Object>() {
            @Override
            public void onSuccess(Object responseObject) {
                dialog.dismiss();

                if( !(responseObject instanceof Map) || !NetworkUtil.checkError(ScannerActivity.this, (Map) responseObject) ){
                    Toast.makeText(ScannerActivity.this, "操作完成", Toast.LENGTH_SHORT).show();

                    EventBus.getDefault().post(new OrdersFragment.OrderChangeEvent());

                    finish();

                }
            }

            @Override
            public void onFail(String message) {
                // On failure the progress dialog goes away and the scanner stays open with a
                // toast.
                dialog.dismiss();
                Toast.makeText(ScannerActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
