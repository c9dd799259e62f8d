/*
 * Uploads a list of photos to Qiniu storage one at a time, after fetching an upload token from the
 * app's server. upload starts getToken, which tells the listener the upload began and requests the
 * token; if the listener accepts the token reply, uploadPhoto sends the first photo that has a
 * local path but no remote path. Each successful upload stores the returned hash in that photo and
 * calls uploadPhoto again, so the list is walked in order until no pending photo is left.
 */
package org.renrora.xiaohehe.delivery.manager;

import android.app.Activity;

import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.qiniu.android.dns.DnsManager;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.delivery.api.Api;
import org.renrora.xiaohehe.delivery.data.Photo;
import org.renrora.xiaohehe.delivery.utils.ImageUtil;
import org.renrora.xiaohehe.delivery.utils.ParseUtil;
import org.json.JSONObject;

/**
 *
 * 上传图片控制
 */
public class UploadImageManager {

    public interface OnUploadPhotoListener {
        void onBeginUpload();

        /**
         * Returning true lets the upload go on with the token from this reply; false stops it
         * there.
         */
        boolean onGetTokenSuccess(Map result);// true = 需要继续上传

        boolean onGetTokenFail(String message);

        void onUploadComplete();//完成上传

        void onUploadError(String msg);//上传失败

        void onUploadFail();
    }

    /**
     * The upload host is a setting: system property "delivery.upload" (scheme, host and port). When
     * it is set, uploads go to that host only, with no backup addresses and no name lookups;
     * otherwise the SDK's defaults are used.
     */
    public static UploadManager newUploadManager() {
        String host = System.getProperty("delivery.upload");
        if (host == null) {
            return new UploadManager();
        }
        ServiceAddress address = new ServiceAddress(host);
        return new UploadManager(new Configuration.Builder()
                .zone(new Zone(address, address))
                .dns(new DnsManager(NetworkInfo.normal, new IResolver[0]))
                .build());
    }

    public static void upload(final Activity activity, final OnUploadPhotoListener listener, final List<Photo> photos, final UploadManager uploadManager) {
        getToken(activity, listener, photos, uploadManager);
    }

    private static void getToken(final Activity activity, final OnUploadPhotoListener listener, final List<Photo> photos, final UploadManager uploadManager) {
        listener.onBeginUpload();//开始上传

        Api.call(activity, "GET", "Base/getFeiNiuToken/", null, null, new Api.Callback<Map>() {// 拿token
            @Override
            public void onSuccess(Map result) {
                if (listener.onGetTokenSuccess(result)) {//获取成功
                    String token = ParseUtil.parseString(result, "token");
                    uploadPhoto(activity, listener, photos, uploadManager, token);//上传图片
                }
            }

            @Override
            public void onFail(String message) {
                // Whatever the listener returns here, nothing further happens after a token
                // failure.
                if (!listener.onGetTokenFail(message))
                    return;
            }
        });
    }

    private static void uploadPhoto(final Activity activity, final OnUploadPhotoListener listener, final List<Photo> photos,
                                    final UploadManager uploadManager, final String token) {
        for (final Photo photo : photos) {
            // Photos with a remote path are already uploaded and those without a local path have
            // nothing to send, so both are skipped; this is what lets each recursive call resume
            // after the last finished photo.
            if (photo.localPath != null && photo.remotePath == null) {//列表中未上传成功的图片就立刻传
                // The image is shrunk by ImageUtil and sent as bytes with no key.
                byte[] bmp = ImageUtil.getSmallBitmap(photo.localPath);

                uploadManager.put(bmp, null, token, new UpCompletionHandler() {// 上传七牛
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        if (activity == null)
                            return;
                        if (info.isOK()) {
                            // The hash in the response becomes the photo's remote path; a reply
                            // without one counts as a failed upload and stops the chain.
                            photo.remotePath = response.optString("hash", null);//服务器路径，与photo一一对应
                            if (photo.remotePath == null) {//没有拿到hash则上传失败
                                listener.onUploadFail();
                            } else {
                                uploadPhoto(activity, listener, photos, uploadManager, token);//继续处理
                            }
                        } else {
                            // An error reply stops the chain; photos already uploaded keep their
                            // remote paths, so a new upload call sends only the rest.
                            listener.onUploadError(info.error);
                        }
                    }
                }, null);

                return; // 开始上传的时候就结束执行,否则多张图片一起上传
            }
        }
        // Reached only when no pending photo remains, e.g. for an empty list, or for three photos
        // once the third hash is stored; the token is still fetched even for an empty list.
        listener.onUploadComplete();//全部上传完毕
    }

}
