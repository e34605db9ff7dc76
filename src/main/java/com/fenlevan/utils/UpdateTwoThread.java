/*
 * Posts empty messages 40, 50 and 60, one second apart, to the Handler set by setData, then sleeps
 * one more second. setData must be called before start.
 */
package com.fenlevan.utils;

import android.os.Handler;

public class UpdateTwoThread extends Thread {
    private Handler handler;
    
    public void setData(Handler handler) {
        this.handler = handler;
    }
    
    @Override
    public void run() {
        try {
            sleep(1000);
            handler.sendEmptyMessage(40);
            
            sleep(1000);
            handler.sendEmptyMessage(50);
            
            sleep(1000);
            handler.sendEmptyMessage(60);
            
            sleep(1000);
            
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
