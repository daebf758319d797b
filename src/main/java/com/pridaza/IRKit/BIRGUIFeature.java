package com.pridaza.IRKit;

/**
 * AC GUI顯示對應功能顯示設定值
 */
public class BIRGUIFeature implements ConstValue
{
    /**
     * TFT螢幕顯示格式<br/>
     * 值: BIR_GUI_DISPLAY_TYPE_NONE|
     * BIR_GUI_DISPLAY_TYPE_TXT|
     * BIR_GUI_DISPLAY_TYPE_ICON<br/>
     * BIR_GUI_DISPLAY_TYPE_NONE:無顯示<br/>
     * BIR_GUI_DISPLAY_TYPE_TXT: 文字格式<br/>
     * BIR_GUI_DISPLAY_TYPE_ICON: 圖型格式
     */
    public int displayType = 0;

    /**
     * 是否需要RTC
     */
    public boolean RTC = false;

    /**
     * AC Timer格式設定
     * 值: BIR_TIMER_MODE_REL|
     * BIR_TIMER_MDOE_SCH|
     * BIR_TIMER_MDOE_BOTH<br/>
     * BIR_TIMER_MODE_REL:只有相對時間設定, 也就是倒數時間設定<br/>
     * BIR_TIMER_MDOE_SCH:完全時間設定(絕對時間), 類似ON/OFF時間排程的setting<br/>
     * BIR_TIMER_MDOE_BOTH:相對及絕對時間設定都存在
     */
    public int timerMode = 0;

    /**
     * 是否設定倒數計時<br/>
     * true: 需要設定倒數計時<br/>
     * false: 不需要設定倒數計時
     */
    public boolean timerCountDown = false;

    /**
     * 是否有鬧鐘設定<br/>
     * true: 需設定鬧鐘<br/>
     * false: 不需設定鬧鐘
     */
    public boolean timerClock = false;

    /**
     * ACRemote passes 0, 1 or 2 for display, matching none, text or icon.
     */
    public BIRGUIFeature(int display, boolean rtc, int mode, boolean countDown, boolean clock)
    {
        displayType = display;
        RTC = rtc;
        timerMode = mode;
        timerCountDown = countDown;
        timerClock = clock;
    }
}
