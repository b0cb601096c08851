package androidx.cardview;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

public final class R {
  private R() {}

  public static final class attr {
    @AttrRes
    public static final int cardBackgroundColor = 2130968714;

    @AttrRes
    public static final int cardCornerRadius = 2130968715;

    @AttrRes
    public static final int cardElevation = 2130968716;

    @AttrRes
    public static final int cardMaxElevation = 2130968718;

    @AttrRes
    public static final int cardPreventCornerOverlap = 2130968719;

    @AttrRes
    public static final int cardUseCompatPadding = 2130968720;

    @AttrRes
    public static final int cardViewStyle = 2130968721;

    @AttrRes
    public static final int contentPadding = 2130968831;

    @AttrRes
    public static final int contentPaddingBottom = 2130968832;

    @AttrRes
    public static final int contentPaddingLeft = 2130968834;

    @AttrRes
    public static final int contentPaddingRight = 2130968835;

    @AttrRes
    public static final int contentPaddingTop = 2130968837;

    private attr() {}
  }

  public static final class color {
    @ColorRes
    public static final int cardview_dark_background = 2131099691;

    @ColorRes
    public static final int cardview_light_background = 2131099692;

    @ColorRes
    public static final int cardview_shadow_end_color = 2131099693;

    @ColorRes
    public static final int cardview_shadow_start_color = 2131099694;

    private color() {}
  }

  public static final class dimen {
    @DimenRes
    public static final int cardview_compat_inset_shadow = 2131165267;

    @DimenRes
    public static final int cardview_default_elevation = 2131165268;

    @DimenRes
    public static final int cardview_default_radius = 2131165269;

    private dimen() {}
  }

  public static final class style {
    @StyleRes
    public static final int Base_CardView = 2131951629;

    @StyleRes
    public static final int CardView = 2131951845;

    @StyleRes
    public static final int CardView_Dark = 2131951846;

    @StyleRes
    public static final int CardView_Light = 2131951847;

    private style() {}
  }

  public static final class styleable {
    public static final int CardView_android_minHeight = 1;

    public static final int CardView_android_minWidth = 0;

    public static final int CardView_cardBackgroundColor = 2;

    public static final int CardView_cardCornerRadius = 3;

    public static final int CardView_cardElevation = 4;

    public static final int CardView_cardMaxElevation = 5;

    public static final int CardView_cardPreventCornerOverlap = 6;

    public static final int CardView_cardUseCompatPadding = 7;

    public static final int CardView_contentPadding = 8;

    public static final int CardView_contentPaddingBottom = 9;

    public static final int CardView_contentPaddingLeft = 10;

    public static final int CardView_contentPaddingRight = 11;

    public static final int CardView_contentPaddingTop = 12;

    @NonNull
    public static final int[] CardView = {
    	16843071, 16843072, 2130968714, 2130968715,
    	2130968716, 2130968718, 2130968719, 2130968720,
    	2130968831, 2130968832, 2130968834, 2130968835,
    	2130968837
    };

    private styleable() {}
  }
}
