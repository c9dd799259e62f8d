package org.renrora.xiaohehe.delivery.data.shop;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import org.renrora.xiaohehe.delivery.utils.ParseUtil;

/**
 * The shop's editable settings, read with the same keys ShopInfoFragment sends to editShop.
 * Amounts arrive in cents and are kept in whole units.
 */
public class ShopInfo implements Serializable {

  /**
   * The delivery option that means "deliver right away" instead of a time slot.
   */
  public static final String OPTION_IMMEDIATE = "立即配送";
  /**
   * Label of the trailing row of the time slot list, which adds a slot.
   */
  public static final String OPTION_ADD = "新增配送时间";

  private String bulletin;
  private int required;
  private int fees;
  private String open;
  private String mobile;
  private String desc;
  private String qq;
  private boolean cash;
  private boolean online;
  private int status;
  /**
   * Created with the object, so parse can fill it and getOptions never returns null.
   */
  private DeliveryOptions options = new DeliveryOptions();

  public static ShopInfo parse(Map item) {
    if (item == null) {
      return null;
    }

    ShopInfo model = new ShopInfo();

    model.bulletin = ParseUtil.parseString(item, "bulletin", "");
    // Integer division truncates: 1550 cents reads as 15.
    model.required = ParseUtil.parseInt(item, "require") / 100;
    model.fees = ParseUtil.parseInt(item, "fees") / 100;
    model.open = ParseUtil.parseString(item, "open", "");
    model.mobile = ParseUtil.parseString(item, "mobile", "");
    model.desc = ParseUtil.parseString(item, "desc", "");
    model.qq = ParseUtil.parseString(item, "qq", "");
    model.cash = ParseUtil.parseBoolean(item, "cash");
    model.online = ParseUtil.parseBoolean(item, "online");
    model.status = ParseUtil.parseInt(item, "status");

    // options are written as "立即配送#&09:00-10:00#": entries joined with '&', each ending in '#'
    String[] entries = ParseUtil.parseString(item, "options", "").split("&");
    for (String entry : entries) {
      // Only one trailing '#' is removed: "09:00-10:00#" becomes "09:00-10:00".
      String option = entry.endsWith("#") ? entry.substring(0, entry.length() - 1) : entry;
      // The immediate option only sets the flag and is never listed as a slot.
      if (OPTION_IMMEDIATE.equals(option)) {
        model.options.deliveryImm = true;
      } else if (!TextUtils.isEmpty(option)) {
        model.options.options.add(option);
      }
    }
    // Added after all parsed slots, so it is always the last row, even when there are no slots.
    model.options.options.add(OPTION_ADD);

    return model;
  }


  public String getBulletin() {
    return bulletin;
  }

  /**
   * Order amount from which delivery is free, in whole units.
   */
  public int getRequired() {
    return required;
  }

  /**
   * Delivery fee, in whole units.
   */
  public int getFees() {
    return fees;
  }

  /**
   * Opening hours as "HH:mm-HH:mm".
   */
  public String getOpen() {
    return open;
  }

  public String getMobile() {
    return mobile;
  }

  public String getDesc() {
    return desc;
  }

  public String getQq() {
    return qq;
  }

  public boolean isCash() {
    return cash;
  }

  public boolean isOnline() {
    return online;
  }

  /**
   * 1 when the shop is open for orders.
   */
  public int getStatus() {
    return status;
  }

  public DeliveryOptions getOptions() {
    return options;
  }

  /**
   * When the shop delivers: right away and/or in time slots. The slot list ends with the
   * OPTION_ADD row that the settings screen shows for adding a slot.
   */
  public static class DeliveryOptions implements Serializable {
    private boolean deliveryImm;
    /**
     * After parse this ends with OPTION_ADD.
     */
    private ArrayList<String> options = new ArrayList<>();

    public boolean isDeliveryImm() {
      return deliveryImm;
    }

    public void setDeliveryImm(boolean deliveryImm) {
      this.deliveryImm = deliveryImm;
    }

    /**
     * Returns the live list, so edits through it change these options in place.
     */
    public ArrayList<String> getOptions() {
      return options;
    }
  }
}
