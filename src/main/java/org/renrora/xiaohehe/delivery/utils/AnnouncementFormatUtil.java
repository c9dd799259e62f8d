/*
 * Joins the main announcements of one type into a single text. Each entry is its title, a colon
 * and a line break, then its content, and a blank line separates entries. A null or empty
 * announcement list gives an empty string.
 */
package org.renrora.xiaohehe.delivery.utils;

import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.delivery.data.announcement.Announcement;
import org.renrora.xiaohehe.delivery.manager.AnnouncementManager;

public class AnnouncementFormatUtil {

    public static String getFormatAnnouncement(int type) {
        String announcementText = "";

        List<Map> announcements = AnnouncementManager.instance().getMainAnnouncements(type);
        if (announcements == null || announcements.isEmpty()) {
            return announcementText;
        }

        List<Announcement> announcementList = Announcement.parseList(announcements);
        StringBuilder sb = new StringBuilder();
        if (!announcementList.isEmpty()) {
            int count = 1;
            for (Announcement an : announcementList) {
                String title = an.getTitle() + ": \n";
                String content;
                // Only the last entry has no trailing blank line, so two entries T1/C1 and T2/C2
                // produce "T1: \nC1\n\nT2: \nC2".
                if (count == announcementList.size()) {
                    content = an.getContent();
                } else {
                    content = an.getContent() + "\n\n";
                }
                sb.append(title + content);
                count++;
            }
        }
        announcementText += sb;
        return announcementText;
    }
}
