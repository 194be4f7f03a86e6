// Stand-in for the Mob ShareSDK.
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
