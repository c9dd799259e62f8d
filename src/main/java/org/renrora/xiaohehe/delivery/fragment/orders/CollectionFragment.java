/*
 * Shows the amount due and a QR code for the given content string, and lets the user confirm or
 * abandon the payment. newInstance packs the content, amount and serial into the arguments, and
 * onCreate reads them back. initView prints the amount and waits for the first layout to make the
 * image view square, then starts refresh. refresh renders the QR code with a logo on a background
 * thread and posts it to the view. The finished button asks the server for the payment state by
 * serial; cancel asks for confirmation before finishing the activity.
 */
package org.renrora.xiaohehe.delivery.fragment.orders;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import de.greenrobot.event.EventBus;

import java.util.Map;

import org.renrora.xiaohehe.delivery.R;
import org.renrora.xiaohehe.delivery.api.Api;
import org.renrora.xiaohehe.delivery.base.BaseFragment;
import org.renrora.xiaohehe.delivery.utils.FormatUtil;
import org.renrora.xiaohehe.delivery.utils.NetworkUtil;

public class CollectionFragment extends BaseFragment {

    public static final String ARG_MATRIX = "ARG_MATRIX";

    public static final String ARG_VALUE = "ARG_VALUE";

    public static final String ARG_SERIAL = "ARG_SERIAL";

    /**
     * Keeping the values in the arguments Bundle lets them survive fragment recreation; onCreate
     * copies them into the fields.
     */
    public static CollectionFragment newInstance(String matrix, double value, String serialNumber) {
        CollectionFragment fragment = new CollectionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MATRIX, matrix);
        args.putDouble(ARG_VALUE, value);
        args.putString(ARG_SERIAL, serialNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override protected int getLayoutResource() {
        return R.layout.fragment_collection;
    }

    /**
     * Content encoded into the QR code.
     */
    String mMatrixString;

    /**
     * Amount shown in the price label.
     */
    double mValue;

    /**
     * Serial placed into the payment-check URL in query.
     */
    String mSerial;

    /**
     * Written on the worker thread in refresh and read by the runnable posted to mMatrix.
     */
    Bitmap mBitmap;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, the strings stay null and the amount stays 0.
        if (getArguments() != null) {
            mMatrixString = getArguments().getString(ARG_MATRIX);
            mValue = getArguments().getDouble(ARG_VALUE);
            mSerial = getArguments().getString(ARG_SERIAL);
        }
    }

    @Bind(R.id.price) TextView mPrice;
    @Bind(R.id.matrix) ImageView mMatrix;

    @Override protected void initView(View view) {
        mPrice.setText("订单需支付：￥" + FormatUtil.parseMoney(mValue));
        ViewTreeObserver vto = mMatrix.getViewTreeObserver();
        // The image view's width is only known after layout, so sizing waits for the first global
        // layout pass.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                int width = mMatrix.getWidth();
                ViewGroup.LayoutParams params = mMatrix.getLayoutParams();
                // Setting the height equal to the measured width makes the view square; a width of
                // 840 px gives an 840 x 840 view.
                params.height = width;

                mMatrix.setLayoutParams(params);
                // Removing the listener makes this run once; setLayoutParams starts another layout
                // pass, which would otherwise call refresh again.
                mMatrix.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                refresh();
            }
        });
    }

    @OnClick(R.id.finished) void onFinishedClicked() {
        query();
    }

    @OnClick(R.id.canceled) void onCanceledClicked() {
        // Confirming finishes the host activity. The negative button only closes the dialog.
        new AlertDialog.Builder(getActivity()).setMessage("是否放弃扫码支付？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        getActivity().finish();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    void refresh() {
        // Size is the screen width minus 40 dp on each side. On a 1080 px screen at density 3.0,
        // 40 dp is 120 px, so the size is 1080 - 240 = 840.
        final int size = getResources().getDisplayMetrics().widthPixels -
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics()) * 2;

        // Encoding runs off the main thread; the finished bitmap goes back to the UI thread
        // through mMatrix.post.
        new Thread(new Runnable() {
            @Override public void run() {

                //生成二维码
                try {
                    mBitmap = create2DCode(mMatrixString, size);
                } catch (WriterException e) {
                    // On a WriterException, mBitmap keeps its earlier value, which is null on
                    // first use, so no image is set.
                    e.printStackTrace();
                }

                if (mBitmap != null) {
                    mMatrix.post(new Runnable() {
                        @Override public void run() {
                            mMatrix.setImageBitmap(mBitmap);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 生成二维码Bitmap
     *
     * @param content 内容
     * @param widthAndHeight 宽高
     * @return 生产好的bitmap
     * @throws WriterException
     */
    public Bitmap create2DCode(String content, int widthAndHeight) throws WriterException {
        // ZXing can return a matrix larger than requested when the size is below the code's
        // minimum, so the real width and height are read back from it.
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        BitMatrix matrix = multiFormatWriter.encode(content,
                BarcodeFormat.QR_CODE,
                widthAndHeight,
                widthAndHeight);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // The array starts as all 0, which is fully transparent; set modules become opaque black
        // at the row-major index y * width + x. For example, x=3, y=2 with width 840 gives 1683.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = 0xff000000;
                }
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        // The logo is decoded from resources on every call and drawn into the centre of the QR
        // bitmap.
        Bitmap logoImage = BitmapFactory.decodeResource(getResources(), R.drawable.alipay);
        // draws onto bitmap in place
        addLogo(bitmap, logoImage);
        return bitmap;
    }

    /**
     * 给二维码加上logo碎花
     */
    private static Bitmap addLogo(Bitmap qrBitmap, Bitmap logoBitmap) {
        // A null or zero-sized QR bitmap gives null; a missing logo returns the QR bitmap
        // unchanged.
        if (qrBitmap == null) {
            return null;
        }
        if (logoBitmap == null) {
            return qrBitmap;
        }
        int qrBitmapWidth = qrBitmap.getWidth();
        int qrBitmapHeight = qrBitmap.getHeight();
        int logoBitmapWidth = logoBitmap.getWidth();
        int logoBitmapHeight = logoBitmap.getHeight();
        if (qrBitmapWidth == 0 || qrBitmapHeight == 0) {
            return null;
        }
        if (logoBitmapWidth != 0 && logoBitmapHeight != 0) {
            // Scales the logo to one eighth of the QR width. An 840 px QR with a 210 px logo gives
            // 840 / 8 / 210 = 0.5.
            float scaleSize = qrBitmapWidth * 1.0f / 8 / logoBitmapWidth;
            try {
                Canvas canvas = new Canvas(qrBitmap);
                // save and restore keep the scaling from affecting anything drawn later on this
                // canvas.
                canvas.save(Canvas.MATRIX_SAVE_FLAG);
                canvas.scale(scaleSize, scaleSize, qrBitmapWidth / 2, qrBitmapHeight / 2);
                // The logo is placed centred at its unscaled size and then shrunk around the
                // centre, so it stays centred. In the example it is drawn at (315, 315) and ends
                // up 105 px wide around (420, 420).
                canvas.drawBitmap(logoBitmap,
                        (qrBitmapWidth - logoBitmapWidth) / 2,
                        (qrBitmapHeight - logoBitmapHeight) / 2,
                        null);
                canvas.restore();
            } catch (Exception e) {
                // Any drawing failure makes the method return null.
                qrBitmap = null;
                e.getStackTrace();
            }
        }

        return qrBitmap;
    }

    /**
     * Sends a GET to Order/checkAlipay/<serial> with no parameters, behind a non-cancellable
     * progress dialog.
     */
    private void query() {
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), null, "正在查询付款状态", false, false);
        Api.call(getActivity(),
                "GET",
                String.format("Order/checkAlipay/%s", mSerial),
                null, null,
                new Api.Callback<Map>() {

                    @Override
                    public void onSuccess(Map result) {
                        // Responses that arrive after the fragment is detached or its view
                        // destroyed are ignored.
                        if (getActivity() == null || isViewDestoryed) {
                            return;
                        }

                        dialog.dismiss();
                        if (!NetworkUtil.checkError(getActivity(), result)) {
                            // Only a result that contains a "Success" key counts as paid.
                            // Otherwise the dialog just closes and the user can ask again.
                            if (result.containsKey("Success")) {
                                Toast.makeText(getActivity(), "订单已付款完成", Toast.LENGTH_SHORT).show();
                                getActivity().finish();
                                // After finishing the activity, posts OrderChangeEvent on the
                                // default EventBus so that subscribers learn the order changed.
                                EventBus.getDefault().post(new OrdersFragment.OrderChangeEvent());
                            }
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        if (getActivity() == null || isViewDestoryed) {
                            return;
                        }

                        dialog.dismiss();
                        // Shows the failure message from the API layer; the user can press
                        // finished again to retry.
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
