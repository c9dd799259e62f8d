/*
 * Builds ShopAd objects from the server's ad maps. It copies the id, type, title and price, and
 * splits the joined image keys into a list that the getters hand out.
 */
package org.renrora.xiaohehe.delivery.data.shop;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.delivery.utils.ParseUtil;

/**
 * An advertisement the shop posts: a typed title with a price and pictures.
 */
public class ShopAd implements Serializable {

  private String objectId;
  private String type;
  private String title;
  private double price;
  /**
   * Starts empty, so getImageList never returns null, even for an ad without images.
   */
  private List<String> imageList = new ArrayList<>();

  public static List<ShopAd> parse(List<Map> list) {
    List<ShopAd> modelList = new ArrayList<>();

    if (list != null) {
      for (Map item : list) {
        ShopAd model = parse(item);

        if (model != null) {
          modelList.add(model);
        }
      }
    }

    return modelList;
  }

  public static ShopAd parse(Map item) {
    if (item == null) {
      return null;
    }

    ShopAd model = new ShopAd();

    model.objectId = ParseUtil.parseString(item, "id");
    model.type = ParseUtil.parseString(item, "type");
    model.title = ParseUtil.parseString(item, "title");
    model.price = ParseUtil.parseDouble(item, "price");

    // image keys are joined with '#'; an ad without images has none
    String[] images = ParseUtil.parseString(item, "images", "").split("#");
    for (String imagePath : images) {
      // Drops the empty pieces that split leaves. For example, "a##b" splits to a, "" and b, and
      // the middle one is dropped. An absent images key reads as "", which splits to a single ""
      // and so leaves the list empty.
      if (!TextUtils.isEmpty(imagePath)) {
        model.imageList.add(imagePath);
      }
    }

    return model;
  }


  public String getObjectId() {
    return objectId;
  }

  public String getType() {
    return type;
  }

  public String getTitle() {
    return title;
  }

  public double getPrice() {
    return price;
  }

  /**
   * Returns the ad's own list, so a caller that changes it changes the ad.
   */
  public List<String> getImageList() {
    return imageList;
  }
}
