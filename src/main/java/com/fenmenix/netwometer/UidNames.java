/*
 * Maps fixed Android uids to display names in angle brackets, and fills the table once for each
 * instance.
 */
package com.fenmenix.netwometer;

import android.util.SparseArray;

/**
 * This is a raw SparseArray, so values come back as Object and need a cast to String. A uid that
 * is not listed, such as 1022 or 1025, gets null from get.
 */
final class UidNames extends SparseArray
{
	private StatsTab owner;
	
	{
		// The instance initializer runs after super() and before owner is assigned, so the table
		// is complete before the constructor body runs.
		put(0, "<root>");
		put(1000, "<system>");
		put(1001, "<radio>");
		put(1002, "<bluetooth>");
		put(1003, "<graphics>");
		put(1004, "<input>");
		put(1005, "<audio>");
		put(1006, "<camera>");
		put(1007, "<log>");
		put(1008, "<compass>");
		put(1009, "<mount>");
		put(1010, "<wifi>");
		put(1011, "<adb>");
		put(1012, "<install>");
		put(1013, "<media>");
		put(1014, "<dhcp>");
		put(1015, "<sdcard_rw>");
		put(1016, "<vpn>");
		put(1017, "<keystore>");
		put(1018, "<usb>");
		put(1019, "<drm>");
		put(1020, "<mdnsr>");
		put(1021, "<gps>");
		put(1023, "<media_rw>");
		put(1024, "<mtp>");
		put(1026, "<drmrpc>");
		put(1027, "<nfc>");
		put(1028, "<sdcard_r>");
		put(1029, "<clat>");
		put(1030, "<loop_radio>");
		put(1031, "<mediadrm>");
		put(1032, "<package_info>");
		put(1033, "<sdcard_pics>");
		put(1034, "<sdcard_av>");
		put(1035, "<sdcard_all>");
		put(1036, "<logd>");
		put(1037, "<shared_relro>");
		put(1038, "<dbus>");
		put(1039, "<tlsdate>");
		put(1040, "<mediaex>");
		put(1041, "<audioserver>");
		put(1042, "<metrics_coll>");
		put(1043, "<metricsd>");
		put(1044, "<webserv>");
		put(1045, "<debuggerd>");
		put(1046, "<mediacodec>");
		put(1047, "<cameraserver>");
		put(1048, "<firewall>");
		put(1049, "<trunks>");
		put(1050, "<nvram>");
		put(1051, "<dns>");
		put(1052, "<dns_tether>");
		put(1053, "<webview_zygote>");
		put(1054, "<vehicle_network>");
		put(1055, "<media_audio>");
		put(1056, "<media_video>");
		put(1057, "<media_image>");
		// The ids jump from 1057 to 2000, so any uid between them has no entry.
		put(2000, "<shell>");
		put(2001, "<cache>");
		put(2002, "<diag>");
	}
	
	UidNames(StatsTab stats)
	{
		super();
		owner = stats;
	}
}
