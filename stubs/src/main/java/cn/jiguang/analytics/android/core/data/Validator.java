// Stand-in for the JAnalytics SDK.
package cn.jiguang.analytics.android.core.data;

import java.io.Serializable;

public abstract class Validator {
    public Validator(String name) {
    }

    public abstract boolean validate(Serializable value);
}
