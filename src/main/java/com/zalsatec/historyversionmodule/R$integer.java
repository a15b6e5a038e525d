/*
 * Maps integer resource names to int identifiers, numbered one after another, that are passed to a
 * resource lookup; the constants are not the durations, alphas or counts themselves.
 */
package com.zalsatec.historyversionmodule;

public final class R$integer {
    /**
     * The IDs rise by one per entry from this base, so the fifteenth,
     * status_bar_notification_info_maxnum, is 2131361792 + 14 = 2131361806.
     */
    public static final int abc_config_activityDefaultDur = 2131361792;
    public static final int abc_config_activityShortDur = 2131361793;
    public static final int app_bar_elevation_anim_duration = 2131361794;
    public static final int bottom_sheet_slide_duration = 2131361795;
    public static final int cancel_button_image_alpha = 2131361796;
    public static final int config_tooltipAnimTime = 2131361797;
    public static final int design_snackbar_text_max_lines = 2131361798;
    public static final int design_tab_indicator_anim_duration_ms = 2131361799;
    public static final int hide_password_duration = 2131361800;
    public static final int mtrl_btn_anim_delay_ms = 2131361801;
    public static final int mtrl_btn_anim_duration_ms = 2131361802;
    public static final int mtrl_chip_anim_duration = 2131361803;
    public static final int mtrl_tab_indicator_anim_duration_ms = 2131361804;
    public static final int show_password_duration = 2131361805;
    public static final int status_bar_notification_info_maxnum = 2131361806;

    /**
     * The private, empty constructor stops instantiation, so the class only holds static
     * constants.
     */
    private R$integer() {
    }
}
