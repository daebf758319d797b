/*
 * Carries a key's selectable options and current choice; the constructor leaves enable at its
 * default, false.
 */
package com.pridaza.IRKit;

public class BIRKeyOption
{
    /**
     * false: 此按鍵不具多個選項<br/>
     * true: 此按鍵具多個選項
     */
    public boolean enable;

    /**
     * 目前所選擇的選項
     */
    public int currentOption;

    /**
     * 此按鍵所有可設定的選項
     */
    public String[] options;

    public BIRKeyOption(int current, String[] option)
    {
        currentOption = current;
        options = option;
    }
}
