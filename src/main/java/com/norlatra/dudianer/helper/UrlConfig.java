/*
 * Holds the web entry URLs as mutable static fields, so other code can reassign them at runtime.
 */
package com.norlatra.dudianer.helper;

public class UrlConfig {
    public static String homeUrl = "https://www.readerapp.example/reader/?distributor=reader_app";
    public static String channelUrl = "https://www.readerapp.example/reader/channel/";
    public static String exploreUrl = "https://www.readerapp.example/reader/explore/";
}
