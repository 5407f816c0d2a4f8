package com.lanrenia.sdk.a;

/**
 * 统计SDK全局配置
 */
public class GlobalConfig {
    /** 是否调试模式 */
    public static boolean debug = false;
    /** 日志标签 */
    public static String logTag = "AnalyAgent";

    /**
     * @return 渠道标记的前缀: apk中 META-INF/yxchannel_渠道号
     */
    public static String getChannel() {
        // Joined with "_" and the channel number to form the META-INF marker file name that
        // ChannelUtils looks for.
        return "yxchannel";
    }
}
