package com.lm.artifex.mupdfdemo;

public final class R {
    public static final class animator {
        public static final int info=0x7f060001;
    }
    public static final class color {
        public static final int busy_indicator=0x7f0f001d;
        public static final int button_normal=0x7f0f0021;
        public static final int button_pressed=0x7f0f0022;
        public static final int canvas=0x7f0f0023;
        public static final int page_indicator=0x7f0f003e;
        public static final int seek_progress=0x7f0f0054;
        public static final int seek_thumb=0x7f0f0055;
        public static final int text_border_focused=0x7f0f0060;
        public static final int text_border_normal=0x7f0f0061;
        public static final int text_border_pressed=0x7f0f0062;
        public static final int text_normal=0x7f0f0063;
        public static final int text_pressed=0x7f0f0064;
        public static final int toolbar=0x7f0f0066;
    }
    public static final class drawable {
        public static final int busy=0x7f020094;
        public static final int button=0x7f020095;
        public static final int darkdenim3=0x7f02009b;
        public static final int ic_action_about=0x7f0200ac;
        public static final int ic_annot=0x7f0200ad;
        public static final int ic_annotation=0x7f0200ae;
        public static final int ic_arrow_left=0x7f0200af;
        public static final int ic_arrow_right=0x7f0200b0;
        public static final int ic_arrow_up=0x7f0200b1;
        public static final int ic_cancel=0x7f0200b3;
        public static final int ic_check=0x7f0200b4;
        public static final int ic_clipboard=0x7f0200b5;
        public static final int ic_dir=0x7f0200b7;
        public static final int ic_doc=0x7f0200b9;
        public static final int ic_highlight=0x7f0200ba;
        public static final int ic_img=0x7f0200bb;
        public static final int ic_link=0x7f0200bd;
        public static final int ic_list=0x7f0200be;
        public static final int ic_magnifying_glass=0x7f0200c0;
        public static final int ic_more=0x7f0200c3;
        public static final int ic_other=0x7f0200c4;
        public static final int ic_pen=0x7f0200c5;
        public static final int ic_print=0x7f0200c7;
        public static final int ic_reflow=0x7f0200c8;
        public static final int ic_select=0x7f0200c9;
        public static final int ic_strike=0x7f0200ca;
        public static final int ic_trash=0x7f0200cb;
        public static final int ic_underline=0x7f0200cc;
        public static final int ic_updir=0x7f0200cd;
        public static final int page_num=0x7f0200d7;
        public static final int search=0x7f0200db;
        public static final int seek_progress=0x7f0200dc;
        public static final int seek_thumb=0x7f0200dd;
        public static final int tiled_background=0x7f0200f3;
    }
    public static final class id {
        public static final int action_about=0x7f100132;
        public static final int adview=0x7f100109;
        public static final int docNameText=0x7f1000d6;
        public static final int filemanager=0x7f10010a;
        public static final int icon=0x7f10005d;
        public static final int info=0x7f1000da;
        public static final int lowerButtons=0x7f1000d7;
        public static final int name=0x7f100107;
        public static final int page=0x7f100119;
        public static final int pageNumber=0x7f1000d9;
        public static final int pageSlider=0x7f1000d8;
        public static final int switcher=0x7f1000d5;
        public static final int title=0x7f10005e;
        public static final int webview=0x7f100019;
    }
    public static final class layout {
        public static final int buttons=0x7f040036;
        public static final int main=0x7f04004f;
        public static final int outline_entry=0x7f040059;
        public static final int picker_entry=0x7f04005b;
        public static final int print_dialog=0x7f04005e;
        public static final int textentry=0x7f040067;
    }
    public static final class menu {
        public static final int main=0x7f110001;
    }
    public static final class string {
        public static final int about_res=0x7f090064;
        public static final int accept=0x7f090031;
        public static final int action_about=0x7f090065;
        public static final int app_name_pdf=0x7f090032;
        public static final int cancel=0x7f090033;
        public static final int cannot_open_buffer=0x7f090034;
        public static final int cannot_open_document=0x7f090035;
        public static final int cannot_open_document_Reason=0x7f090036;
        public static final int cannot_open_file_Path=0x7f090037;
        public static final int choose_value=0x7f090038;
        public static final int copied_to_clipboard=0x7f090039;
        public static final int copy=0x7f09003a;
        public static final int copy_text=0x7f09003b;
        public static final int copy_text_to_the_clipboard=0x7f09003c;
        public static final int delete=0x7f09003d;
        public static final int dismiss=0x7f09003e;
        public static final int document_has_changes_save_them_=0x7f09003f;
        public static final int draw_annotation=0x7f090040;
        public static final int edit_annotations=0x7f090041;
        public static final int enter_password=0x7f090042;
        public static final int entering_reflow_mode=0x7f090043;
        public static final int fill_out_text_field=0x7f090044;
        public static final int format_currently_not_supported=0x7f090045;
        public static final int highlight=0x7f090046;
        public static final int ink=0x7f090047;
        public static final int leaving_reflow_mode=0x7f090048;
        public static final int more=0x7f090049;
        public static final int no=0x7f09004a;
        public static final int no_further_occurrences_found=0x7f09004b;
        public static final int no_media_hint=0x7f09004c;
        public static final int no_media_warning=0x7f09004d;
        public static final int no_text_selected=0x7f09004e;
        public static final int not_supported=0x7f09004f;
        public static final int nothing_to_save=0x7f090050;
        public static final int okay=0x7f090051;
        public static final int outline_title=0x7f090052;
        public static final int parent_directory=0x7f090053;
        public static final int picker_title_App_Ver_Dir=0x7f090054;
        public static final int print=0x7f090055;
        public static final int print_failed=0x7f090056;
        public static final int save=0x7f090057;
        public static final int search=0x7f090058;
        public static final int search_backwards=0x7f090059;
        public static final int search_document=0x7f09005a;
        public static final int search_forwards=0x7f09005b;
        public static final int searching_=0x7f09005c;
        public static final int select=0x7f09005d;
        public static final int select_text=0x7f09005e;
        public static final int strike_out=0x7f09005f;
        public static final int text_not_found=0x7f090060;
        public static final int toggle_links=0x7f090061;
        public static final int toggle_reflow_mode=0x7f0900a7;
        public static final int underline=0x7f090062;
        public static final int version=0x7f0900ac;
        public static final int yes=0x7f090063;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0b007c;
    }
}
