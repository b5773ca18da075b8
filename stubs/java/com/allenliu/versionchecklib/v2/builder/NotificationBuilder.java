// Stand-in for CheckVersionLib v2's NotificationBuilder (AllenCC, not served): what the download notification shows.
package com.allenliu.versionchecklib.v2.builder;

public class NotificationBuilder {
    int icon = android.R.drawable.stat_sys_download;
    boolean ringtone;
    String ticker, contentTitle, contentText;

    public static NotificationBuilder create() {
        return new NotificationBuilder();
    }

    public NotificationBuilder setRingtone(boolean ringtone) {
        this.ringtone = ringtone;
        return this;
    }

    public NotificationBuilder setIcon(int icon) {
        this.icon = icon;
        return this;
    }

    public NotificationBuilder setTicker(String ticker) {
        this.ticker = ticker;
        return this;
    }

    public NotificationBuilder setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
        return this;
    }

    public NotificationBuilder setContentText(String contentText) {
        this.contentText = contentText;
        return this;
    }
}
