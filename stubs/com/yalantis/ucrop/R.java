// Stand-in for uCrop's generated R: the view ids the crop screen uses (ucrop = the UCropView, menu_crop = the
// confirm item). Values lie outside the app's 0x7f resource space.
package com.yalantis.ucrop;

public final class R {
    public static final class id {
        public static final int ucrop = 0x7e0b0001;
        public static final int menu_crop = 0x7e0b0002;
    }
}
