/*
 * IDs and display strings for the one notification group and channel MainActivity registers; the
 * channel points to its group by NOTIFICATION_COMMON_CHANNEL_GROUP_ID.
 */
package com.priroza.hutchapp.constants;

/**
 * 常量
 */
public class Constants {
    /**
     * 通知渠道的组
     */
    public static final String NOTIFICATION_COMMON_CHANNEL_GROUP_ID = "0";
    public static final String NOTIFICATION_COMMON_CHANNEL_GROUP_NAME = "hutch notification";

    /**
     * 通知渠道
     */
    public static final String NOTIFICATION_COMMON_CHANNEL_ID = "1";
    public static final String NOTIFICATION_COMMON_CHANNEL_NAME = "hutch notification";
    public static final String NOTIFICATION_COMMON_CHANNEL_DESCRIPTION = "hutch notification";


}
