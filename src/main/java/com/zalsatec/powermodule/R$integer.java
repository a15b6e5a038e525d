/*
 * Holds the Android integer-resource id constants for this package. Each shares the high half
 * 0x7f0a, and the low half counts from 0x0000 to 0x000e in line order, so hide_password_duration,
 * for instance, is 0x7f0a0008, which is 2131361800.
 */
package com.zalsatec.powermodule;

public final class R$integer {

   public static final int abc_config_activityDefaultDur = 0x7f0a0000;
   public static final int abc_config_activityShortDur = 0x7f0a0001;
   public static final int app_bar_elevation_anim_duration = 0x7f0a0002;
   public static final int bottom_sheet_slide_duration = 0x7f0a0003;
   public static final int cancel_button_image_alpha = 0x7f0a0004;
   public static final int config_tooltipAnimTime = 0x7f0a0005;
   public static final int design_snackbar_text_max_lines = 0x7f0a0006;
   public static final int design_tab_indicator_anim_duration_ms = 0x7f0a0007;
   public static final int hide_password_duration = 0x7f0a0008;
   public static final int mtrl_btn_anim_delay_ms = 0x7f0a0009;
   public static final int mtrl_btn_anim_duration_ms = 0x7f0a000a;
   public static final int mtrl_chip_anim_duration = 0x7f0a000b;
   public static final int mtrl_tab_indicator_anim_duration_ms = 0x7f0a000c;
   public static final int show_password_duration = 0x7f0a000d;
   public static final int status_bar_notification_info_maxnum = 0x7f0a000e;


   /**
    * Private so this holder of static constants is never instantiated.
    */
   private R$integer() {}
}
