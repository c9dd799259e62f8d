// Stand-in for the update check's answer: the version offered and its change log.
package com.umeng.update;

public class UpdateResponse {

    public String version;
    public String updateLog;
}
