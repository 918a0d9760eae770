package com.lw.farmlink;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class anim {
        public static final int left_in=0x7f040000;
        public static final int left_out=0x7f040001;
        public static final int right_in=0x7f040002;
        public static final int right_out=0x7f040003;
    }
    public static final class attr {
        public static final int gif=0x7f010000;
        public static final int paused=0x7f010001;
        public static final int gifViewStyle=0x7f010002;
    }
    public static final class color {
        public static final int tab_text_selector=0x7f090000;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }
    public static final class drawable {
        public static final int btn_back=0x7f020000;
        public static final int btn_more=0x7f020001;
        public static final int head=0x7f020002;
        public static final int ic_launcher=0x7f020003;
        public static final int line_suround_white=0x7f020004;
    }
    public static final class id {
        public static final int btnLeft=0x7f0a0011;
        public static final int btnRight1=0x7f0a0013;
        public static final int btnRight2=0x7f0a0012;
        public static final int container=0x7f0a000b;
        public static final int cropImageView=0x7f0a0002;
        public static final int fragment_contener=0x7f0a0006;
        public static final int gifView=0x7f0a0004;
        public static final int info=0x7f0a000d;
        public static final int iv=0x7f0a0017;
        public static final int layout=0x7f0a0008;
        public static final int listView=0x7f0a0014;
        public static final int loading_text=0x7f0a0016;
        public static final int loading_view=0x7f0a0003;
        public static final int menuGroup=0x7f0a0007;
        public static final int pb=0x7f0a0019;
        public static final int progressBar2=0x7f0a0015;
        public static final int progressText=0x7f0a0005;
        public static final int radiobutton=0x7f0a0010;
        public static final int rootLayout=0x7f0a0000;
        public static final int scan_code_progress=0x7f0a0009;
        public static final int textView=0x7f0a000f;
        public static final int title=0x7f0a000c;
        public static final int titleBar=0x7f0a0001;
        public static final int tv=0x7f0a0018;
        public static final int viewStub=0x7f0a000e;
        public static final int webView=0x7f0a000a;
    }
    public static final class layout {
        public static final int act_base=0x7f030000;
        public static final int act_crop=0x7f030001;
        public static final int act_home=0x7f030002;
        public static final int act_radiomenu=0x7f030003;
        public static final int act_webview=0x7f030004;
        public static final int activity_main=0x7f030005;
        public static final int dialog_nodata_tipview=0x7f030006;
        public static final int fragment_base=0x7f030007;
        public static final int fragment_main=0x7f030008;
        public static final int item_dialog_selecter=0x7f030009;
        public static final int item_radiobutton=0x7f03000a;
        public static final int item_titlebar=0x7f03000b;
        public static final int listview_dialog=0x7f03000c;
        public static final int loading_dialog=0x7f03000d;
        public static final int updatelayout=0x7f03000e;
    }
    public static final class raw {
        public static final int loading=0x7f050000;
    }
    public static final class string {
        public static final int action_settings=0x7f070002;
        public static final int app_name=0x7f070000;
        public static final int hello_world=0x7f070001;
    }
    public static final class style {
        public static final int AppTheme=0x7f080000;
        public static final int default_animation=0x7f080001;
    }
    public static final class styleable {
        public static final int[] CustomTheme={
            0x7f010002
        };
        public static final int CustomTheme_gifViewStyle=0;
        public static final int[] GifView={
            0x7f010000, 0x7f010001
        };
        public static final int GifView_gif=0;
        public static final int GifView_paused=1;
    };
}
