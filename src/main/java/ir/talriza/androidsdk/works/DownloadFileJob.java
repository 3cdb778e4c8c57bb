/*
 * Downloads a URL into the app cache through AdadUtils.downloadToCache. On success it broadcasts
 * the saved path under the job's tag; on failure it reports through BaseJob's onError with code 0.
 * The Builder creates jobs with no HTTP client, params, headers or body, because only the url and
 * the file name and extension are used. run returns SUCCESS after both outcomes, so callers learn
 * of failures only through onError.
 */
package ir.talriza.androidsdk.works;

import android.content.Context;
import android.os.Bundle;

import com.log.Logger;

import ir.talriza.androidsdk.AdadUtils;
import ir.talriza.androidsdk.BroadcastSender;
import ir.talriza.androidsdk.FetchResult;
import ir.talriza.androidsdk.HttpRequester;

import java.util.Map;

public class DownloadFileJob extends BaseJob {

    /**
     * Needed only by downloadToCache to reach the cache directory.
     */
    private final Context context;
    private final String fileName;
    private final String fileExtension;

    public DownloadFileJob(HttpRequester client, String url, Map<String, Object> params,
                           Map<String, Object> headers, String requestBody, BroadcastSender callback, String tag,
                           Context context, String filename, String fileExtension) {
        super(client, url, params, headers, requestBody, callback, tag);
        this.context = context;
        this.fileName = filename;
        this.fileExtension = fileExtension;
    }

    @Override
    public FetchResult run() {
        String downloadedFile;
        // Set before the try so the action is in place before any send.
        callback.setAction(tag);
        try {
            downloadedFile = AdadUtils.downloadToCache(context, url, fileName, fileExtension);
            // A null path with no exception is treated as a failure too.
            if (null == downloadedFile) {
                Logger.debug("ADAD_SDK", "Downloaded file path is null in DownloadFileJob");
                onError(0, "Saved file path is null");
            } else {

                // The success bundle holds "m" as "m_f_d" and the path returned by downloadToCache
                // under "data".
                Bundle bundle = new Bundle();
                bundle.putString("m", "m_f_d");
                bundle.putString("data", downloadedFile);
                callback.addExtras(bundle);
                callback.send();
            }
        } catch (Exception e) {
            // An exception with message "timeout" yields "Can't download file_timeout"; one with
            // no message leaves just "Can't download file".
            String errorMessage = "Can't download file";
            if (null != e.getMessage()) {
                errorMessage += "_" + e.getMessage();
            }
            Logger.debug("ADAD_SDK", "Download file job failed, " + errorMessage);
            onError(0, errorMessage);
        }
        // Failures are reported through onError, the job itself always succeeds
        return FetchResult.SUCCESS;
    }


    /**
     * Builder that sets only url, callback, tag and file naming. The HTTP client, params, headers
     * and request body are always null because the download goes through
     * AdadUtils.downloadToCache.
     */
    public static class Builder {

        protected String url;
        protected BroadcastSender callback;
        protected String tag;
        private final Context context;
        private String fileName;
        private String fileExtension;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder setFileExtension(String fileExtension) {
            this.fileExtension = fileExtension;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setCallback(BroadcastSender callback) {
            this.callback = callback;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Nothing checks that url or callback were set. run calls callback.setAction first, so a
         * job built without a callback throws NullPointerException when it runs.
         */
        public Job build() {
            return new DownloadFileJob(
                    null,
                    url,
                    null,
                    null,
                    null,
                    callback,
                    tag,
                    context,
                    fileName,
                    fileExtension
            );
        }
    }
}
