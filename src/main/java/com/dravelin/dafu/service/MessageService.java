package com.dravelin.dafu.service;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.dravelin.dafu.ProcessConnection;
import com.dravelin.dafu.app.AppManager;

public class MessageService extends Service{

    private final int messageId = 1;
    MyHandler handler;
    Context currentActivity;

    private IntentFilter intentFilter;
    private NetworkChangeReceiver networkChangeReceiver;
    Thread thread;

    public MessageService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();

        currentActivity = AppManager.getAppManager().currentActivity();
        handler = new MyHandler();

        intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        networkChangeReceiver = new NetworkChangeReceiver();
        registerReceiver(networkChangeReceiver,intentFilter);

        MyThread runnable = new MyThread();
        thread = new Thread(runnable);
        thread.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Notification notification = new Notification();
        startForeground(messageId, notification);
        return messageId;
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new ProcessConnection.Stub() {
        };
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Toast.makeText(MessageService.this,"Message连接上了",Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(networkChangeReceiver);
    }

    /**
     * 定时刷新token
     */
    class MyThread implements Runnable{

        @Override
        public void run() {
            while (true) {
                Message message = new Message();
                message.what = 0;
                handler.sendMessage(message);
                try {
                    Thread.sleep(7100000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    class MyHandler extends Handler{
        public MyHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 0){
                TokenService.me.getToken(currentActivity, new TokenService.TokenCallBack() {
                    @Override
                    public void success(String token) {
                        Log.e("MessageService", "token refreshed");
                    }

                    @Override
                    public void error(Exception e) {

                    }
                });
            }
        }
    };

    class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            ConnectivityManager connectionManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()){
                if(!thread.isAlive()){
                    thread.start();
                }
            }else {
                Toast.makeText(context,"网络异常,请检查网络！",Toast.LENGTH_SHORT).show();
                if(thread.isInterrupted()){
                    thread.stop();
                }
            }
        }
    }
}
