// Stand-in for the ShanYan one-key login SDK (not served by any registry): only the members the SDK calls.
// Only the custom views are kept; no page is drawn.
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ShanYanUIConfig {
    public final List<View> customViews;

    private ShanYanUIConfig(Builder builder) {
        customViews = builder.customViews;
    }

    public static class Builder {
        private final List<View> customViews = new ArrayList<>();

        /**
         * This stub keeps only the view and ignores the finish, orientation and click-listener
         * arguments, which the real builder applies to the custom view.
         */
        public Builder addCustomView(View view, boolean finishAuthPage, boolean landscape, View.OnClickListener listener) {
            customViews.add(view);
            return this;
        }

        /**
         * These setters ignore their arguments and return the builder unchanged, whereas the real
         * ShanYan builder records each setting to style the auth page. In this stub, nothing but
         * the custom views reaches the built config.
         */
        public Builder setDialogTheme(boolean a, int b, int c, int d, int e, boolean f) { return this; }
        public Builder setAuthBGImgPath(Drawable a) { return this; }
        public Builder setLogoHidden(boolean a) { return this; }
        public Builder setNavReturnImgPath(Drawable a) { return this; }
        public Builder setNavReturnBtnWidth(int a) { return this; }
        public Builder setNavReturnBtnHeight(int a) { return this; }
        public Builder setNavText(String a) { return this; }
        public Builder setNavReturnBtnOffsetX(int a) { return this; }
        public Builder setNumFieldOffsetY(int a) { return this; }
        public Builder setNumberBold(boolean a) { return this; }
        public Builder setNumberSize(int a) { return this; }
        public Builder setNumberColor(int a) { return this; }
        public Builder setSloganOffsetY(int a) { return this; }
        public Builder setSloganTextSize(int a) { return this; }
        public Builder setLogBtnOffsetY(int a) { return this; }
        public Builder setLogBtnText(String a) { return this; }
        public Builder setLogBtnTextSize(int a) { return this; }
        public Builder setLogBtnImgPath(Drawable a) { return this; }
        public Builder setLogBtnWidth(int a) { return this; }
        public Builder setLogBtnHeight(int a) { return this; }
        public Builder setCheckedImgPath(Drawable a) { return this; }
        public Builder setUncheckedImgPath(Drawable a) { return this; }
        public Builder setCheckBoxWH(int a, int b) { return this; }
        public Builder setPrivacyOffsetX(int a) { return this; }
        public Builder setPrivacyOffsetBottomY(int a) { return this; }
        public Builder setCheckBoxMargin(int a, int b, int c, int d) { return this; }
        public Builder setPrivacyOffsetGravityLeft(boolean a) { return this; }
        public Builder setPrivacyGravityHorizontalCenter(boolean a) { return this; }
        public Builder setPrivacyTextSize(int a) { return this; }
        public Builder setOperatorPrivacyAtLast(boolean a) { return this; }
        public Builder setPrivacySmhHidden(boolean a) { return this; }
        public Builder setPrivacyCustomToastText(String a) { return this; }
        public Builder setAppPrivacyColor(int a, int b) { return this; }
        public Builder setAppPrivacyOne(String a, String b) { return this; }
        public Builder setAppPrivacyTwo(String a, String b) { return this; }
        public Builder setPrivacyText(String a, String b, String c, String d, String e) { return this; }
        public Builder setBackPressedAvailable(boolean a) { return this; }
        public Builder setTextSizeIsdp(boolean a) { return this; }

        public ShanYanUIConfig build() {
            return new ShanYanUIConfig(this);
        }
    }
}
