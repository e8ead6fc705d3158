package com.lanravex.bbradio;

public final class R {
    public static final class array {
        public static final int UMageList=0x7f070000;
        public static final int UMgenderList=0x7f070001;
    }
    public static final class attr {
        public static final int backgroundColor=0x7f010000;
        public static final int primaryTextColor=0x7f010001;
        public static final int keywords=0x7f010002;
        public static final int spots=0x7f010003;
        public static final int refreshInterval=0x7f010004;
    }
    public static final class color {
        public static final int lv_focused=0x7f040000;
    }
    public static final class drawable {
        public static final int backend=0x7f020000;
        public static final int bg_btn_group_left=0x7f020001;
        public static final int bg_btn_group_left_on=0x7f020002;
        public static final int bg_btn_group_middle=0x7f020003;
        public static final int bg_btn_group_middle_on=0x7f020004;
        public static final int bg_btn_group_right=0x7f020005;
        public static final int bg_btn_group_right_on=0x7f020006;
        public static final int bg_channel=0x7f020007;
        public static final int blank=0x7f020008;
        public static final int btn_feedback=0x7f020009;
        public static final int btn_group_left=0x7f02000a;
        public static final int btn_group_middle=0x7f02000b;
        public static final int btn_group_right=0x7f02000c;
        public static final int btn_heart=0x7f02000d;
        public static final int btn_heart_button=0x7f02000e;
        public static final int btn_heart_on=0x7f02000f;
        public static final int btn_heart_pressed=0x7f020010;
        public static final int btn_list=0x7f020011;
        public static final int btn_next=0x7f020012;
        public static final int btn_next_button=0x7f020013;
        public static final int btn_next_pressed=0x7f020014;
        public static final int btn_pause=0x7f020015;
        public static final int btn_pause_button=0x7f020016;
        public static final int btn_pause_pressed=0x7f020017;
        public static final int btn_play=0x7f020018;
        public static final int btn_play_button=0x7f020019;
        public static final int btn_play_pressed=0x7f02001a;
        public static final int btn_sina=0x7f02001b;
        public static final int btn_thumb=0x7f02001c;
        public static final int content_box=0x7f02001d;
        public static final int gradient=0x7f02001e;
        public static final int ico_channel_default=0x7f02001f;
        public static final int ico_heart=0x7f020020;
        public static final int ico_saved=0x7f020021;
        public static final int ico_speaker=0x7f020022;
        public static final int icon=0x7f020023;
        public static final int listitem_style=0x7f020024;
        public static final int menu_about=0x7f020025;
        public static final int menu_exit=0x7f020026;
        public static final int menu_feedback=0x7f020027;
        public static final int menu_removead=0x7f020028;
        public static final int menu_weibo=0x7f020029;
        public static final int old_umeng_analyse_write_feedback_normal=0x7f02002a;
        public static final int old_umeng_analyse_write_feedback_pressed=0x7f02002b;
        public static final int play_list_more=0x7f02002c;
        public static final int play_list_more_hover=0x7f02002d;
        public static final int play_list_playing=0x7f02002e;
        public static final int play_more_hover=0x7f02002f;
        public static final int playbar_bg=0x7f020030;
        public static final int roundrect=0x7f020031;
        public static final int seekbar_style=0x7f020032;
        public static final int splash=0x7f020033;
        public static final int thumb=0x7f020034;
        public static final int umeng_analyse_blank_selector=0x7f020035;
        public static final int umeng_analyse_bottom_banner=0x7f020036;
        public static final int umeng_analyse_dev_bubble=0x7f020037;
        public static final int umeng_analyse_feedback_bar_bg=0x7f020038;
        public static final int umeng_analyse_feedback_list_item=0x7f020039;
        public static final int umeng_analyse_feedback_list_item_pressed=0x7f02003a;
        public static final int umeng_analyse_feedback_list_item_selector=0x7f02003b;
        public static final int umeng_analyse_gradient_green=0x7f02003c;
        public static final int umeng_analyse_gradient_orange=0x7f02003d;
        public static final int umeng_analyse_gray_frame=0x7f02003e;
        public static final int umeng_analyse_point_new=0x7f02003f;
        public static final int umeng_analyse_point_normal=0x7f020040;
        public static final int umeng_analyse_see_list_normal=0x7f020041;
        public static final int umeng_analyse_see_list_pressed=0x7f020042;
        public static final int umeng_analyse_see_list_selector=0x7f020043;
        public static final int umeng_analyse_submit_selector=0x7f020044;
        public static final int umeng_analyse_top_banner=0x7f020045;
        public static final int umeng_analyse_user_bubble=0x7f020046;
        public static final int umeng_analyse_write_feedback_normal=0x7f020047;
        public static final int umeng_analyse_write_feedback_pressed=0x7f020048;
        public static final int umeng_analyse_write_feedback_selector=0x7f020049;
    }
    public static final class id {
        public static final int AdLinearLayout=0x7f09000d;
        public static final int Flag=0x7f090011;
        public static final int Heart=0x7f090015;
        public static final int ListItem=0x7f090010;
        public static final int ProgramInfo=0x7f09001c;
        public static final int Saved=0x7f090014;
        public static final int Speaker=0x7f090016;
        public static final int Status=0x7f09000f;
        public static final int Title=0x7f090012;
        public static final int about=0x7f090054;
        public static final int adContainer=0x7f09000c;
        public static final int btnDo=0x7f09002f;
        public static final int btnFavorite=0x7f090018;
        public static final int btnFeedback=0x7f09000a;
        public static final int btnHeart=0x7f090021;
        public static final int btnList=0x7f090029;
        public static final int btnNext=0x7f090022;
        public static final int btnPlay=0x7f090020;
        public static final int btnSina=0x7f090009;
        public static final int channel=0x7f090017;
        public static final int control=0x7f09001f;
        public static final int cover=0x7f09001e;
        public static final int current=0x7f09001a;
        public static final int domobAd=0x7f090027;
        public static final int exit=0x7f090055;
        public static final int feedback=0x7f090052;
        public static final int fullscreen_loading_indicator=0x7f09000e;
        public static final int header=0x7f090001;
        public static final int icon=0x7f09001d;
        public static final int layMain=0x7f090004;
        public static final int lvProgram=0x7f09001b;
        public static final int pageview=0x7f090013;
        public static final int player=0x7f090019;
        public static final int progress=0x7f090023;
        public static final int removead=0x7f090051;
        public static final int sbPlay=0x7f090026;
        public static final int svMain=0x7f090003;
        public static final int tvMsg=0x7f09002e;
        public static final int tvPoint=0x7f09002d;
        public static final int tvTimeLeft=0x7f090024;
        public static final int tvTotalTime=0x7f090025;
        public static final int txtAuthor=0x7f090005;
        public static final int txtBlog=0x7f090007;
        public static final int txtCopyright=0x7f09000b;
        public static final int txtEmail=0x7f090006;
        public static final int txtHeartCount=0x7f09002c;
        public static final int txtLabel=0x7f090028;
        public static final int txtMsg=0x7f090030;
        public static final int txtPlayCount=0x7f09002b;
        public static final int txtTopic=0x7f09002a;
        public static final int txtVersion=0x7f090008;
        public static final int umeng_analyse_app=0x7f090031;
        public static final int umeng_analyse_appIcon=0x7f090032;
        public static final int umeng_analyse_atomLinearLayout=0x7f090038;
        public static final int umeng_analyse_atom_left_margin=0x7f090039;
        public static final int umeng_analyse_atom_right_margin=0x7f09003d;
        public static final int umeng_analyse_atomtxt=0x7f09003b;
        public static final int umeng_analyse_bottom_sub=0x7f09003f;
        public static final int umeng_analyse_btnSendFb=0x7f090041;
        public static final int umeng_analyse_bubble=0x7f09003a;
        public static final int umeng_analyse_description=0x7f090036;
        public static final int umeng_analyse_dev_reply=0x7f090046;
        public static final int umeng_analyse_editTxtFb=0x7f090040;
        public static final int umeng_analyse_exitBtn=0x7f09004a;
        public static final int umeng_analyse_feedback_age_spinner=0x7f09004e;
        public static final int umeng_analyse_feedback_content=0x7f09004d;
        public static final int umeng_analyse_feedback_conversation_title=0x7f09003e;
        public static final int umeng_analyse_feedback_gender_spinner=0x7f09004f;
        public static final int umeng_analyse_feedback_see_list_btn=0x7f09004c;
        public static final int umeng_analyse_feedback_submit=0x7f090050;
        public static final int umeng_analyse_feedback_umeng_title=0x7f090002;
        public static final int umeng_analyse_feedbackpreview=0x7f090045;
        public static final int umeng_analyse_imgBtn_submitFb=0x7f090043;
        public static final int umeng_analyse_new_dev_reply_box=0x7f090049;
        public static final int umeng_analyse_new_reply_alert_title=0x7f090048;
        public static final int umeng_analyse_new_reply_notifier=0x7f090044;
        public static final int umeng_analyse_notification=0x7f090034;
        public static final int umeng_analyse_progress_bar=0x7f090037;
        public static final int umeng_analyse_progress_text=0x7f090033;
        public static final int umeng_analyse_rootId=0x7f090000;
        public static final int umeng_analyse_see_detail_btn=0x7f09004b;
        public static final int umeng_analyse_stateOrTime=0x7f09003c;
        public static final int umeng_analyse_state_or_date=0x7f090047;
        public static final int umeng_analyse_title=0x7f090035;
        public static final int umeng_analyse_um_feedbacklist_title=0x7f090042;
        public static final int weibo=0x7f090053;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int ad=0x7f030001;
        public static final int fullscreen_loading_indicator=0x7f030002;
        public static final int listitem_entry=0x7f030003;
        public static final int main=0x7f030004;
        public static final int player=0x7f030005;
        public static final int program=0x7f030006;
        public static final int removead=0x7f030007;
        public static final int splash=0x7f030008;
        public static final int umeng_analyse_download_notification=0x7f030009;
        public static final int umeng_analyse_feedback_atom=0x7f03000a;
        public static final int umeng_analyse_feedback_conversation=0x7f03000b;
        public static final int umeng_analyse_feedback_conversation_item=0x7f03000c;
        public static final int umeng_analyse_feedback_conversations=0x7f03000d;
        public static final int umeng_analyse_feedback_conversations_item=0x7f03000e;
        public static final int umeng_analyse_feedback_list_item=0x7f03000f;
        public static final int umeng_analyse_new_reply_alert_dialog=0x7f030010;
        public static final int umeng_analyse_send_feedback=0x7f030011;
    }
    public static final class menu {
        public static final int main=0x7f080000;
    }
    public static final class string {
        public static final int UMAppUpdate=0x7f05001e;
        public static final int UMBreak_Network=0x7f050019;
        public static final int UMContentTooLong=0x7f050003;
        public static final int UMDeleteFeedback=0x7f050013;
        public static final int UMDeleteMsg=0x7f050015;
        public static final int UMDeleteThread=0x7f050011;
        public static final int UMDialog_InstallAPK=0x7f050022;
        public static final int UMEmptyFbNotAllowed=0x7f050002;
        public static final int UMFbList_ListItem_State_Fail=0x7f050006;
        public static final int UMFbList_ListItem_State_ReSend=0x7f050004;
        public static final int UMFbList_ListItem_State_Sending=0x7f050005;
        public static final int UMFb_Atom_State_Resend=0x7f050008;
        public static final int UMFb_Atom_State_Sending=0x7f050007;
        public static final int UMFeedbackContent=0x7f05000d;
        public static final int UMFeedbackConversationTitle=0x7f05000b;
        public static final int UMFeedbackListTitle=0x7f05000a;
        public static final int UMFeedbackSummit=0x7f05000e;
        public static final int UMFeedbackTitle=0x7f05000c;
        public static final int UMFeedbackUmengTitle=0x7f050009;
        public static final int UMGprsCondition=0x7f05001c;
        public static final int UMNewReplyAlertTitle=0x7f050010;
        public static final int UMNewReplyFlick=0x7f050016;
        public static final int UMNewReplyHint=0x7f050018;
        public static final int UMNewReplyTitle=0x7f050017;
        public static final int UMNewVersion=0x7f05001b;
        public static final int UMNotNow=0x7f050020;
        public static final int UMResendFeedback=0x7f050014;
        public static final int UMToast_IsUpdating=0x7f050021;
        public static final int UMUpdateNow=0x7f05001d;
        public static final int UMUpdateTitle=0x7f05001a;
        public static final int UMUpdatingNow=0x7f05001f;
        public static final int UMViewFeedback=0x7f050012;
        public static final int UMViewThread=0x7f05000f;
        public static final int app_name=0x7f050001;
        public static final int hello=0x7f050000;
    }
    public static final class style {
        public static final int Theme_IOSched=0x7f060000;
    }
    public static final class styleable {
        public static final int[] cn_domob_android_ads_DomobAdView = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004
        };
        /* Offsets into cn_domob_android_ads_DomobAdView */
        public static final int cn_domob_android_ads_DomobAdView_backgroundColor = 0;
        public static final int cn_domob_android_ads_DomobAdView_primaryTextColor = 1;
        public static final int cn_domob_android_ads_DomobAdView_keywords = 2;
        public static final int cn_domob_android_ads_DomobAdView_spots = 3;
        public static final int cn_domob_android_ads_DomobAdView_refreshInterval = 4;
    };
}
