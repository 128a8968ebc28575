/*
 * Maps each drawable name to a fixed int identifier, one public static final field per name, with
 * no methods and no state beyond these constants. Every value is in the Android resource ID
 * format: the top byte 0x7f is the package, the next byte 0x07 is the resource type shared by this
 * whole table, and the low 16 bits are the entry index. The fields are in alphabetical order by
 * name, and their indices climb by exactly one from 6 to 243, so 238 fields give 238 distinct
 * values. Callers only read the constants; nothing here depends on call order.
 */
package com.zenbenia.logic;

/**
 * Holds only constants and is final, so it cannot be subclassed. Each field is a compile-time
 * constant, so the Java compiler copies its value into every class that reads it. Editing a number
 * here does not change already compiled callers until they are rebuilt too, and two fields must
 * never share a value, or both names would resolve to the same drawable entry.
 */
public final class R$drawable {
    /**
     * First entry, and the lowest index in this table. Tracing 0x7f070006: the top byte 0x7f is
     * the package, the next byte 0x07 is the type, and 0x7f070006 & 0xFFFF gives entry 6. Every
     * later field adds one to this index in name order, so a new name inserted alphabetically
     * would shift the numbers of all names that sort after it.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f070006;
    public static final int abc_action_bar_item_background_material = 0x7f070007;
    public static final int abc_btn_borderless_material = 0x7f070008;
    public static final int abc_btn_check_material = 0x7f070009;
    public static final int abc_btn_check_material_anim = 0x7f07000a;
    /**
     * Digit suffixes are only part of the name and are compared as text when ordering. Here _000
     * sorts before _015, so the _000 field gets index 11 (0x0b) and the _015 field gets 12 (0x0c).
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f07000b;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f07000c;
    public static final int abc_btn_colored_material = 0x7f07000d;
    public static final int abc_btn_default_mtrl_shape = 0x7f07000e;
    public static final int abc_btn_radio_material = 0x7f07000f;
    public static final int abc_btn_radio_material_anim = 0x7f070010;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f070011;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f070012;
    /**
     * Zero-padded suffixes keep text order and numeric order the same. 00001 sorts before 00012
     * and takes index 19 (0x13), and the next name takes 20 (0x14).
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f070013;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f070014;
    public static final int abc_cab_background_internal_bg = 0x7f070015;
    public static final int abc_cab_background_top_material = 0x7f070016;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f070017;
    public static final int abc_control_background_material = 0x7f070018;
    public static final int abc_dialog_material_background = 0x7f070019;
    public static final int abc_edit_text_material = 0x7f07001a;
    public static final int abc_ic_ab_back_material = 0x7f07001b;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f07001c;
    public static final int abc_ic_clear_material = 0x7f07001d;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f07001e;
    public static final int abc_ic_go_search_api_material = 0x7f07001f;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f070020;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f070021;
    public static final int abc_ic_menu_overflow_material = 0x7f070022;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f070023;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f070024;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f070025;
    public static final int abc_ic_search_api_material = 0x7f070026;
    public static final int abc_ic_star_black_16dp = 0x7f070027;
    public static final int abc_ic_star_black_36dp = 0x7f070028;
    public static final int abc_ic_star_black_48dp = 0x7f070029;
    public static final int abc_ic_star_half_black_16dp = 0x7f07002a;
    public static final int abc_ic_star_half_black_36dp = 0x7f07002b;
    public static final int abc_ic_star_half_black_48dp = 0x7f07002c;
    public static final int abc_ic_voice_search_api_material = 0x7f07002d;
    public static final int abc_item_background_holo_dark = 0x7f07002e;
    public static final int abc_item_background_holo_light = 0x7f07002f;
    public static final int abc_list_divider_material = 0x7f070030;
    public static final int abc_list_divider_mtrl_alpha = 0x7f070031;
    public static final int abc_list_focused_holo = 0x7f070032;
    public static final int abc_list_longpressed_holo = 0x7f070033;
    public static final int abc_list_pressed_holo_dark = 0x7f070034;
    public static final int abc_list_pressed_holo_light = 0x7f070035;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f070036;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f070037;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f070038;
    public static final int abc_list_selector_disabled_holo_light = 0x7f070039;
    public static final int abc_list_selector_holo_dark = 0x7f07003a;
    public static final int abc_list_selector_holo_light = 0x7f07003b;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f07003c;
    public static final int abc_popup_background_mtrl_mult = 0x7f07003d;
    public static final int abc_ratingbar_indicator_material = 0x7f07003e;
    public static final int abc_ratingbar_material = 0x7f07003f;
    public static final int abc_ratingbar_small_material = 0x7f070040;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f070041;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f070042;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f070043;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f070044;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f070045;
    public static final int abc_seekbar_thumb_material = 0x7f070046;
    public static final int abc_seekbar_tick_mark_material = 0x7f070047;
    public static final int abc_seekbar_track_material = 0x7f070048;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f070049;
    public static final int abc_spinner_textfield_background_material = 0x7f07004a;
    public static final int abc_switch_thumb_material = 0x7f07004b;
    public static final int abc_switch_track_mtrl_alpha = 0x7f07004c;
    public static final int abc_tab_indicator_material = 0x7f07004d;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f07004e;
    public static final int abc_text_cursor_material = 0x7f07004f;
    public static final int abc_text_select_handle_left_mtrl_dark = 0x7f070050;
    public static final int abc_text_select_handle_left_mtrl_light = 0x7f070051;
    public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f070052;
    public static final int abc_text_select_handle_middle_mtrl_light = 0x7f070053;
    public static final int abc_text_select_handle_right_mtrl_dark = 0x7f070054;
    public static final int abc_text_select_handle_right_mtrl_light = 0x7f070055;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f070056;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f070057;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f070058;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f070059;
    public static final int abc_textfield_search_material = 0x7f07005a;
    /**
     * Last of the abc_ run, at index 0x5b = 91. The indices of this prefix group run from 6 to 91
     * with no gaps, which is 86 fields.
     */
    public static final int abc_vector_test = 0x7f07005b;
    public static final int avd_hide_password = 0x7f07005c;
    public static final int avd_show_password = 0x7f07005d;
    /**
     * base_ names sort after avd_ and before bg_, so they continue directly from 94 (0x5e) up to
     * 102 (0x66). Entries that differ only in a colour word are still separate indices, each one
     * value higher than the last.
     */
    public static final int base_icon_image = 0x7f07005e;
    public static final int base_icon_like = 0x7f07005f;
    public static final int base_icon_liked = 0x7f070060;
    public static final int base_icon_verified_expert = 0x7f070061;
    public static final int base_icon_verified_identity = 0x7f070062;
    public static final int base_icon_verified_official = 0x7f070063;
    public static final int base_icon_vip_blue = 0x7f070064;
    public static final int base_icon_vip_red = 0x7f070065;
    public static final int base_icon_vip_yellow = 0x7f070066;
    public static final int base_img_empty = 0x7f070067;
    /**
     * bg_ entries fill indices 104 (0x68) through 117 (0x75). Related background names share a
     * prefix, but that does not group them by number beyond the alphabetical run.
     */
    public static final int bg_app = 0x7f070068;
    public static final int bg_btn = 0x7f070069;
    public static final int bg_btn_ad = 0x7f07006a;
    public static final int bg_btn_ad_action = 0x7f07006b;
    public static final int bg_btn_border = 0x7f07006c;
    public static final int bg_btn_disable = 0x7f07006d;
    public static final int bg_connected = 0x7f07006e;
    public static final int bg_dialog = 0x7f07006f;
    public static final int bg_feedback = 0x7f070070;
    public static final int bg_home = 0x7f070071;
    public static final int bg_home_anim_border = 0x7f070072;
    public static final int bg_progress_drawable = 0x7f070073;
    public static final int bg_splash = 0x7f070074;
    public static final int bg_status_bar = 0x7f070075;
    public static final int bg_web_progress = 0x7f070076;
    /**
     * Odd prefix kept as it stands. It sorts between bg_ and btn_ because "br" comes after "bg"
     * and before "bt", which places it at index 0x77 = 119.
     */
    public static final int brvah_sample_footer_loading = 0x7f070077;
    public static final int brvah_sample_footer_loading_progress = 0x7f070078;
    public static final int btn_checkbox_checked_mtrl = 0x7f070079;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f07007a;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f07007b;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f07007c;
    public static final int btn_radio_off_mtrl = 0x7f07007d;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f07007e;
    public static final int btn_radio_on_mtrl = 0x7f07007f;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f070080;
    public static final int design_bottom_navigation_item_background = 0x7f070081;
    public static final int design_fab_background = 0x7f070082;
    public static final int design_ic_visibility = 0x7f070083;
    public static final int design_ic_visibility_off = 0x7f070084;
    public static final int design_password_eye = 0x7f070085;
    public static final int design_snackbar_background = 0x7f070086;
    /**
     * feedback_ entries take indices 135 (0x87) through 153 (0x99). The _hover/_normal and _night
     * suffix variants are separate constants, each with its own value.
     */
    public static final int feedback_add_image = 0x7f070087;
    public static final int feedback_artist_go = 0x7f070088;
    public static final int feedback_back = 0x7f070089;
    public static final int feedback_delet = 0x7f07008a;
    public static final int feedback_edit = 0x7f07008b;
    public static final int feedback_edit_bg = 0x7f07008c;
    public static final int feedback_face_no_hover = 0x7f07008d;
    public static final int feedback_face_no_normal = 0x7f07008e;
    public static final int feedback_face_yes_hover = 0x7f07008f;
    public static final int feedback_face_yes_normal = 0x7f070090;
    public static final int feedback_faq = 0x7f070091;
    public static final int feedback_image_fail = 0x7f070092;
    public static final int feedback_list_item_bg = 0x7f070093;
    public static final int feedback_list_item_bg_night = 0x7f070094;
    public static final int feedback_selectable_item_background = 0x7f070095;
    public static final int feedback_selectable_item_background_oval = 0x7f070096;
    public static final int feedback_start = 0x7f070097;
    public static final int feedback_submit = 0x7f070098;
    public static final int feedback_submit_ripple = 0x7f070099;
    public static final int fragmentation_help = 0x7f07009a;
    public static final int fragmentation_ic_expandable = 0x7f07009b;
    public static final int fragmentation_ic_right = 0x7f07009c;
    public static final int fragmentation_ic_stack = 0x7f07009d;
    /**
     * Single-word name with no prefix. "holder" sorts after every fragmentation_ name and before
     * ic_, so it sits alone at index 0x9e = 158.
     */
    public static final int holder = 0x7f07009e;
    public static final int ic_ad_close_black = 0x7f07009f;
    public static final int ic_ad_close_little = 0x7f0700a0;
    public static final int ic_ad_tag = 0x7f0700a1;
    public static final int ic_app_name = 0x7f0700a2;
    /**
     * The ic_flag_ run covers indices 0xa3 = 163 to 0xc3 = 195, 33 fields in all. Order is purely
     * alphabetical by name, not by any grouping of the countries.
     */
    public static final int ic_flag_america = 0x7f0700a3;
    public static final int ic_flag_andorra = 0x7f0700a4;
    public static final int ic_flag_armenia = 0x7f0700a5;
    public static final int ic_flag_australia = 0x7f0700a6;
    public static final int ic_flag_austria = 0x7f0700a7;
    public static final int ic_flag_belgium = 0x7f0700a8;
    public static final int ic_flag_brazil = 0x7f0700a9;
    public static final int ic_flag_canada = 0x7f0700aa;
    public static final int ic_flag_denmark = 0x7f0700ab;
    public static final int ic_flag_estonia = 0x7f0700ac;
    public static final int ic_flag_finland = 0x7f0700ad;
    public static final int ic_flag_france = 0x7f0700ae;
    public static final int ic_flag_germany = 0x7f0700af;
    public static final int ic_flag_hungary = 0x7f0700b0;
    public static final int ic_flag_iceland = 0x7f0700b1;
    public static final int ic_flag_india = 0x7f0700b2;
    public static final int ic_flag_ireland = 0x7f0700b3;
    public static final int ic_flag_israel = 0x7f0700b4;
    public static final int ic_flag_italy = 0x7f0700b5;
    public static final int ic_flag_japan = 0x7f0700b6;
    public static final int ic_flag_netherlands = 0x7f0700b7;
    public static final int ic_flag_norway = 0x7f0700b8;
    public static final int ic_flag_poland = 0x7f0700b9;
    public static final int ic_flag_portugal = 0x7f0700ba;
    public static final int ic_flag_russia = 0x7f0700bb;
    public static final int ic_flag_singapore = 0x7f0700bc;
    public static final int ic_flag_south_africa = 0x7f0700bd;
    public static final int ic_flag_spain = 0x7f0700be;
    public static final int ic_flag_sweden = 0x7f0700bf;
    /**
     * Sorted as text among the country names: "test" comes after "sweden" and before "turkey".
     * That places it at index 0xc0 = 192 in the middle of the flag run rather than at its end.
     */
    public static final int ic_flag_test = 0x7f0700c0;
    public static final int ic_flag_turkey = 0x7f0700c1;
    public static final int ic_flag_uk = 0x7f0700c2;
    public static final int ic_flag_ukraine = 0x7f0700c3;
    /**
     * The ic_mtrl_ names sort after ic_flag_ because "m" follows "f". They take indices 196 to 198
     * before the ic_switch_ pair.
     */
    public static final int ic_mtrl_chip_checked_black = 0x7f0700c4;
    public static final int ic_mtrl_chip_checked_circle = 0x7f0700c5;
    public static final int ic_mtrl_chip_close_circle = 0x7f0700c6;
    public static final int ic_switch_off = 0x7f0700c7;
    public static final int ic_switch_on = 0x7f0700c8;
    /**
     * icon_ follows every ic_ name because the underscore (0x5F) sorts before the letter o (0x6F)
     * at the third character. That puts icon_back at index 0xc9 = 201, right after ic_switch_on at
     * 200.
     */
    public static final int icon_back = 0x7f0700c9;
    public static final int icon_logo = 0x7f0700ca;
    public static final int icon_logo_o1 = 0x7f0700cb;
    public static final int icon_nav_setting = 0x7f0700cc;
    public static final int icon_star = 0x7f0700cd;
    public static final int icon_star_gray = 0x7f0700ce;
    public static final int icon_star_yellow = 0x7f0700cf;
    public static final int icon_switch = 0x7f0700d0;
    public static final int icon_switch_button = 0x7f0700d1;
    public static final int icon_switch_error = 0x7f0700d2;
    public static final int icon_switch_ok = 0x7f0700d3;
    /**
     * icons_ follows all icon_ names because, after the shared "icon", the underscore (0x5F) sorts
     * before s (0x73). The pair takes indices 212 and 213.
     */
    public static final int icons_earth = 0x7f0700d4;
    public static final int icons_earth_bg = 0x7f0700d5;
    /**
     * img_ entries take indices 214 to 217 (0xd6 to 0xd9). "img" sorts after "icons" because m
     * follows c at the second character.
     */
    public static final int img_connect_error = 0x7f0700d6;
    public static final int img_connect_fail = 0x7f0700d7;
    public static final int img_connected = 0x7f0700d8;
    public static final int img_unconnect = 0x7f0700d9;
    public static final int mtrl_snackbar_background = 0x7f0700da;
    public static final int mtrl_tabs_default_indicator = 0x7f0700db;
    public static final int navigation_empty_icon = 0x7f0700dc;
    /**
     * notification_ entries run from 221 (0xdd) to 231 (0xe7). The entry
     * notify_panel_notification_icon_bg comes after all of them because "notifi" sorts before
     * "notify", since i comes before y.
     */
    public static final int notification_action_background = 0x7f0700dd;
    public static final int notification_bg = 0x7f0700de;
    public static final int notification_bg_low = 0x7f0700df;
    public static final int notification_bg_low_normal = 0x7f0700e0;
    public static final int notification_bg_low_pressed = 0x7f0700e1;
    public static final int notification_bg_normal = 0x7f0700e2;
    public static final int notification_bg_normal_pressed = 0x7f0700e3;
    public static final int notification_icon_background = 0x7f0700e4;
    public static final int notification_template_icon_bg = 0x7f0700e5;
    public static final int notification_template_icon_low_bg = 0x7f0700e6;
    public static final int notification_tile_bg = 0x7f0700e7;
    public static final int notify_panel_notification_icon_bg = 0x7f0700e8;
    /**
     * skin_ entries take indices 233 (0xe9) to 238 (0xee). The _checked and _unchecked variants
     * are separate constants next to each other.
     */
    public static final int skin_btn_check = 0x7f0700e9;
    public static final int skin_btn_check_box = 0x7f0700ea;
    public static final int skin_btn_check_box_outline_blank = 0x7f0700eb;
    public static final int skin_btn_radio = 0x7f0700ec;
    public static final int skin_btn_radio_checked = 0x7f0700ed;
    public static final int skin_btn_radio_unchecked = 0x7f0700ee;
    /**
     * tab_indicator is distinct from abc_tab_indicator_material and mtrl_tabs_default_indicator.
     * Similar names still get separate indices, here 0xef = 239.
     */
    public static final int tab_indicator = 0x7f0700ef;
    public static final int tooltip_frame_dark = 0x7f0700f0;
    public static final int tooltip_frame_light = 0x7f0700f1;
    /**
     * The updater_ pair closes the table. Its last field, updater_ic_cancel, holds the highest
     * value, 0x7f0700f3, entry 243. 243 - 6 + 1 confirms 238 contiguous entries, with no gaps or
     * repeats between the first field and the last.
     */
    public static final int updater_banner = 0x7f0700f2;
    public static final int updater_ic_cancel = 0x7f0700f3;
}
