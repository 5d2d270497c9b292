/*
 * Empty final class with no constants or other members.
 */
package com.cyvotia.app330374.feed;

public final class FeedConstants {
}
