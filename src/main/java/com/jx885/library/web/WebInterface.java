/*
 * What a web view reports to the screen that shows it.
 */
package com.jx885.library.web;

public interface WebInterface {

    /** A page has started loading. */
    void onResultUrl(String url);

    /** The page asks to share a link (title, content, url, image url). */
    void onShare(String title, String content, String url, String imgUrl);

    void onPlayVideo(String videoId, String auth);

    void onWebTitle(String title);

    void showOpenVipDialog();
}
