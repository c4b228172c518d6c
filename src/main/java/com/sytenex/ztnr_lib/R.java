package com.sytenex.ztnr_lib;

public final class R {
	public static final class array {
		public static final int prefs_termination_policy_names=0x7f030000;
		public static final int prefs_termination_policy_values=0x7f030001;
		public static final int prefs_volume_names=0x7f030002;
		public static final int prefs_volume_values=0x7f030003;
	}
	public static final class color {
		public static final int colorAccent=0x7f060028;
		public static final int colorPrimary=0x7f060029;
		public static final int colorPrimaryDark=0x7f06002a;
	}
	public static final class drawable {
		public static final int ic_ztnr=0x7f080074;
	}
	public static final class string {
		public static final int a_la_carta_android_chromecast_consumer=0x7f0f0000;
		public static final int a_la_carta_android_chromecast_key=0x7f0f0001;
		public static final int a_la_carta_android_radio_consumer=0x7f0f0002;
		public static final int a_la_carta_android_radio_key=0x7f0f0003;
		public static final int a_la_carta_android_television_consumer=0x7f0f0004;
		public static final int a_la_carta_android_television_key=0x7f0f0005;
		public static final int app_name=0x7f0f0027;
		public static final int app_version=0x7f0f0028;
		public static final int audioUrlConsumer=0x7f0f002b;
		public static final int defaultEndpoint=0x7f0f002d;
		public static final int fullDateTime=0x7f0f003e;
		public static final int time=0x7f0f0086;
		public static final int time_zone_error=0x7f0f0087;
		public static final int time_zone_format=0x7f0f0088;
		public static final int url_geo=0x7f0f008a;
		public static final int videoUrlConsumer=0x7f0f008c;
	}
	public static final class style {
		public static final int AppBaseTheme=0x7f100005;
		public static final int AppTheme=0x7f100006;
	}
}
