/*
 * Runs as a sticky foreground service that keeps the API token fresh. On creation it registers a
 * connectivity receiver and starts a worker thread. The worker posts a message to a handler
 * created on the main thread at once, and then about every two hours. The handler asks
 * TokenService for a token, which either reuses the cached one or fetches a new one, using the
 * context that AppManager's currentActivity returned at creation. Destroying the service
 * unregisters the receiver and interrupts the worker, which ends its loop.
 */
package com.dravelin.dafu.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.dravelin.dafu.ProcessConnection;
import com.dravelin.dafu.R;
import com.dravelin.dafu.app.AppManager;

public class MessageService extends Service{

    /**
     * Notification id passed to startForeground.
     */
    private final int messageId = 1;
    TokenHandler handler;
    /**
     * Captured once in onCreate. Token requests later cast it to Activity, so it must be one.
     */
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
        // Created in onCreate on the main thread, so the no-argument constructor binds it to that
        // thread's looper and refresh messages are handled there.
        handler = new TokenHandler();

        intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkChangeReceiver = new NetworkChangeReceiver();
        registerReceiver(networkChangeReceiver,intentFilter);

        TokenRefreshTask runnable = new TokenRefreshTask();
        thread = new Thread(runnable);
        thread.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // 8.0 起前台通知须有渠道和小图标
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_MIN keeps the required channel as quiet as possible. The channel id must
            // match the one given to the builder below.
            NotificationChannel channel = new NotificationChannel("message", getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        Notification notification = new NotificationCompat.Builder(this, "message").setSmallIcon(R.mipmap.ic_launcher).build();
        startForeground(messageId, notification);
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate again and starts a new refresh worker.
        return START_STICKY;
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns an empty stub of the ProcessConnection interface to binding clients.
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
        // Undoes the registration made in onCreate; without it the receiver would leak.
        unregisterReceiver(networkChangeReceiver);
        thread.interrupt();
    }

    /**
     * 定时刷新token
     */
    class TokenRefreshTask implements Runnable{

        @Override
        public void run() {
            while (true) {
                Message message = new Message();
                message.what = 0;
                handler.sendMessage(message);
                try {
                    // 7,100,000 ms is 7,100 seconds, roughly 1 hour 58 minutes between refresh
                    // attempts. An interrupt while sleeping ends the loop, and an interrupt that
                    // arrives between sleeps makes the next sleep throw at once.
                    Thread.sleep(7100000L);
                } catch (InterruptedException e) {
                    return;
                }

            }
        }
    }

    class TokenHandler extends Handler{
        public TokenHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 0 is the only code the refresh task sends.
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
            // A non-null, available active network counts as online. The worker is started only
            // when it is not already alive.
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
