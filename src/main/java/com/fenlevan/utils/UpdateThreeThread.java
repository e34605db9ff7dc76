/*
 * Posts empty messages 70, 80, 90 and 100, each after a one-second sleep, to the Handler set by
 * setData, with no sleep at the end. With the other two threads, the values run from 10 to 100.
 */
package com.fenlevan.utils;

import android.os.Handler;

public class UpdateThreeThread extends Thread {
    private Handler handler;
    
    public void setData(Handler handler) {
        this.handler = handler;
    }
    
    @Override
    public void run() {
        try {
            Thread.sleep(1000);
            handler.sendEmptyMessage(70);
            
            Thread.sleep(1000);
            handler.sendEmptyMessage(80);
            
            Thread.sleep(1000);
            handler.sendEmptyMessage(90);
            
            Thread.sleep(1000);
            handler.sendEmptyMessage(100);
            
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
