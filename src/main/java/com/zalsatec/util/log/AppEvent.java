/*
 * Holds the constant event names, action strings and startup flags that AppSpeaker writes into its
 * JSON log records, grouped by event kind in nested classes.
 */
package com.zalsatec.util.log;

/**
 * 记录特定的事件(App)
 */
public final class AppEvent {

    public static final class AppStartup {
        /**
         * Each startup flag is a distinct bit (1, 2, 4), so several can be OR-ed into one long
         * state, e.g. First with PermissionsDialog gives 5.
         */
        public static final long StartupState_First = 0x01;
        public static final long StartupState_AutoLoading = 0x01 << 1;
        public static final long StartupState_PermissionsDialog = 0x01 << 2;

        public static final String EventName = "AppStartup";
    }

    public static final class ActivityChanged {
        public static final String EventName = "ActivityChanged";

        public static final String ActionActivityResume = "Action_Activity_Resume";
        public static final String ActionActivityPause = "Action_Activity_Pause";
    }

    public static final class FragmentChanged {
        public static final String EventName = "FragmentChanged";

        public static final String ActionFragmentHide = "Action_Fragment_Hide";
        public static final String ActionFragmentResume = "Action_Fragment_Resume";
        public static final String ActionFragmentPause = "Action_Fragment_Pause";
    }
}
