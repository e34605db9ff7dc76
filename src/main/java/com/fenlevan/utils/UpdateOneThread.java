/*
 * Posts empty messages 10, 20 and 30, one second apart, to the Handler set by setData, then sleeps
 * one more second and ends. setData must be called before start.
 */
package com.fenlevan.utils;

import android.os.Handler;

public class UpdateOneThread extends Thread {
    private Handler handler;
    
    public void setData(Handler handler) {
        this.handler = handler;
    }
    
    @Override
    public void run() {
        try {
            sleep(1000);
            handler.sendEmptyMessage(10);
            
            sleep(1000);
            handler.sendEmptyMessage(20);
            
            sleep(1000);
            handler.sendEmptyMessage(30);
            
            sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
