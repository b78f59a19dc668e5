// Stand-in for ShareSDK's Tencent Weibo platform: only its NAME, the key ShareSDK.getPlatform takes.
package cn.sharesdk.tencent.weibo;

public class TencentWeibo {
    public static final String NAME = "TencentWeibo";
}
