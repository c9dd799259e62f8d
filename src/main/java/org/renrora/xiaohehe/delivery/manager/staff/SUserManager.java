/*
 * Holds a separate staff session in a lazily created singleton backed by Hawk under its own keys.
 * The session covers an id, a session token, a phone number, four order counters, a voucher count,
 * sign-in points and two web URLs. The constructor restores every field, each update method parses
 * one server map and persists what it parsed, and reset clears memory and storage in matching
 * groups. init must supply the login activity class before checkLogin can open it, and logout
 * wipes WebView cookies before resetting.
 */
package org.renrora.xiaohehe.delivery.manager.staff;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.orhanobut.hawk.Hawk;

import java.util.Map;

import org.renrora.xiaohehe.delivery.utils.ParseUtil;

public class SUserManager {
    /**
     * The prefixed names keep these entries apart from UserManager's in the same Hawk storage, for
     * example kSUserObjectId versus kUserObjectId.
     */
    private static final String kUserObjectId = "kSUserObjectId";
    private static final String kUserSessionToken = "kSUserSessionToken";
    private static final String kUserMobilePhoneNumber = "kSUserMobilePhoneNumber";
    private static final String kUserOrder1 = "kSUserOrder1";
    private static final String kUserOrder2 = "kSUserOrder2";
    private static final String kUserOrder3 = "kSUserOrder3";
    private static final String kUserOrder4 = "kSUserOrder4";
    private static final String kApplyUrl = "kApplyUrl";
    private static final String kUserVoucher = "kUserVoucher";

    private static final String kTotalPoints = "kSTotalPoints";
    private static final String kNeedSignIn = "kSNeedSignIn";
    private static final String kSignInDays = "kSSignInDays";
    private static final String kSignInDesc = "kSSignInDesc";
    private static final String kPointUrl = "kSPointUrl";

    private String userId;
    private String sessionToken;
    private String mobilePhoneNumber;
    private int order1;
    private int order2;
    private int order3;
    private int order4;
    private int voucher;

    private int totalPoints;
    private boolean needSignIn;
    private int signInDays;
    private String signInDesc;
    private String pointsUrl;
    private String applyUrl;

    private static SUserManager sInstance = null;
    /**
     * Set by init and used as the target of checkLogin's intent, so init has to run before the
     * first checkLogin.
     */
    private static Class sLoginClass;

    public static void init(Class loginClass) {
        sLoginClass = loginClass;
    }

    /**
     * Id, token, phone, description and URLs come back null when never stored; the counters
     * default to 0 and needSignIn to false.
     */
    private SUserManager() {
        userId = Hawk.get(kUserObjectId);
        sessionToken = Hawk.get(kUserSessionToken);
        mobilePhoneNumber = Hawk.get(kUserMobilePhoneNumber);

        order1 = Hawk.get(kUserOrder1, 0);
        order2 = Hawk.get(kUserOrder2, 0);
        order3 = Hawk.get(kUserOrder3, 0);
        order4 = Hawk.get(kUserOrder4, 0);
        voucher = Hawk.get(kUserVoucher, 0);

        totalPoints = Hawk.get(kTotalPoints, 0);
        needSignIn = Hawk.get(kNeedSignIn, false);
        signInDays = Hawk.get(kSignInDays, 0);
        signInDesc = Hawk.get(kSignInDesc);
        pointsUrl = Hawk.get(kPointUrl);
        applyUrl = Hawk.get(kApplyUrl);
    }

    public static SUserManager instance() {
        if (null == sInstance) {
            sInstance = new SUserManager();

        }
        return sInstance;
    }

    public String getUserId() {
        return userId;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public String getMobilePhoneNumber() {
        return mobilePhoneNumber;
    }

    /**
     * Each parse passes the current field value as the third argument, the same fallback slot that
     * updateApply and updatePoints use for their URLs. A null map leaves everything untouched.
     */
    public void update(Map userInfo) {
        if (null != userInfo) {
            userId = ParseUtil.parseString(userInfo, "id", userId);
            sessionToken = ParseUtil.parseString(userInfo, "token", sessionToken);
            mobilePhoneNumber = ParseUtil.parseString(userInfo, "mobile", mobilePhoneNumber);

            Hawk.chain().put(kUserObjectId, userId)
                    .put(kUserSessionToken, sessionToken)
                    .put(kUserMobilePhoneNumber, mobilePhoneNumber)
                    .commit();
        }
    }

    public int getOrder1() {
        return order1;
    }

    public int getOrder2() {
        return order2;
    }

    public int getOrder3() {
        return order3;
    }

    public int getOrder4() {
        return order4;
    }

    /**
     * Server keys "1" to "4" fill order1 to order4 in that order. For example,
     * {"1":3,"2":5,"3":0,"4":1} gives counts 3, 5, 0 and 1, all persisted in one commit.
     */
    public void updateOrder(Map orderInfo) {
        if (null != orderInfo) {
            order1 = ParseUtil.parseInt(orderInfo, "1");
            order2 = ParseUtil.parseInt(orderInfo, "2");
            order3 = ParseUtil.parseInt(orderInfo, "3");
            order4 = ParseUtil.parseInt(orderInfo, "4");

            Hawk.chain().put(kUserOrder1, order1)
                    .put(kUserOrder2, order2)
                    .put(kUserOrder3, order3)
                    .put(kUserOrder4, order4)
                    .commit();
        }
    }

    public int getVoucher() {
        return voucher;
    }

    /**
     * Reads the count key; a null map keeps the previous voucher.
     */
    public void updateVoucher(Map orderInfo) {
        if (null != orderInfo) {
            voucher = ParseUtil.parseInt(orderInfo, "count");

            Hawk.put(kUserVoucher, voucher);
        }
    }

    public String getApplyUrl() {
        return applyUrl;
    }

    public void updateApply(Map orderInfo) {
        if (null != orderInfo) {
            applyUrl = ParseUtil.parseString(orderInfo, "url", applyUrl);
            Hawk.put(kApplyUrl, applyUrl);
        }
    }

    public int getTotalPoints() {
        return totalPoints;
    }

    public boolean isNeedSignIn() {
        return needSignIn;
    }

    public int getSignInDays() {
        return signInDays;
    }

    public String getSignInDesc() {
        return signInDesc;
    }

    public String getPointsUrl() {
        return pointsUrl;
    }

    /**
     * needSignIn is the inverse of punched: punched true means today's sign-in is done, so
     * needSignIn becomes false. The desc parse has no fallback argument, while url passes the
     * current pointsUrl.
     */
    public void updatePoints(Map orderInfo) {
        if (null != orderInfo) {
            totalPoints = ParseUtil.parseInt(orderInfo, "points");
            needSignIn = !ParseUtil.parseBoolean(orderInfo, "punched");
            signInDays = ParseUtil.parseInt(orderInfo, "days");
            signInDesc = ParseUtil.parseString(orderInfo, "desc");
            pointsUrl = ParseUtil.parseString(orderInfo, "url", pointsUrl);

            Hawk.chain().put(kTotalPoints, totalPoints)
                    .put(kNeedSignIn, needSignIn)
                    .put(kSignInDays, signInDays)
                    .put(kSignInDesc, signInDesc)
                    .put(kPointUrl, pointsUrl)
                    .commit();
        }
    }

    /**
     * Logged in means a non-null userId, either restored at start or set by update.
     */
    public static boolean hasLoggedIn() {

        return null != instance().getUserId();
    }

    /**
     * When logged out, opens the login screen and returns false so the caller can stop; the
     * current activity is not finished.
     */
    public static boolean checkLogin(Activity activity) {
        boolean hasLoggedIn = hasLoggedIn();

        if (!hasLoggedIn) {
            Intent intent = new Intent(activity, sLoginClass);
            activity.startActivity(intent);
        }

        return hasLoggedIn;
    }

    /**
     * A null activity skips everything, including the logout. A null loginIntent still logs out
     * but opens no screen.
     */
    public static void tokenOverdue(Activity activity, Intent loginIntent) {
        if (null != activity) {
            logout(activity);
            if (null != loginIntent) {
                activity.startActivity(loginIntent);
            }
        }
    }

    public static void logout(Context context) {
        // createInstance runs first because older Android versions need a CookieSyncManager before
        // CookieManager is used. removeAllCookie then drops every WebView cookie the app holds.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();

        SUserManager.instance().reset();
    }

    /**
     * Clears every field to the same default the constructor gives when storage is empty and
     * removes each matching key. hasLoggedIn therefore turns false at once and stays false after a
     * restart.
     */
    private void reset() {
        userId = null;
        sessionToken = null;
        mobilePhoneNumber = null;
        Hawk.remove(kUserObjectId, kUserSessionToken, kUserMobilePhoneNumber);

        order1 = 0;
        order2 = 0;
        order3 = 0;
        order4 = 0;
        Hawk.remove(kUserOrder1, kUserOrder2, kUserOrder3, kUserOrder4);

        voucher = 0;
        Hawk.remove(kUserVoucher);

        applyUrl = null;
        Hawk.remove(kApplyUrl);

        totalPoints = 0;
        needSignIn = false;
        signInDays = 0;
        signInDesc = null;
        pointsUrl = null;
        Hawk.remove(kTotalPoints, kNeedSignIn, kSignInDays, kSignInDesc, kPointUrl);
    }
}
