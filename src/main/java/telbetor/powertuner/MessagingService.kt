/*
 * Receives Firebase Cloud Messaging callbacks and turns each incoming notification payload into a
 * local notification that opens the splash screen. createNotificationChannel must run first
 * because it fills the lateinit notificationManager and channelId fields that sendNotification
 * reads. onNewToken and sendNotification both call it. Messages without a notification block
 * produce nothing.
 */
package telbetor.powertuner

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import telbetor.powertuner.General.AppContext
import telbetor.powertuner.General.AppUtil
import telbetor.powertuner.View.SplashActivity

class MessagingService : FirebaseMessagingService() {
    private lateinit var notificationManager: NotificationManager
    private lateinit var channelId: String

    /**
     * 新しいトークン(登録トークン)を生成した時に呼び出されます。
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)

        // トークンRenew
        createNotificationChannel()
    }

    /**
     * FCMからメッセージを受信時に呼び出されます。
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        // Data-only messages have a null notification and are dropped here.
        remoteMessage.notification?.let {
            sendNotification(it)
        }
    }

    /**
     * アプリが再開された時などに、ドロワーからアプリのタスクを除去したときにも呼び出されます。
     * すぐに終了させたくない処理などは避けるべきです。
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
    }

    private fun sendNotification(message: RemoteMessage.Notification) {
        createNotificationChannel()

        //Splashから
        val appContext =  AppContext.getInstance().applicationContext
        val splashIntent = Intent(appContext, SplashActivity::class.java)
        // ACTION_MAIN with CATEGORY_LAUNCHER matches the launcher's own intent, so tapping the
        // notification starts the app as the launcher icon would.
        splashIntent.addCategory(Intent.CATEGORY_LAUNCHER)
        splashIntent.action = Intent.ACTION_MAIN
        // Request code 0 and an identical intent mean every notification reuses one PendingIntent.
        // FLAG_IMMUTABLE is required when targeting Android 12 or later.
        val pendingIntent = PendingIntent.getActivity(
                AppContext.getInstance().applicationContext,
                0,
                splashIntent,
                PendingIntent.FLAG_IMMUTABLE
        )

        val builder = NotificationCompat.Builder(AppContext.getInstance().applicationContext, channelId)
                .setContentTitle(message.title)
                .setContentText(message.body)
                .setSmallIcon(R.drawable.appicon_small)
                .setColor(getColor(R.color.app_theme_color))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)

        //通知を送る
        val notificationId = 0
        // The fixed id 0 makes each new message replace the previous notification instead of
        // stacking.
        notificationManager.notify(notificationId, builder.build())
    }

    private fun createNotificationChannel() {

        channelId = AppUtil.getString(R.string.fcm_default_channel_id)
        val channelName = AppUtil.getString(R.string.fcm_default_channel_name)
        notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist only from API 26 (O). On older versions the builder ignores
        // the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creation is skipped when the channel already exists, so calling this on every
            // message does no extra work.
            if (notificationManager.getNotificationChannel(channelId) == null) {
                val channel = NotificationChannel(channelId, channelName,
                                                  NotificationManager.IMPORTANCE_DEFAULT)
                notificationManager.createNotificationChannel(channel)
            }
        }
    }
}
