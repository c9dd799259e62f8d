/*
 * Turns a list of raw key-value maps into announcement objects holding a title and content,
 * reading both fields through ParseUtil with an empty-string default.
 */
package org.renrora.xiaohehe.delivery.data.announcement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.delivery.utils.ParseUtil;

public class Announcement {

  String title;

  String content;

  /**
   * Null entries are skipped and a null input list yields an empty list, so callers always get a
   * non-null result.
   */
  public static List<Announcement> parseList(List<Map> list) {
    List<Announcement> modelList = new ArrayList<>();

    if (list != null) {
      for (Map item : list) {
        Announcement model = parseAnnouncement(item);

        if (model != null) {
          modelList.add(model);
        }
      }
    }

    return modelList;
  }

  private static Announcement parseAnnouncement(Map item) {
    if (item == null) {
      return null;
    }

    Announcement model = new Announcement();

    model.title = ParseUtil.parseString(item, "title", "");
    model.content = ParseUtil.parseString(item, "content", "");

    return model;
  }

  public String getTitle() {
    return title;
  }

  public String getContent() {
    return content;
  }
}
