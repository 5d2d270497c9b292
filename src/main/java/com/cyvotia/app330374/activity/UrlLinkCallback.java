package com.cyvotia.app330374.activity;

import com.cyvotia.app330374.R;
import com.cyvotia.app330374.util.ErrorDialog;
import com.cyvotia.app330374.web.ExternalLinks;
import com.cyvotia.app330374.web.UrlHandler;

final class UrlLinkCallback implements UrlHandler {
    private WebViewActivity activity;

    /**
     * Constructor for the UrlLinkCallback class.
     *
     * @param activity
     */
    UrlLinkCallback(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handle(String url) {
        // show an error if the link cannot be opened
        if (!ExternalLinks.openExternalUrl(activity, url)) {
            ErrorDialog.showError(activity, activity.getString(R.string.url_link_error_message));
        }
    }

}
