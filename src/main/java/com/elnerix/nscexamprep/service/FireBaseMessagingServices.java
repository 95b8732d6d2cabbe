/*
 * Receives Firebase Cloud Messaging pushes and turns each one that has a notification part into a
 * system notification that opens the dashboard. onMessageReceived drops data-only messages and
 * passes the body text to sendNotification. sendNotification builds a launch intent carrying the
 * saved paper and its subject, makes sure the channel exists and posts the notification.
 */
package com.elnerix.nscexamprep.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.elnerix.nscexamprep.DashboardHomeActivity;
import com.elnerix.nscexamprep.science.R;

public class FireBaseMessagingServices extends FirebaseMessagingService {
    private static final String TAG = "FBMessagingServices";
    private static final String CHANNEL_ID = "push_messages";
    /**
     * Assigned in sendNotification just before the builder reads it.
     */
    PendingIntent pendingIntent;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Every incoming message's sender is logged at error level.
        Log.e(TAG,"From: "+remoteMessage.getFrom());
        // getNotification() returns null for data-only messages, which have nothing to show.
        if (remoteMessage.getNotification() == null) {
            return;
        }
        Log.e(TAG,"Notification Message Body: "+remoteMessage.getNotification().getBody());
        sendNotification(remoteMessage.getNotification().getBody());

    }
    private void sendNotification(String messageBody) {
        Intent intent = new Intent(this, DashboardHomeActivity.class);
        // If a DashboardHomeActivity already exists in the task, the activities above it are
        // cleared and that instance receives the intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The dashboard reads its subject and paper: the science subject of the paper last chosen.
        intent.putExtra("paper", AppService.getPaper());
        intent.putExtra("subject", AppService.getPaper().equals("1") ? "Physics" : "Chemistry");
        // Android 12 (S) and later require a mutability flag on every PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(getApplication(),0,intent,PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(getApplication(),0,intent,PendingIntent.FLAG_IMMUTABLE);
        }
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder=new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("FCM Message")
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager=(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8 (O) a notification is shown only on a channel that exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The fixed id 0 means each new push replaces any notification from this service that is
        // still showing.
        notificationManager.notify(0,notificationBuilder.build());
    }

}
