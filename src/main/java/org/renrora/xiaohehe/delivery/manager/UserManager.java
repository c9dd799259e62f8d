/*
 * Keeps the logged-in delivery user's profile, role, city selection, payout account and chat token
 * in one lazily created singleton, and mirrors fields into Hawk storage so the constructor can
 * restore them on the next start. Server maps arrive through update and updateAccount. Each
 * single-field updater writes its value to memory and to Hawk together. The static role checks,
 * such as isShopManager, combine hasLoggedIn with the stored type code. logout logs out of chat,
 * clears this store and announcements, unbinds push and then sends the user to the login screen.
 */
package org.renrora.xiaohehe.delivery.manager;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.orhanobut.hawk.Hawk;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Map;

import org.renrora.xiaohehe.delivery.activity.profile.LoginActivity;
import org.renrora.xiaohehe.delivery.activity.profile.ProfileActivity;
import org.renrora.xiaohehe.delivery.rongapi.RongUtil;
import org.renrora.xiaohehe.delivery.utils.ParseUtil;

/**
 * 用户信息管理类
 */
public class UserManager {
    /**
     * Role codes compared with the "type" value that update stores; isCityAssistant also accepts
     * code 8.
     */
    public static final int TYPE_EMPLOYEE = 1;
    public static final int TYPE_SHOP_MANAGER = 2;
    public static final int TYPE_CITY_ASSISTANT = 3;
    public static final int TYPE_CITY_MANAGER = 4;
    public static final int TYPE_SUPPLIER = 8;
    /**
     * Default category when Hawk holds no value under kCategory.
     */
    public static final String CATEGORY_CAMPUS = "校园";

    /**
     * Hawk storage keys; the constructor reads back under the same names that the update methods
     * write.
     */
    private static final String KEY_REGISTERD_PUSH_ID = "key_push_id";
    private static final String kUserObjectId = "kUserObjectId";
    private static final String kUserToken = "kUserToken";
    private static final String kUserMobilePhoneNumber = "kUserMobilePhoneNumber";
    private static final String kUserName = "kUserName";
    private static final String kUserShopId = "kUserShopId";
    private static final String kSupplierId = "kSupplierId";
    private static final String kUserCity = "kUserCity";
    private static final String kCitiesIds = "kCitiesIds";
    private static final String kCitiesNames = "kCitiesNames";
    private static final String kUserPwdChanged = "kPwdChanged";
    private static final String kUserType = "kUserType";
    private static final String kUserAlipay = "kUserAlipay";
    private static final String kUserAlipayName = "kUserAlipayName";
    private static final String kAccountPoint = "kAccountPoint";
    private static final String kAccountAlipay = "kAccountAlipay";
    private static final String kAccountCash = "kAccountCash";
    private static final String kCategory = "kCategory";
    private static final String kThunder = "kThunder";
    private static final String kRongToken = "kRongToken";
    private static final String kUnreadCount = "kUnreadCount";
    private static final String KEY_SELECTED_CITY_INDEX = "key_selected_city_index";

    private String userId;
    private String userName;
    private String mobilePhoneNumber;
    private String shopId;
    private String supplierId;
    private int userType;
    private String alipayName;
    private String alipayAccount;
    private String city;
    private ArrayList<String> mCitiesIds;
    private ArrayList<String> mCitiesNames;
    private int pwdChanged;
    private String category;
    private String thunder;

    /**
     * Account balances are not read in the constructor, so after a restart they stay 0 or null
     * until updateAccount runs.
     */
    private double accountPoint;
    private String accountAlipay;
    private double accountCash;
    private String rongToken;
    private int unReadCount;
    private int mSelectedCityIndex;
    /**
     * Created on the first call to instance() and reused afterwards; reset clears its fields but
     * keeps the same object.
     */
    private static UserManager sInstance = null;

    public static UserManager instance() {
        if (null == sInstance) {
            sInstance = new UserManager();
        }
        return sInstance;
    }

    /**
     * Keys read with a plain Hawk.get come back null when never stored, which is what makes
     * hasLoggedIn false on a fresh install. The other keys fall back to their given defaults: for
     * example, category becomes CATEGORY_CAMPUS and both city lists start empty.
     */
    private UserManager() {
        userId = Hawk.get(kUserObjectId);
        userName = Hawk.get(kUserName);
        mobilePhoneNumber = Hawk.get(kUserMobilePhoneNumber);
        shopId = Hawk.get(kUserShopId);
        supplierId = Hawk.get(kSupplierId);
        city = Hawk.get(kUserCity);
        pwdChanged = Hawk.get(kUserPwdChanged, 0);
        userType = Hawk.get(kUserType, 0);
        thunder = Hawk.get(kThunder, "");
        alipayName = Hawk.get(kUserAlipayName, "");
        alipayAccount = Hawk.get(kUserAlipay, "");
        mSelectedCityIndex = Hawk.get(KEY_SELECTED_CITY_INDEX, 0);
        mCitiesIds = Hawk.get(kCitiesIds, new ArrayList<String>());
        mCitiesNames = Hawk.get(kCitiesNames, new ArrayList<String>());
        category = Hawk.get(kCategory, CATEGORY_CAMPUS);
        rongToken = Hawk.get(kRongToken);
        unReadCount = Hawk.get(kUnreadCount, 0);
    }

    /**
     * A null map changes nothing. Otherwise all six fields are overwritten even when a key is
     * absent, and every value is persisted in one chained commit.
     */
    public void update(Map userInfo) {
        if (null != userInfo) {
            userId = ParseUtil.parseString(userInfo, "employeeId");
            userName = ParseUtil.parseString(userInfo, "name");
            shopId = ParseUtil.parseString(userInfo, "shopId", "");
            userType = ParseUtil.parseInt(userInfo, "type");
            supplierId = ParseUtil.parseString(userInfo, "supplier");
            pwdChanged = ParseUtil.parseInt(userInfo, "pwdChanged");

            // The chain collects all six puts and writes them when commit is called.
            Hawk.chain().put(kUserObjectId, userId)
                    .put(kUserName, userName)
                    .put(kUserShopId, shopId)
                    .put(kUserType, userType)
                    .put(kUserPwdChanged, pwdChanged)
                    .put(kSupplierId, supplierId).commit();
        }
    }

    /**
     * Stored as given, including null; reset clears it again.
     */
    public void updateRongToken(String token) {
        rongToken = token;
        Hawk.put(kRongToken, rongToken);
    }

    public void updateUnreadCount(int count) {
        unReadCount = count;
        Hawk.put(kUnreadCount, count);
    }

    /**
     * A null number is ignored and the previous one is kept; an empty string is stored.
     */
    public void updateMobilePhoneNumber(String mobilePhoneNumber) {
        if (null != mobilePhoneNumber) {
            this.mobilePhoneNumber = mobilePhoneNumber;
            Hawk.put(kUserMobilePhoneNumber, mobilePhoneNumber);
        }
    }

    public void updateCity(String city) {
        if (null != city) {
            this.city = city;
            Hawk.put(kUserCity, city);
        }
    }

    /**
     * Kept in memory and in storage so the chosen city survives a restart; reset leaves it in
     * place.
     */
    public void updateCityIndex(int index) {
        mSelectedCityIndex = index;
        Hawk.put(KEY_SELECTED_CITY_INDEX, index);
    }

    /**
     * The caller's list object itself becomes the field. Later changes made to that list show up
     * in getmCitiesIds, but they reach storage only through another call here.
     */
    public void updateCitiesIds(ArrayList<String> cities) {
        mCitiesIds = cities;
        Hawk.put(kCitiesIds, cities);
    }

    public void updateCitiesNames(ArrayList<String> cities) {
        mCitiesNames = cities;
        Hawk.put(kCitiesNames, cities);
    }

    /**
     * hehepoint and withdraw become doubles, and alipay falls back to an empty string.
     */
    public void updateAccount(Map accountInfo) {
        accountPoint = ParseUtil.parseDouble(accountInfo, "hehepoint");
        accountAlipay = ParseUtil.parseString(accountInfo, "alipay", "");
        accountCash = ParseUtil.parseDouble(accountInfo, "withdraw");

        Hawk.chain().put(kAccountPoint, accountPoint)
                .put(kAccountAlipay, accountAlipay)
                .put(kAccountCash, accountCash).commit();
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getMobilePhoneNumber() {
        return mobilePhoneNumber;
    }

    public String getShopId() {
        return shopId;
    }

    public String getCity() {
        return city;
    }

    /**
     * True only for the exact value 1. For example, a server pwdChanged of 1 keeps this true until
     * setPwdChanged stores 0.
     */
    public boolean shouldChangePwd() {
        return 1 == pwdChanged;
    }

    public void setPwdChanged() {
        pwdChanged = 0;
        Hawk.put(kUserPwdChanged, pwdChanged);
    }

    public double getAccountPoint() {
        return accountPoint;
    }

    public String getAccountAlipay() {
        return accountAlipay;
    }

    public double getAccountCash() {
        return accountCash;
    }

    public int getUserType() {
        return userType;
    }

    public String getAlipayAccount() {
        return alipayAccount;
    }

    public String getAlipayName() {
        return alipayName;
    }

    /**
     * Replaces only the account, not the name, and accepts null or empty input, unlike
     * storeAlipayAccount.
     */
    public void setAlipayAccount(String alipayAccount) {
        this.alipayAccount = alipayAccount;
        Hawk.put(kUserAlipay, alipayAccount);
    }

    public String getRongToken() {
        return rongToken;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    /**
     * Both logout callbacks pass an empty string here. getPushId also returns an empty string when
     * nothing was stored, so the two states read the same.
     */
    public void setPushId(String id) {
        Hawk.put(KEY_REGISTERD_PUSH_ID, id);
    }

    public String getPushId() {
        return Hawk.get(KEY_REGISTERD_PUSH_ID, "");
    }

    public String getThunder() {
        return thunder;
    }

    public ArrayList<String> getmCitiesIds() {
        return mCitiesIds;
    }

    public ArrayList<String> getmCitiesNames() {
        return mCitiesNames;
    }

    public String getCategory() {
        return category;
    }

    public String getSupplierId() {
        return supplierId;
    }

    public boolean isCampus() {
        return false;
    }


    /**
     * Logged in means a non-null user id, taken from employeeId in update and cleared by reset.
     */
    public static boolean hasLoggedIn() {
        return null != instance().getUserId();
    }

    public static boolean isShopManager() {
        return hasLoggedIn() && TYPE_SHOP_MANAGER == instance().getUserType();
    }

    public int getSelectedCityIndex() {
        return mSelectedCityIndex;
    }

    public static boolean isCityManager() {
        return hasLoggedIn() && TYPE_CITY_MANAGER == instance().getUserType();
    }

    /**
     * Supplier accounts (type 8) pass this check as well as type 3.
     */
    public static boolean isCityAssistant() {
        return hasLoggedIn() &&
                (TYPE_CITY_ASSISTANT == instance().getUserType() ||
                        TYPE_SUPPLIER == instance().getUserType());
    }

    public static boolean isEmployee() {
        return hasLoggedIn() && TYPE_EMPLOYEE == instance().getUserType();
    }

    /**
     * isSender and isThunder split employees by thunder. TextUtils.isEmpty treats null and ""
     * alike, so an employee whose thunder is "" is a sender, while any non-empty value makes them
     * a thunder; no employee is both.
     */
    public static boolean isSender() {
        return hasLoggedIn() && TYPE_EMPLOYEE == instance().getUserType() &&
                TextUtils.isEmpty(instance().getThunder());
    }

    public static boolean isThunder() {
        return hasLoggedIn() && TYPE_EMPLOYEE == instance().getUserType() &&
                !TextUtils.isEmpty(instance().getThunder());
    }


    /**
     * A null activity does nothing. Otherwise the order is: chat logout, then this store and
     * announcements are cleared, then push is re-registered, then the login screen opens,
     * LoggedOutEvent is posted and the current activity finishes.
     */
    public static void logout(Activity activity) {
        if (null != activity) {
            RongUtil.logout();
            UserManager.instance().reset();
            AnnouncementManager.instance().reset();
            //以"*"账号注册，解绑推送账号
            XGPushManager.registerPush(activity, "*",
                    new XGIOperateCallback() {
                        @Override
                        public void onSuccess(Object data, int flag) {
                            Log.d("TPush", "解绑成功，设备token为：" + data);
                            // The push id is cleared on success and on failure alike, so a failed
                            // unbind still leaves no stored id.
                            UserManager.instance().setPushId("");
                        }

                        @Override
                        public void onFail(Object data, int errCode, String msg) {
                            Log.d("TPush", "解绑失败，错误码：" + errCode + ",错误信息：" + msg);
                            UserManager.instance().setPushId("");

                        }
                    });
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivity(intent);
            EventBus.getDefault().post(new ProfileActivity.LoggedOutEvent());
            activity.finish();
        }
    }

    /**
     * Saves nothing unless both name and account are non-empty, so a half-filled form keeps the
     * previous pair.
     */
    public void storeAlipayAccount(String name, String account) {
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(account)) {
            alipayAccount = account;
            alipayName = name;
            Hawk.chain().put(kUserAlipayName, alipayName)
                    .put(kUserAlipay, alipayAccount)
                    .commit();
        }
    }

    /**
     * userId becomes null, so hasLoggedIn and every role predicate return false afterwards. type
     * and pwdChanged drop to 0, and the listed keys leave storage, so a restart stays logged out.
     */
    private void reset() {
        userId = null;
        mobilePhoneNumber = null;
        userName = null;
        shopId = null;
        city = null;
        alipayAccount = null;
        alipayName = null;
        thunder = null;
        rongToken = null;
        userType = 0;
        pwdChanged = 0;
        accountCash = 0;
        unReadCount = 0;
        Hawk.remove(kUserObjectId, kUserToken, kUserMobilePhoneNumber, kUserName, kUserShopId, kUserType,
                kThunder, kUserPwdChanged, kUserAlipay, kUserAlipayName, kCategory, kRongToken, kUnreadCount);
    }
}
