package com.ea.spymouse_na;

public final class R {

    public static final class attr {
    }

    public static final class drawable {
        public static final int icon = 2130837504;
    }

    public static final class string {
        public static final int app_name = 2130903097;
        public static final int g_class_name = 2130903040;
        public static final int gc_billing_check_network = 2130903064;
        public static final int gc_billing_cmgc_game_tag = 2130903067;
        public static final int gc_billing_dialog_cancel = 2130903096;
        public static final int gc_billing_dialog_charging = 2130903068;
        public static final int gc_billing_dialog_clear = 2130903092;
        public static final int gc_billing_dialog_clear_space = 2130903087;
        public static final int gc_billing_dialog_continue = 2130903088;
        public static final int gc_billing_dialog_exit = 2130903089;
        public static final int gc_billing_dialog_information = 2130903090;
        public static final int gc_billing_dialog_neutral = 2130903095;
        public static final int gc_billing_dialog_positive = 2130903094;
        public static final int gc_billing_dialog_reject = 2130903093;
        public static final int gc_billing_dialog_sure = 2130903091;
        public static final int gc_billing_dialog_sure_space = 2130903086;
        public static final int gc_billing_error_network = 2130903057;
        public static final int gc_billing_fail = 2130903060;
        public static final int gc_billing_fail_phone = 2130903070;
        public static final int gc_billing_fail_vericode = 2130903071;
        public static final int gc_billing_info_sms_1 = 2130903048;
        public static final int gc_billing_info_sms_2 = 2130903049;
        public static final int gc_billing_info_sms_3 = 2130903050;
        public static final int gc_billing_info_sms_4 = 2130903051;
        public static final int gc_billing_info_sms_6 = 2130903052;
        public static final int gc_billing_info_sms_7 = 2130903053;
        public static final int gc_billing_info_sms_8 = 2130903054;
        public static final int gc_billing_info_sms_9 = 2130903055;
        public static final int gc_billing_info_sms_a = 2130903056;
        public static final int gc_billing_info_title = 2130903075;
        public static final int gc_billing_info_title_2 = 2130903076;
        public static final int gc_billing_invalid_china_mobile_card = 2130903069;
        public static final int gc_billing_is_no_sound = 2130903044;
        public static final int gc_billing_islow_version = 2130903043;
        public static final int gc_billing_more_time_error = 2130903083;
        public static final int gc_billing_net_contacts = 2130903084;
        public static final int gc_billing_net_contacts_error = 2130903085;
        public static final int gc_billing_net_info = 2130903077;
        public static final int gc_billing_net_phone = 2130903081;
        public static final int gc_billing_net_phone_2 = 2130903082;
        public static final int gc_billing_net_verifycode = 2130903078;
        public static final int gc_billing_net_verifycode_1 = 2130903079;
        public static final int gc_billing_net_verifycode_2 = 2130903080;
        public static final int gc_billing_network_airplane = 2130903065;
        public static final int gc_billing_network_multi = 2130903066;
        public static final int gc_billing_no_charge = 2130903072;
        public static final int gc_billing_no_phone_number = 2130903074;
        public static final int gc_billing_no_simcard = 2130903062;
        public static final int gc_billing_no_vericode = 2130903073;
        public static final int gc_billing_ok = 2130903058;
        public static final int gc_billing_ok_history = 2130903059;
        public static final int gc_billing_package_id = 2130903041;
        public static final int gc_billing_package_name = 2130903042;
        public static final int gc_billing_require = 2130903061;
        public static final int gc_billing_sending = 2130903047;
        public static final int gc_billing_simcard_unavailable = 2130903063;
        public static final int gc_billing_title = 2130903045;
        public static final int gc_billing_title_2 = 2130903046;
        public static final int icon_name = 2130903098;
    }

    public static final class style {
        public static final int Theme_NoBackgroundFullscreen = 2130968576;
    }
}
