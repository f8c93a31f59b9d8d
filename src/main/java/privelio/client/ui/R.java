package privelio.client.ui;

public final class R {
    public static final class color {
        public static final int privelio_default_grey=0x7f070002;
        public static final int privelio_default_transparent=0x7f070000;
        public static final int privelio_default_white=0x7f070001;
        public static final int privelio_selected_grey_light=0x7f070003;
    }
    public static final class dimen {
        public static final int privelio_fragment_margin=0x7f080000;
        public static final int privelio_fragment_padding=0x7f080002;
        public static final int privelio_hint_font_size=0x7f080003;
        public static final int privelio_menuitem_margin=0x7f080001;
    }
    public static final class drawable {
        public static final int arrow_up=0x7f020000;
        public static final int ic_contextual_privelio=0x7f020031;
        public static final int ic_launcher=0x7f020033;
        public static final int ic_menu_help=0x7f020034;
        public static final int ic_menu_help_holo_light=0x7f020035;
        public static final int ic_menu_start_conversation=0x7f020036;
        public static final int privelio_hint_background=0x7f02005c;
        public static final int privelio_hint_background_off=0x7f02005d;
        public static final int privelio_hint_background_on=0x7f02005e;
        public static final int privelio_hint_selector_background=0x7f02005f;
    }
    public static final class id {
        public static final int feedbackCancelButton=0x7f0b001a;
        public static final int feedbackDetails=0x7f0b0017;
        public static final int feedbackEmailAddress=0x7f0b0019;
        public static final int feedbackEmailLabel=0x7f0b001d;
        public static final int feedbackHintGroup=0x7f0b0012;
        public static final int feedbackHintIdea=0x7f0b0013;
        public static final int feedbackHintPraise=0x7f0b0016;
        public static final int feedbackHintProblem=0x7f0b0015;
        public static final int feedbackHintQuestion=0x7f0b0014;
        public static final int feedbackMessage=0x7f0b0011;
        public static final int feedbackSendButton=0x7f0b001b;
        public static final int feedbackSubject=0x7f0b0018;
        public static final int imageView1=0x7f0b0010;
        public static final int okButton=0x7f0b001e;
        public static final int privelio_action_feedback=0x7f0b0030;
        public static final int text=0x7f0b000f;
        public static final int textView2=0x7f0b001c;
    }
    public static final class layout {
        public static final int privelio_actionview_feedback=0x7f030011;
        public static final int privelio_fragment_dialog_feedback=0x7f030012;
        public static final int privelio_fragment_thanks=0x7f030013;
    }
    public static final class menu {
        public static final int privelio_feedback=0x7f0f0000;
    }
    public static final class string {
        public static final int app_name=0x7f090027;
        public static final int pointrocekt_label_done=0x7f09001e;
        public static final int privelio_default_comment_prompt=0x7f090005;
        public static final int privelio_default_dialog_message=0x7f090002;
        public static final int privelio_default_dialog_ok_toast=0x7f090006;
        public static final int privelio_default_dialog_title=0x7f090003;
        public static final int privelio_default_toast_message=0x7f090004;
        public static final int privelio_description_sendfeedback=0x7f090025;
        public static final int privelio_label_cancel=0x7f09001b;
        public static final int privelio_label_details=0x7f09001a;
        public static final int privelio_label_email=0x7f090018;
        public static final int privelio_label_error=0x7f090024;
        public static final int privelio_label_feedback=0x7f09001d;
        public static final int privelio_label_hint=0x7f09001f;
        public static final int privelio_label_idea=0x7f090020;
        public static final int privelio_label_praise=0x7f090023;
        public static final int privelio_label_problem=0x7f090022;
        public static final int privelio_label_question=0x7f090021;
        public static final int privelio_label_subject=0x7f090019;
        public static final int privelio_label_submit=0x7f09001c;
        public static final int privelio_message_feedback_header=0x7f090026;
        public static final int privelio_pref_alwaysaccept_summary_off=0x7f090014;
        public static final int privelio_pref_alwaysaccept_summary_on=0x7f090013;
        public static final int privelio_pref_alwaysaccept_title=0x7f090012;
        public static final int privelio_pref_deviceid_summary_off=0x7f09000f;
        public static final int privelio_pref_deviceid_summary_on=0x7f09000e;
        public static final int privelio_pref_deviceid_title=0x7f09000d;
        public static final int privelio_pref_disable_privelio_summary_off=0x7f090009;
        public static final int privelio_pref_disable_privelio_summary_on=0x7f090008;
        public static final int privelio_pref_disable_privelio_title=0x7f090007;
        public static final int privelio_pref_google_account_summary_off=0x7f090017;
        public static final int privelio_pref_google_account_summary_on=0x7f090016;
        public static final int privelio_pref_google_account_title=0x7f090015;
        public static final int privelio_pref_override_email_summary=0x7f090011;
        public static final int privelio_pref_override_email_title=0x7f090010;
        public static final int privelio_pref_syslog_summary_off=0x7f09000c;
        public static final int privelio_pref_syslog_summary_on=0x7f09000b;
        public static final int privelio_pref_syslog_title=0x7f09000a;
        public static final int privelio_preferences_summary=0x7f090001;
        public static final int privelio_preferences_title=0x7f090000;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0a0000;
        public static final int AppTheme=0x7f0a0001;
    }
    public static final class xml {
        public static final int privelio_preferences=0x7f050014;
    }
}
