// Stand-in for Alibaba's networksdk (anet).
package anet.channel.util;

import android.content.Context;

public class Utils {
    public static Context context;
}
