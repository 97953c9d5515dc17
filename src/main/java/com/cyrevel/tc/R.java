package com.cyrevel.tc;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int bg=0x7f020000;
        public static final int bg_old=0x7f020001;
        public static final int disabled=0x7f020002;
        public static final int green=0x7f020003;
        public static final int green_button=0x7f020004;
        public static final int green_down=0x7f020005;
        public static final int icon=0x7f020006;
        public static final int orange=0x7f020007;
        public static final int orange_button=0x7f020008;
        public static final int orange_down=0x7f020009;
        public static final int red=0x7f02000a;
        public static final int red_bg=0x7f02000b;
        public static final int red_button=0x7f02000c;
        public static final int red_down=0x7f02000d;
        public static final int rounded_bg=0x7f02000e;
    }
    public static final class id {
        public static final int alarm_date=0x7f080001;
        public static final int alarm_time=0x7f080000;
        public static final int banner_adview=0x7f080007;
        public static final int call_button=0x7f080006;
        public static final int enable_alarm=0x7f080003;
        public static final int menu_alarm=0x7f080009;
        public static final int set_alarm=0x7f080002;
        public static final int settings=0x7f080008;
        public static final int talk_button=0x7f080005;
        public static final int time=0x7f080004;
    }
    public static final class layout {
        public static final int alarm=0x7f030000;
        public static final int clock=0x7f030001;
    }
    public static final class menu {
        public static final int alarm_menu=0x7f070000;
        public static final int main_menu=0x7f070001;
    }
    public static final class raw {
        public static final int am=0x7f050000;
        public static final int callme=0x7f050001;
        public static final int female_groans=0x7f050002;
        public static final int goforseconds=0x7f050003;
        public static final int good_afternoon=0x7f050004;
        public static final int good_evening=0x7f050005;
        public static final int good_morning=0x7f050006;
        public static final int moan=0x7f050007;
        public static final int oh_1=0x7f050008;
        public static final int oh_2=0x7f050009;
        public static final int oh_3=0x7f05000a;
        public static final int oh_4=0x7f05000b;
        public static final int oh_5=0x7f05000c;
        public static final int oh_6=0x7f05000d;
        public static final int oh_7=0x7f05000e;
        public static final int oh_8=0x7f05000f;
        public static final int oh_9=0x7f050010;
        public static final int pm=0x7f050011;
        public static final int t1=0x7f050012;
        public static final int t10=0x7f050013;
        public static final int t11=0x7f050014;
        public static final int t12=0x7f050015;
        public static final int t13=0x7f050016;
        public static final int t14=0x7f050017;
        public static final int t15=0x7f050018;
        public static final int t16=0x7f050019;
        public static final int t17=0x7f05001a;
        public static final int t18=0x7f05001b;
        public static final int t19=0x7f05001c;
        public static final int t2=0x7f05001d;
        public static final int t20=0x7f05001e;
        public static final int t3=0x7f05001f;
        public static final int t30=0x7f050020;
        public static final int t4=0x7f050021;
        public static final int t40=0x7f050022;
        public static final int t5=0x7f050023;
        public static final int t50=0x7f050024;
        public static final int t6=0x7f050025;
        public static final int t7=0x7f050026;
        public static final int t8=0x7f050027;
        public static final int t9=0x7f050028;
        public static final int the_time_is=0x7f050029;
        public static final int wakeup=0x7f05002a;
    }
    public static final class string {
        public static final int alarm=0x7f060002;
        public static final int alarm_ringtone=0x7f060005;
        public static final int app_name=0x7f06000c;
        public static final int choose_alarm_ringtone=0x7f060006;
        public static final int intent_alarm=0x7f060000;
        public static final int key_alarm_enabled=0x7f060009;
        public static final int key_alarm_ringtone=0x7f06000b;
        public static final int key_alarm_time=0x7f06000a;
        public static final int make_the_call=0x7f06000f;
        public static final int msg_its_time=0x7f060008;
        public static final int no_alarm=0x7f060003;
        public static final int number_to_call=0x7f060010;
        public static final int ringtone_preferences=0x7f060004;
        public static final int set_alarm=0x7f060001;
        public static final int settings=0x7f060007;
        public static final int talk=0x7f06000e;
        public static final int time_format=0x7f06000d;
    }
    public static final class xml {
        public static final int settings=0x7f040000;
    }
}
