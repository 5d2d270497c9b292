/*
 * Callback that receives a url the web view client has routed to it.
 */
package com.cyvotia.app330374.web;

public interface UrlHandler
{
   void handle(String url);
}
