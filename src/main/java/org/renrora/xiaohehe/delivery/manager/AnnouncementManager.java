/*
 * Keeps five lists of announcement maps, one per screen type, together with the time each list was
 * last replaced, and mirrors both into Hawk storage. The single instance loads every list and time
 * from storage when first requested, with an empty list and 0 as defaults. updateAnnouncement
 * replaces one list, stamps it with the current time and writes both values back. The two getters
 * read the in-memory copies by type, and reset clears memory and storage together.
 */
package org.renrora.xiaohehe.delivery.manager;

import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *
 * 消息公告管理
 */
public class AnnouncementManager {

    /**
     * Type codes selecting which list and timestamp the methods below act on.
     */
    public static final int INDEX = 0;
    public static final int MANIFEST = 1;
    public static final int SHOP = 2;
    public static final int ITEM = 3;
    public static final int ACCOUNT = 4;

    /**
     * Ten minutes in milliseconds: 10 × 60 × 1000 = 600,000.
     */
    public static final long BORDER_TIME = 10 * 60 * 1000;

    /**
     * Each type has one storage key for its list and a separate key for its time; reset removes
     * every one of these pairs.
     */
    private static final String KANNOUNCEMENT_INDEX = "kAnnouncementIndex";
    private static final String KANNOUNCEMENT_INDEX_TIME = "kAnnouncementIndexTime";

    private static final String KANNOUNCEMENT_MANIFEST = "kAnnouncementManifest";
    private static final String KANNOUNCEMENT_MANIFEST_TIME = "kAnnouncementManifestTime";
    private static final String KANNOUNCEMENT_SHOP = "kAnnouncementShop";

    private static final String KANNOUNCEMENT_SHOP_TIME = "kAnnouncementShopTime";
    private static final String KANNOUNCEMENT_ITEM = "kAnnouncementItem";
    private static final String KANNOUNCEMENT_ITEM_TIME = "kAnnouncementItemTime";
    private static final String KANNOUNCEMENT_ACCOUNT = "kAnnouncementAccount";
    private static final String KANNOUNCEMENT_ACCOUNT_TIME = "kAnnouncementAccountTime";

    private List<Map> mAnnouncementsIndex;
    private List<Map> mAnnouncementsManifest;
    private List<Map> mAnnouncementsShop;
    private List<Map> mAnnouncementsItem;
    private List<Map> mAnnouncementsAccount;
    private long      mAnnouncementsIndexTime;
    private long      mAnnouncementsManifestTime;
    private long      mAnnouncementsShopTime;
    private long      mAnnouncementsItemTime;
    private long      mAnnouncementsAccountTime;

    private static AnnouncementManager mInstance;

    @SuppressWarnings("unchecked")
    private AnnouncementManager() {
        // When nothing is stored yet, each list starts empty and each time at 0, meaning never
        // updated.
        mAnnouncementsIndex = Hawk.get(KANNOUNCEMENT_INDEX, new ArrayList<Map>());
        mAnnouncementsManifest = Hawk.get(KANNOUNCEMENT_MANIFEST, new ArrayList<Map>());
        mAnnouncementsShop = Hawk.get(KANNOUNCEMENT_SHOP, new ArrayList<Map>());
        mAnnouncementsItem = Hawk.get(KANNOUNCEMENT_ITEM, new ArrayList<Map>());
        mAnnouncementsAccount = Hawk.get(KANNOUNCEMENT_ACCOUNT, new ArrayList<Map>());

        mAnnouncementsIndexTime = Hawk.get(KANNOUNCEMENT_INDEX_TIME, 0L);
        mAnnouncementsManifestTime = Hawk.get(KANNOUNCEMENT_MANIFEST_TIME, 0L);
        mAnnouncementsShopTime = Hawk.get(KANNOUNCEMENT_SHOP_TIME, 0L);
        mAnnouncementsItemTime = Hawk.get(KANNOUNCEMENT_ITEM_TIME, 0L);
        mAnnouncementsAccountTime = Hawk.get(KANNOUNCEMENT_ACCOUNT_TIME, 0L);
    }

    /**
     * Creates the instance on first call, which is also when stored data is read.
     */
    public static AnnouncementManager instance() {
        if (mInstance == null)
            mInstance = new AnnouncementManager();
        return mInstance;
    }

    public void updateAnnouncement(List<Map> anns, int type) {
        // A null list is ignored, so the stored list and time stay as they were; a type outside
        // the five codes also changes nothing.
        if (anns == null)
            return;

        switch (type) {
            case INDEX:
                mAnnouncementsIndex = anns;
                // The time records when the list was saved locally, taken from the device clock
                // rather than from the announcements themselves.
                mAnnouncementsIndexTime = System.currentTimeMillis();
                // 保存本地
                Hawk.put(KANNOUNCEMENT_INDEX, anns);
                Hawk.put(KANNOUNCEMENT_INDEX_TIME, mAnnouncementsIndexTime);
                break;
            case MANIFEST:
                mAnnouncementsManifest = anns;
                mAnnouncementsManifestTime = System.currentTimeMillis();
                // 保存本地
                Hawk.put(KANNOUNCEMENT_MANIFEST, anns);
                Hawk.put(KANNOUNCEMENT_MANIFEST_TIME, mAnnouncementsManifestTime);
                break;
            case SHOP:
                mAnnouncementsShop = anns;
                mAnnouncementsShopTime = System.currentTimeMillis();
                // 保存本地
                Hawk.put(KANNOUNCEMENT_SHOP, anns);
                Hawk.put(KANNOUNCEMENT_SHOP_TIME, mAnnouncementsShopTime);
                break;
            case ITEM:
                mAnnouncementsItem = anns;
                mAnnouncementsItemTime = System.currentTimeMillis();
                // 保存本地
                Hawk.put(KANNOUNCEMENT_ITEM, anns);
                Hawk.put(KANNOUNCEMENT_ITEM_TIME, mAnnouncementsItemTime);
                break;
            case ACCOUNT:
                mAnnouncementsAccount = anns;
                mAnnouncementsAccountTime = System.currentTimeMillis();
                // 保存本地
                Hawk.put(KANNOUNCEMENT_ACCOUNT, anns);
                Hawk.put(KANNOUNCEMENT_ACCOUNT_TIME, mAnnouncementsAccountTime);
                break;
        }
    }

    public List<Map> getMainAnnouncements(int type) {
        // Any type outside 0 to 3 falls through to the account list, e.g. type 7 returns
        // mAnnouncementsAccount.
        return (type == INDEX) ? mAnnouncementsIndex : ((type == MANIFEST) ? mAnnouncementsManifest : ((type == SHOP) ? mAnnouncementsShop :
                ((type == ITEM) ? mAnnouncementsItem : mAnnouncementsAccount)));
    }

    public long getAnnouncementsTime(int type) {
        // Same mapping as getMainAnnouncements; the value is 0 after reset or before the first
        // update of that type.
        return (type == INDEX) ? mAnnouncementsIndexTime : ((type == MANIFEST) ? mAnnouncementsManifestTime : ((type == SHOP) ? mAnnouncementsShopTime :
                ((type == ITEM) ? mAnnouncementsItemTime : mAnnouncementsAccountTime)));
    }

    // 清空本地消息数据
    public void reset() {
        // Unlike a fresh load, reset leaves the lists null rather than empty, so
        // getMainAnnouncements returns null for a type until its next updateAnnouncement.
        mAnnouncementsIndex = null;
        mAnnouncementsManifest = null;
        mAnnouncementsShop = null;
        mAnnouncementsItem = null;
        mAnnouncementsAccount = null;

        mAnnouncementsIndexTime = 0L;
        mAnnouncementsManifestTime = 0L;
        mAnnouncementsShopTime = 0L;
        mAnnouncementsItemTime = 0L;
        mAnnouncementsAccountTime = 0L;

        Hawk.remove(KANNOUNCEMENT_INDEX, KANNOUNCEMENT_INDEX_TIME,
                KANNOUNCEMENT_MANIFEST, KANNOUNCEMENT_MANIFEST_TIME,
                KANNOUNCEMENT_SHOP, KANNOUNCEMENT_SHOP_TIME,
                KANNOUNCEMENT_ITEM, KANNOUNCEMENT_ITEM_TIME,
                KANNOUNCEMENT_ACCOUNT, KANNOUNCEMENT_ACCOUNT_TIME);
    }

}
