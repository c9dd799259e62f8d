/*
 * Reads dorm description and contact details from raw maps into Serializable DormInfo objects. The
 * list parser calls the single-map parser by index for each map and drops null results; a null
 * list gives an empty one. No setters exist, so values only come from parsing.
 */
package org.renrora.xiaohehe.delivery.data.dorm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.delivery.utils.ParseUtil;

public class DormInfo implements Serializable {

  private String desc;
  private String detail;
  private String bulletin;
  private int required;

  private String mobile;
  private String qq;
  private String group;

  public static List<DormInfo> parse(List<Map> list) {
    List<DormInfo> modelList = new ArrayList<>();

    if (list != null) {
      for (int i = 0; i < list.size(); i++) {
        Map item = list.get(i);
        DormInfo model = parse(item);

        if (model != null) {
          modelList.add(model);
        }
      }
    }

    return modelList;
  }

  public static DormInfo parse(Map item) {
    if (item == null) {
      return null;
    }

    DormInfo model = new DormInfo();

    model.desc = ParseUtil.parseString(item, "desc");
    model.detail = ParseUtil.parseString(item, "detail");
    model.bulletin = ParseUtil.parseString(item, "bulletin");
    // required is the only numeric field and is read as an int.
    model.required = ParseUtil.parseInt(item, "required");

    // The "phone" key fills the field exposed as getMobile.
    model.mobile = ParseUtil.parseString(item, "phone");
    model.qq = ParseUtil.parseString(item, "qq");
    model.group = ParseUtil.parseString(item, "group");

    return model;
  }

  public String getDesc() {
    return desc;
  }

  public String getDetail() {
    return detail;
  }

  public String getBulletin() {
    return bulletin;
  }

  public int getRequired() {
    return required;
  }

  public String getMobile() {
    return mobile;
  }

  public String getQq() {
    return qq;
  }

  public String getGroup() {
    return group;
  }
}
