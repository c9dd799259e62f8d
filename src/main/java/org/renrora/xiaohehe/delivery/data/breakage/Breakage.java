/*
 * Builds breakage report objects from raw key-value maps, one object per map. The list parser
 * hands each entry to the single-map parser and drops null results. Status starts at a private
 * marker that parsing overwrites, and the goods id is never read from the map; it is only set
 * afterwards through its setter.
 */
package org.renrora.xiaohehe.delivery.data.breakage;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.delivery.utils.ParseUtil;

public class Breakage implements Serializable {

  public static final int TYPE_DAILY = 0;
  public static final int TYPE_AFTERSALES = 1;

  /**
   * Private default held by instances made with the implicit constructor; isNew is true only while
   * this value stands.
   */
  private static final int STATUS_NEW = -1;
  public static final int STATUS_PENDING = 0;
  public static final int STATUS_ACCEPTED = 1;
  public static final int STATUS_DENIED = 2;

  private String objectId;
  private int status = STATUS_NEW;
  private int type;
  private String goodsId;
  private String goodsCategory;
  private String goodsName;
  private int count;
  private String detail;
  private String date;
  private List<String> imageList = new ArrayList<>();


  public static List<Breakage> parse(List<Map> list) {
    List<Breakage> modelList = new ArrayList<>();

    if (list != null) {
      for (Map item : list) {
        Breakage model = parse(item);

        if (model != null) {
          modelList.add(model);
        }
      }
    }

    return modelList;
  }

  public static Breakage parse(Map item) {
    if (item == null) {
      return null;
    }

    Breakage model = new Breakage();

    // The report id comes from the "breakId" key; goodsId is left unset here.
    model.objectId = ParseUtil.parseString(item, "breakId");
    model.status = ParseUtil.parseInt(item, "status");
    model.type = ParseUtil.parseInt(item, "type");
    model.goodsCategory = ParseUtil.parseString(item, "category");
    model.goodsName = ParseUtil.parseString(item, "name");
    model.count = ParseUtil.parseInt(item, "count");
    model.detail = ParseUtil.parseString(item, "detail");
    model.date = ParseUtil.parseString(item, "date");

    // image paths are joined with '#'; a report without images has none
    String[] images = ParseUtil.parseString(item, "images", "").split("#");
    // Splitting "a##b" yields "a", "", "b"; the empty piece is filtered out, leaving two paths.
    for (String imagePath : images) {
      if (!TextUtils.isEmpty(imagePath)) {
        model.imageList.add(imagePath);
      }
    }

    return model;
  }


  public String getObjectId() {
    return objectId;
  }

  public int getStatus() {
    return status;
  }

  public int getType() {
    return type;
  }

  public String getGoodsId() {
    return goodsId;
  }

  public String getGoodsCategory() {
    return goodsCategory;
  }

  public String getGoodsName() {
    return goodsName;
  }

  public int getCount() {
    return count;
  }

  public String getDetail() {
    return detail;
  }

  public String getDate() {
    return date;
  }

  public List<String> getImageList() {
    return imageList;
  }

  public void setGoodsId(String goodsId) {
    this.goodsId = goodsId;
  }

  public void setGoodsCategory(String goodsCategory) {
    this.goodsCategory = goodsCategory;
  }

  public void setGoodsName(String goodsName) {
    this.goodsName = goodsName;
  }

  /**
   * True for reports not built by parse, or whose parsed status is -1, since parse overwrites the
   * default.
   */
  public boolean isNew() {
    return status == STATUS_NEW;
  }
}
