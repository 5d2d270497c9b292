/*
 * Routes each link a WebView tries to load to one of four handlers by scheme: playaudio,
 * playvideo, showmap, or a default handler for everything else. Since shouldOverrideUrlLoading
 * always returns true, the WebView never loads a url itself; the chosen handler decides what
 * happens.
 */
package com.cyvotia.app330374.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class UrlOverrideWebViewClient extends WebViewClient
{
   private UrlHandler playAudioHandler;

   private UrlHandler playVideoHandler;

   private UrlHandler showMapHandler;

   private UrlHandler defaultHandler;

   /**
    * None of the handlers may be null; each is called without a check.
    */
   public UrlOverrideWebViewClient(UrlHandler playAudioHandler, UrlHandler playVideoHandler,
         UrlHandler showMapHandler, UrlHandler defaultHandler)
   {
      this.playAudioHandler = playAudioHandler;
      this.playVideoHandler = playVideoHandler;
      this.showMapHandler = showMapHandler;
      this.defaultHandler = defaultHandler;
   }

   @Override
   public final boolean shouldOverrideUrlLoading(WebView view, String url)
   {
      // the scheme is matched case-insensitively, handlers get the original url
      String lower = url.toLowerCase().trim();
      if (lower.startsWith("playaudio://"))
      {
         playAudioHandler.handle(url);
      }
      else if (lower.startsWith("playvideo://"))
      {
         playVideoHandler.handle(url);
      }
      else if (lower.startsWith("showmap://"))
      {
         showMapHandler.handle(url);
      }
      else
      {
         // Ordinary http and https links also land here, so the WebView shows them only if this
         // handler loads them.
         defaultHandler.handle(url);
      }
      return true;
   }
}
