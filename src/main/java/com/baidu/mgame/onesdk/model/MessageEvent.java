package com.baidu.mgame.onesdk.model;

/**
 * Posted on EventBus: type names the event ("start_polling", "js_transfer"), customMsg its value.
 */
public class MessageEvent {

    private String type;

    private String customMsg;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCustomMsg() {
        return customMsg;
    }

    public void setCustomMsg(String customMsg) {
        this.customMsg = customMsg;
    }
}
