/*
 * Starts DictService for every broadcast this receiver gets, whatever the intent's action, and
 * logs each call.
 */
package com.drabetia.dictionary.german;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootStartUpReceiver extends BroadcastReceiver {

    public void onReceive(Context context, Intent intent) {
        SharedClass.appendLog("BootStartUpReceiver onReceive ");
        context.startService(new Intent(context, DictService.class));
    }
}
