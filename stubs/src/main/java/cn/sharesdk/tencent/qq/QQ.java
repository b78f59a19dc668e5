// Stand-in for ShareSDK's QQ platform: only its NAME, the key ShareSDK.getPlatform takes.
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
