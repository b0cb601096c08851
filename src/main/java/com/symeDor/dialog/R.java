package com.symeDor.dialog;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

public final class R {
  private R() {}

  public static final class color {
    @ColorRes
    public static final int blue_light = 2131099682;

    @ColorRes
    public static final int transparent = 2131099917;

    @ColorRes
    public static final int white = 2131099946;

    private color() {}
  }

  public static final class drawable {
    @DrawableRes
    public static final int dialog_one_button_back = 2131230836;

    @DrawableRes
    public static final int dialog_round_white_back = 2131230837;

    @DrawableRes
    public static final int dialog_two_button_cancel_back = 2131230838;

    @DrawableRes
    public static final int dialog_two_button_sure_back = 2131230839;

    private drawable() {}
  }

  public static final class id {
    public static final int dialog_button = 2131361984;

    public static final int dialog_button_cancel = 2131361985;

    public static final int dialog_button_sure = 2131361986;

    public static final int dialog_content = 2131361987;

    public static final int dialog_edit = 2131361988;

    public static final int dialog_title = 2131361989;

    public static final int progress = 2131362293;

    public static final int remainValue = 2131362320;

    public static final int totalValue = 2131362489;

    private id() {}
  }

  public static final class layout {
    public static final int dialog_edit_button = 2131558468;

    public static final int dialog_edit_two_button = 2131558469;

    public static final int dialog_loading = 2131558472;

    public static final int dialog_one_button = 2131558473;

    public static final int dialog_progress = 2131558474;

    public static final int dialog_two_button = 2131558475;

    private layout() {}
  }

  public static final class string {
    @StringRes
    public static final int content = 2131886155;

    @StringRes
    public static final int hint = 2131886240;

    @StringRes
    public static final int remainValue = 2131886407;

    @StringRes
    public static final int title = 2131886440;

    @StringRes
    public static final int totalValue = 2131886441;

    private string() {}
  }
}
