// Stand-in for the Mob SecVerify SDK.
package com.mob.secverify.datatype;

/** The authorization page is never drawn, so the settings are not kept. */
public class UiSettings {
    private UiSettings() {
    }

    public static class Builder {
        public Builder setImmersiveTheme(boolean v) { return this; }
        public Builder setImmersiveStatusTextColorBlack(boolean v) { return this; }
        public Builder setLogoHidden(boolean v) { return this; }
        public Builder setNavCloseImgId(int v) { return this; }
        public Builder setNumberSizeId(int v) { return this; }
        public Builder setLoginBtnImgId(int v) { return this; }
        public Builder setLoginBtnTextId(String v) { return this; }
        public Builder setLoginBtnOffsetY(int v) { return this; }
        public Builder setNumberOffsetY(int v) { return this; }
        public Builder setCheckboxImgId(Integer v) { return this; }
        public Builder setCheckboxHidden(boolean v) { return this; }
        public Builder setCheckboxDefaultState(boolean v) { return this; }
        public Builder setLoginBtnTextColorId(int v) { return this; }
        public Builder setLoginBtnTextSize(int v) { return this; }
        public Builder setLoginBtnHeight(int v) { return this; }
        public Builder setLoginBtnWidth(int v) { return this; }
        public Builder setAgreementTextStart(String v) { return this; }
        public Builder setAgreementColorId(int v) { return this; }
        public Builder setAgreementBaseTextColorId(int v) { return this; }
        public Builder setAgreementTextEnd(String v) { return this; }
        public Builder setAgreementCmccText(String v) { return this; }
        public Builder setAgreementCuccText(String v) { return this; }
        public Builder setAgreementCtccText(String v) { return this; }
        public Builder setCusAgreementNameId1(String v) { return this; }
        public Builder setCusAgreementNameId2(String v) { return this; }
        public Builder setCusAgreementUrl1(String v) { return this; }
        public Builder setCusAgreementUrl2(String v) { return this; }
        public Builder setAgreementTextAnd1(String v) { return this; }
        public Builder setAgreementTextAnd2(String v) { return this; }
        public Builder setAgreementTextAnd3(String v) { return this; }
        public Builder setAgreementGravityLeft(boolean v) { return this; }
        public Builder setSwitchAccHidden(boolean v) { return this; }
        public Builder setAgreementOffsetBottomY(int v) { return this; }
        public Builder setSloganOffsetY(int v) { return this; }
        public Builder setSloganTextSize(int v) { return this; }
        public Builder setSloganTextColor(int v) { return this; }

        public UiSettings build() { return new UiSettings(); }
    }
}
