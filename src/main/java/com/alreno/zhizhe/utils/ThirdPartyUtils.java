/*
 * Turns a ShareSDK user-info callback into a RequestThirdPartyBean. Icon URL, user ID and name
 * come from the platform's PlatformDb. Province, city, gender and, for id 3, a description come
 * from the callback map, using keys chosen by id. It then builds a space-separated address and
 * picks the UID key by id.
 */
package com.alreno.zhizhe.utils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;

import com.alreno.zhizhe.bean.RequestThirdPartyBean;

import java.util.HashMap;

public class ThirdPartyUtils {

    public static RequestThirdPartyBean getThirdPartyResultData(int id, Platform platform, int i, HashMap<String, Object> map) {
        String city = "";
        String province = "";
        String iconUrl;
        String userId;
        String userName;
        int gender = 1;
        String signature = "";
        PlatformDb db;
        // Any other action skips all reads and returns null, so callers must handle null.
        if (i == Platform.ACTION_USER_INFOR) {
            db = platform.getDb();
            iconUrl = db.getUserIcon();
            userId = db.getUserId();
            userName = db.getUserName();
            switch (id) {
                // QQ
                case 1:
                    province = (String) map.get("province");
                    city = (String) map.get("city");
                    // The cast unboxes, so a missing key throws NullPointerException instead of
                    // keeping the default.
                    gender = (int) map.get("gender_type");
                    break;

                // WeChat
                case 2:
                    province = (String) map.get("province");
                    city = (String) map.get("city");
                    gender = (int) map.get("sex");
                    break;

                // Sina Weibo: gender comes as a letter code
                case 3:
                    province = (String) map.get("province");
                    city = (String) map.get("city");
                    String gstr = (String) map.get("gender");
                    // "m" gives 1, "w" gives 2, and anything else, including null, gives 3, since
                    // equals is called on the literal.
                    if ("m".equals(gstr)) {
                        gender = 1;
                    } else if ("w".equals(gstr)) {
                        gender = 2;
                    } else {
                        gender = 3;
                    }
                    signature = (String) map.get("description");
                    break;

                default:
                    // Unknown ids keep empty province and city.
                    gender = 0;
                    break;
            }
            // With empty parts this is "中国  ", which trim() at construction reduces to "中国".
            String address = "中国 " + province + " " + city;
            String UID;
            // Id 3 reads the "userID" db key, and every other id reads "unionid".
            if (id == 3) {
                UID = db.get("userID");
            }else{
                UID= db.get("unionid");
            }
            LogCat.e("UID = " + UID);
            LogCat.e("登录前ID" + userId);
            LogCat.e("userIcon = " + iconUrl);
            return new RequestThirdPartyBean(iconUrl, gender, address.trim(), userName,
                    signature, id, UID);
        }
        return null;
    }

}
