package com.obsalio.api;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * SDK 的资源 id，手写而非 aapt 生成：字段在 init 时按名字从应用的资源里取值（找不到为 0）。
 */
public final class R {

	public static void init(Context context) {
		for (Class<?> type : R.class.getDeclaredClasses()) {
			for (Field field : type.getFields()) {
				try {
					field.setInt(null, context.getResources().getIdentifier(field.getName(), type.getSimpleName(),
							context.getPackageName()));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	public static final class id {
		public static int sdk7477_actionbar_tv_back, sdk7477_actionbar_tv_title, sdk7477_active_account, sdk7477_active_body,
				sdk7477_active_idcard, sdk7477_active_phone, sdk7477_active_uname, sdk7477_autoin_btn_operat,
				sdk7477_autoin_tv_acn, sdk7477_autoin_tv_countdown, sdk7477_bindphone_ll_edit, sdk7477_bindphone_ll_fulfill,
				sdk7477_bindphone_tv_phone, sdk7477_changepwd_btn_confirm, sdk7477_changepwd_confirm,
				sdk7477_changepwd_curpwd, sdk7477_changepwd_newpwd, sdk7477_changepwd_resetpwd, sdk7477_cusmser_ll_callphone,
				sdk7477_cusmser_ll_qq, sdk7477_cusmser_ll_time, sdk7477_cusmser_ll_wechat, sdk7477_cusmser_tv_callphone,
				sdk7477_cusmser_tv_qq, sdk7477_cusmser_tv_time, sdk7477_cusmser_tv_version, sdk7477_cusmser_tv_wechat,
				sdk7477_datepicker_day, sdk7477_datepicker_month, sdk7477_datepicker_year, sdk7477_download_btn_cancel,
				sdk7477_download_pb_progress, sdk7477_download_pb_progress_text, sdk7477_exit_btn_continue,
				sdk7477_exit_btn_exit, sdk7477_exit_img_ad, sdk7477_exit_tv_ad, sdk7477_fl_container,
				sdk7477_floatmenu_fl_icon, sdk7477_floatmenu_giftbag, sdk7477_floatmenu_giftbag_rp, sdk7477_floatmenu_help,
				sdk7477_floatmenu_help_rp, sdk7477_floatmenu_img_icon, sdk7477_floatmenu_ll, sdk7477_floatmenu_margin_end,
				sdk7477_floatmenu_margin_start, sdk7477_floatmenu_news, sdk7477_floatmenu_news_rp, sdk7477_floatmenu_root,
				sdk7477_floatmenu_usercenter, sdk7477_floatmenu_usercenter_rp, sdk7477_followus_img, sdk7477_followus_option,
				sdk7477_footerbar_iv_go_back, sdk7477_footerbar_iv_go_forward, sdk7477_footerbar_iv_home,
				sdk7477_footerbar_iv_refresh, sdk7477_forgetpwd_acn, sdk7477_forgetpwd_eye, sdk7477_forgetpwd_eye2,
				sdk7477_forgetpwd_getsms, sdk7477_forgetpwd_ll_first, sdk7477_forgetpwd_ll_second, sdk7477_forgetpwd_nextstep,
				sdk7477_forgetpwd_pwd, sdk7477_forgetpwd_pwd2, sdk7477_forgetpwd_smscode, sdk7477_gift_item_btn_operat,
				sdk7477_gift_item_iv_icon, sdk7477_gift_item_tv_cardnum, sdk7477_gift_item_tv_name, sdk7477_gift_item_tv_time,
				sdk7477_giftbag_detail_cardid, sdk7477_giftbag_detail_content, sdk7477_giftbag_detail_icon,
				sdk7477_giftbag_detail_name, sdk7477_giftbag_detail_operat, sdk7477_giftbag_ll, sdk7477_giftbag_ll_detail,
				sdk7477_giftbag_lv, sdk7477_h5pay_linear, sdk7477_h5pay_wv, sdk7477_header_back, sdk7477_header_close,
				sdk7477_header_help, sdk7477_header_label, sdk7477_header_logo_c, sdk7477_header_logo_l,
				sdk7477_header_operate, sdk7477_html_bombar, sdk7477_html_fl, sdk7477_html_topbar, sdk7477_html_wv,
				sdk7477_ib_close, sdk7477_idcard_ll_edit, sdk7477_idcard_ll_fulfill, sdk7477_idcard_num,
				sdk7477_idcard_operat, sdk7477_idcard_rname, sdk7477_idcard_tv_idcard, sdk7477_img_icon,
				sdk7477_itemacns_ll_delete, sdk7477_itemacns_tv_acn, sdk7477_ll_container, sdk7477_loading_tv_txt,
				sdk7477_login_acns, sdk7477_login_forgetpwd, sdk7477_login_phone, sdk7477_login_register, sdk7477_login_uname,
				sdk7477_loginbyphone_acn, sdk7477_loginbyphone_btn_enter, sdk7477_loginbyphone_deleteacn,
				sdk7477_loginbyphone_deletepwd, sdk7477_loginbyphone_pact, sdk7477_loginbyphone_pwd, sdk7477_loginbyphone_sms,
				sdk7477_loginset_btn_0, sdk7477_loginset_btn_1, sdk7477_loginset_btn_2, sdk7477_loginset_tv_0,
				sdk7477_loginset_tv_1, sdk7477_loginset_tv_2, sdk7477_loginset_tv_rc0, sdk7477_loginset_tv_rc1,
				sdk7477_loginset_tv_rc2, sdk7477_news_item_img_arrow, sdk7477_news_item_tv_date, sdk7477_news_item_tv_name,
				sdk7477_news_ll_news, sdk7477_news_lv, sdk7477_news_tv_detail, sdk7477_pact_cbox, sdk7477_pact_ll, sdk7477_pb,
				sdk7477_recg_rl_alipay, sdk7477_recg_rl_uppay, sdk7477_recg_rl_weixin, sdk7477_recg_tv_goodsname,
				sdk7477_recg_tv_price, sdk7477_rgt_idcard, sdk7477_rgt_uname, sdk7477_rgtname_acn, sdk7477_rgtname_btn_enter,
				sdk7477_rgtname_eye, sdk7477_rgtname_pwd, sdk7477_safety_bindphone, sdk7477_safety_idcard,
				sdk7477_switchacn_item_delete, sdk7477_switchacn_item_islogin, sdk7477_switchacn_item_tv_date,
				sdk7477_switchacn_item_tv_mid, sdk7477_switchacn_item_tv_username, sdk7477_switchacn_lv,
				sdk7477_title_line_left, sdk7477_title_line_right, sdk7477_title_tv, sdk7477_toast_success_msg,
				sdk7477_toast_success_title, sdk7477_toast_tip_msg, sdk7477_toast_tip_title, sdk7477_tv_progress,
				sdk7477_tv_title, sdk7477_upinfo_btn_cancel, sdk7477_upinfo_btn_ok, sdk7477_upinfo_tv_msg,
				sdk7477_upinfo_tv_size, sdk7477_upinfo_tv_update, sdk7477_upinfo_tv_version, sdk7477_userct_account,
				sdk7477_userct_account_remark, sdk7477_userct_account_remark2, sdk7477_userct_changepwd,
				sdk7477_userct_logout, sdk7477_userct_safety, sdk7477_userct_safety_remark2, sdk7477_userct_tv_acn,
				sdk7477_userct_userinfo, sdk7477_userinfo_acn, sdk7477_userinfo_birthday, sdk7477_userinfo_birthday_ll,
				sdk7477_userinfo_female, sdk7477_userinfo_male, sdk7477_userinfo_nickname, sdk7477_userinfo_operate,
				sdk7477_userinfo_phone, sdk7477_userinfo_rg, sdk7477_warn_btn_cancel, sdk7477_warn_btn_ok, sdk7477_warn_cbox,
				sdk7477_warn_cbox_ll, sdk7477_warn_tv_msg, sdk7477_warn_tv_title;
	}

	public static final class layout {
		public static int sdk7477_activity, sdk7477_dialog_download, sdk7477_dialog_loading, sdk7477_dialog_upinfo, sdk7477_dialog_warn,
				sdk7477_fmt_active, sdk7477_fmt_bindphone, sdk7477_fmt_changepwd, sdk7477_fmt_exit, sdk7477_fmt_followus,
				sdk7477_fmt_forgetpwd, sdk7477_fmt_giftbag, sdk7477_fmt_help, sdk7477_fmt_html, sdk7477_fmt_idcard,
				sdk7477_fmt_login, sdk7477_fmt_loginset, sdk7477_fmt_news, sdk7477_fmt_payh5, sdk7477_fmt_paysdk,
				sdk7477_fmt_register, sdk7477_fmt_safety, sdk7477_fmt_switchacn, sdk7477_fmt_usercenter, sdk7477_fmt_userinfo,
				sdk7477_item_lv_acns, sdk7477_item_lv_acnspop, sdk7477_item_lv_giftbag, sdk7477_item_lv_news,
				sdk7477_login_auto, sdk7477_popup_datepicker, sdk7477_toast_success, sdk7477_toast_tip, sdk7477_ui_download,
				sdk7477_widget_floatmenu;
	}

	public static final class string {
		public static int sdk7477_active_account_title, sdk7477_active_mode_title, sdk7477_active_now, sdk7477_active_phone_title,
				sdk7477_active_success, sdk7477_already_receive, sdk7477_back_game, sdk7477_bind_phone, sdk7477_call_phone,
				sdk7477_check_network_connection, sdk7477_click_install_gamebox, sdk7477_click_receive,
				sdk7477_continue_switch, sdk7477_copy, sdk7477_copy_to_clipboard, sdk7477_danger_, sdk7477_decimal_error,
				sdk7477_device_not_permissions, sdk7477_done, sdk7477_downloadGameboxFail, sdk7477_download_url_error,
				sdk7477_downloading_gamebox, sdk7477_edit, sdk7477_eye_close, sdk7477_eye_open,
				sdk7477_floatmenu_contactcustomerservice, sdk7477_floatmenu_gameforum, sdk7477_follow,
				sdk7477_forgetpwd_title, sdk7477_gamebox_filename, sdk7477_idcard_name, sdk7477_idcard_number,
				sdk7477_loading, sdk7477_login_cancel, sdk7477_login_fail, sdk7477_msg_resetpwd_success,
				sdk7477_network_exception, sdk7477_newest_version, sdk7477_newscenter, sdk7477_next_step,
				sdk7477_no_again_pwd_warning, sdk7477_no_idcard_warning, sdk7477_no_new_pwd_warning,
				sdk7477_no_now_pwd_warning, sdk7477_no_password_warning, sdk7477_no_phone_num_warning,
				sdk7477_no_realname_warning, sdk7477_no_sdcard, sdk7477_no_username_warning, sdk7477_no_ver_code_warning,
				sdk7477_not_login, sdk7477_not_login_twice, sdk7477_not_permissions, sdk7477_password_wrong_char_warning,
				sdk7477_pay_result_unknown, sdk7477_personal_safety, sdk7477_phone_error, sdk7477_please_active_account,
				sdk7477_please_bind_idcard, sdk7477_please_install_alipay_client, sdk7477_please_install_qq_client,
				sdk7477_please_install_wechat_client, sdk7477_please_waiting, sdk7477_protocol, sdk7477_pwd_inconsistent,
				sdk7477_registering_progress, sdk7477_resetpwd_success, sdk7477_save, sdk7477_sign_up_now, sdk7477_submit,
				sdk7477_switch_account_warning, sdk7477_switch_account_warning2, sdk7477_tips, sdk7477_tips_active_account,
				sdk7477_tips_active_account_payment, sdk7477_tips_bind_phone, sdk7477_title_change_pwd, sdk7477_title_idcard,
				sdk7477_title_login_mode, sdk7477_title_login_phone, sdk7477_title_login_uname, sdk7477_title_payment,
				sdk7477_title_register_uname, sdk7477_title_switch_account, sdk7477_title_update, sdk7477_tourist,
				sdk7477_tourist_, sdk7477_tourist_account, sdk7477_unit_rmb, sdk7477_update_newest, sdk7477_update_pwd,
				sdk7477_username_wrong_char_warning, sdk7477_warn, sdk7477_wechat_id;
	}

	public static final class drawable {
		public static int sdk7477_floatmenu_icon, sdk7477_floatmenu_icon_left, sdk7477_floatmenu_icon_right, sdk7477_ic_gamebox,
				sdk7477_icon_logo, sdk7477_icon_slipswitch_off, sdk7477_icon_slipswitch_on, sdk7477_image_default;
	}

	public static final class style {
		public static int sdk7477_activity_full_screen, sdk7477_dialog, sdk7477_dialog_waiting, sdk7477_popupwindow_anim;
	}

	public static final class color {
		public static int sdk7477_edit_label, sdk7477_red;
	}
}
