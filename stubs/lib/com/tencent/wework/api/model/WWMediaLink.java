/*
 * Stand-in for the WeWork (WeCom) open SDK (com.tencent.wework.api): not served by any registry.
 * A web link card.
 */
package com.tencent.wework.api.model;

public class WWMediaLink {
    public String thumbUrl;
    public String webpageUrl;
    public String title;
    public String description;
    public byte[] thumbData;
}
