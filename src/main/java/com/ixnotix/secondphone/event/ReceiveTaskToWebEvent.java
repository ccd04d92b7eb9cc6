/*
 * Carries one public string, taskJson; JPushMsgReceiver posts it with the txt field of a task
 * push.
 */
package com.ixnotix.secondphone.event;

/**
 * 描述：收到任务，传递给webview
 */
public class ReceiveTaskToWebEvent {
    public String taskJson;

    public ReceiveTaskToWebEvent(String taskJson) {
        this.taskJson = taskJson;
    }
}
