// Stand-in for the ShanYan one-key login SDK (not served by any registry): only the members the SDK calls.
// The configuration is only recorded (values by setter name, and the custom views); no page is drawn.
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShanYanUIConfig {
    public final Map<String, Object> values;
    public final List<View> customViews;

    private ShanYanUIConfig(Builder builder) {
        values = builder.values;
        customViews = builder.customViews;
    }

    public static class Builder {
        private final Map<String, Object> values = new HashMap<>();
        private final List<View> customViews = new ArrayList<>();

        private Builder set(String key, Object... value) {
            values.put(key, value.length == 1 ? value[0] : Arrays.asList(value));
            return this;
        }

        public Builder addCustomView(View view, boolean finishAuthPage, boolean landscape, View.OnClickListener listener) {
            customViews.add(view);
            return this;
        }

        public Builder setDialogTheme(boolean a, int b, int c, int d, int e, boolean f) { return set("dialogTheme", a, b, c, d, e, f); }
        public Builder setAuthBGImgPath(Drawable a) { return set("authBGImgPath", a); }
        public Builder setLogoHidden(boolean a) { return set("logoHidden", a); }
        public Builder setNavReturnImgPath(Drawable a) { return set("navReturnImgPath", a); }
        public Builder setNavReturnBtnWidth(int a) { return set("navReturnBtnWidth", a); }
        public Builder setNavReturnBtnHeight(int a) { return set("navReturnBtnHeight", a); }
        public Builder setNavText(String a) { return set("navText", a); }
        public Builder setNavReturnBtnOffsetX(int a) { return set("navReturnBtnOffsetX", a); }
        public Builder setNumFieldOffsetY(int a) { return set("numFieldOffsetY", a); }
        public Builder setNumberBold(boolean a) { return set("numberBold", a); }
        public Builder setNumberSize(int a) { return set("numberSize", a); }
        public Builder setNumberColor(int a) { return set("numberColor", a); }
        public Builder setSloganOffsetY(int a) { return set("sloganOffsetY", a); }
        public Builder setSloganTextSize(int a) { return set("sloganTextSize", a); }
        public Builder setLogBtnOffsetY(int a) { return set("logBtnOffsetY", a); }
        public Builder setLogBtnText(String a) { return set("logBtnText", a); }
        public Builder setLogBtnTextSize(int a) { return set("logBtnTextSize", a); }
        public Builder setLogBtnImgPath(Drawable a) { return set("logBtnImgPath", a); }
        public Builder setLogBtnWidth(int a) { return set("logBtnWidth", a); }
        public Builder setLogBtnHeight(int a) { return set("logBtnHeight", a); }
        public Builder setCheckedImgPath(Drawable a) { return set("checkedImgPath", a); }
        public Builder setUncheckedImgPath(Drawable a) { return set("uncheckedImgPath", a); }
        public Builder setCheckBoxWH(int a, int b) { return set("checkBoxWH", a, b); }
        public Builder setPrivacyOffsetX(int a) { return set("privacyOffsetX", a); }
        public Builder setPrivacyOffsetBottomY(int a) { return set("privacyOffsetBottomY", a); }
        public Builder setCheckBoxMargin(int a, int b, int c, int d) { return set("checkBoxMargin", a, b, c, d); }
        public Builder setPrivacyOffsetGravityLeft(boolean a) { return set("privacyOffsetGravityLeft", a); }
        public Builder setPrivacyGravityHorizontalCenter(boolean a) { return set("privacyGravityHorizontalCenter", a); }
        public Builder setPrivacyTextSize(int a) { return set("privacyTextSize", a); }
        public Builder setOperatorPrivacyAtLast(boolean a) { return set("operatorPrivacyAtLast", a); }
        public Builder setPrivacySmhHidden(boolean a) { return set("privacySmhHidden", a); }
        public Builder setPrivacyCustomToastText(String a) { return set("privacyCustomToastText", a); }
        public Builder setAppPrivacyColor(int a, int b) { return set("appPrivacyColor", a, b); }
        public Builder setAppPrivacyOne(String a, String b) { return set("appPrivacyOne", a, b); }
        public Builder setAppPrivacyTwo(String a, String b) { return set("appPrivacyTwo", a, b); }
        public Builder setPrivacyText(String a, String b, String c, String d, String e) { return set("privacyText", a, b, c, d, e); }
        public Builder setBackPressedAvailable(boolean a) { return set("backPressedAvailable", a); }
        public Builder setTextSizeIsdp(boolean a) { return set("textSizeIsdp", a); }

        public ShanYanUIConfig build() {
            return new ShanYanUIConfig(this);
        }
    }
}
