/*
 * Maps payment type codes to the types the app supports and to display names. Six codes are
 * defined, but filtering keeps only alipay, wechat and cash.
 */
package org.renrora.xiaohehe.delivery.utils;

import java.util.ArrayList;
import java.util.List;

public class PaymentUtil {

    public static final String TYPE_WECHAT = "wechat";
    public static final String TYPE_ALIPAY = "alipay";
    public static final String TYPE_CASH = "cash";
    public static final String TYPE_F2F="f2f";
    public static final String TYPE_BESTPAY="bestpay";
    public static final String TYPE_ONLINE = "online";

    public static List<String> filterPaymentTypeList(List<String> paymentTypeList) {
        List<String> supportedPaymentList = new ArrayList<>();
        supportedPaymentList.add(TYPE_ALIPAY);
        supportedPaymentList.add(TYPE_WECHAT);
        supportedPaymentList.add(TYPE_CASH);
        // The output follows the supported order, not the input order, so [cash, wechat, bestpay]
        // gives [wechat, cash]. Duplicates in the input appear once, and a null input list throws
        // NullPointerException.
        List<String> filteredTypeList = new ArrayList<>(supportedPaymentList.size());
        for (String type : supportedPaymentList) {
            if (paymentTypeList.contains(type)) {
                filteredTypeList.add(type);
            }
        }
        return filteredTypeList;
    }

    /**
     * Translates each code into a Chinese label; for example, cash becomes the label for cash on
     * delivery and f2f the one for Alipay QR-code payment. Unknown codes, including null, come
     * back unchanged.
     */
    public static String getPaymentName(String type) {
        if (TYPE_ALIPAY.equals(type)) {
            type = "支付宝钱包支付";
        } else if (TYPE_WECHAT.equals(type)) {
            type = "微信支付";
        } else if (TYPE_CASH.equals(type)) {
            type = "货到付款";
        } else if (TYPE_ONLINE.equals(type)) {
            type = "在线支付";
        } else if (TYPE_F2F.equals(type)) {
            type = "支付宝扫码支付";
        } else if(TYPE_BESTPAY.equals(type)){
            type="翼支付";
        }
        return type;
    }

}
