/*
 * Takes the web view SDK's download-start callback and passes the URL, user agent, content
 * disposition, MIME type and content length to NewsDetailActivity.openUrl unchanged. Instances are
 * built only through create.
 */
package com.eldaren.prints.news.module.details;

import com.tencent.smtt.sdk.DownloadListener;

final class NewsDetailDownloadListener implements DownloadListener {
   private final NewsDetailActivity activity;

   private NewsDetailDownloadListener(NewsDetailActivity activity) {
      this.activity = activity;
   }

   public static DownloadListener create(NewsDetailActivity activity) {
      return new NewsDetailDownloadListener(activity);
   }

   @Override
   public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
      this.activity.openUrl(url, userAgent, contentDisposition, mimetype, contentLength);
   }
}
