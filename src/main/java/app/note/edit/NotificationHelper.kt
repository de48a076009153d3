/*
 * Builds a notification from a NotificationData and posts it under notifyId, so a later call with
 * the same ID replaces it. The small icon is found by resource name according to the API level,
 * and the large icon is decoded from bigIcon. The group setting decides whether the notification
 * joins the "KANPAD" group and whether a group summary is posted. Tapping the notification opens
 * MainActivity with the noteId in the "FROM_NOTIFY" extra. On Android O and later, notifications
 * go to the "KANPAD" channel, which showNotification registers through createChannel only when
 * channelCreate is true.
 */
package app.note.edit

import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import com.fc2.blog9.zze128.kiyoshimox.MainActivity
import com.fc2.blog9.zze128.kiyoshimox.R

class NotificationHelper {
    /**
     * Overwritten with the passed context on each showNotification call.
     */
    internal var context: Context? = null

    fun showNotification(context: Context, notifyData: NotificationData, channelCreate: Boolean = false) {
        this.context = context

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && channelCreate) {
            createChannel(context)
        }

        Log.d(Settings.LOG_TAG, "notifySetBigText:$notifyData")
        var title = notifyData.title
        var text = notifyData.message
        val resIcon = notifyData.bigIcon
        val isSort = notifyData.isSort
        val isProtect = notifyData.isProtect
        val isColor = notifyData.isColor
        val group = notifyData.group
        val notifyStyle = notifyData.style
        val smallIcon = notifyData.smallIcon
        val notifyID = notifyData.notifyId
        val builder: NotificationCompat.Builder

        // Style 1 turns line breaks into spaces, so "a\nb" becomes "a b". Only the big text below
        // gets this; setContentText uses notifyData.message unchanged.
        if (notifyStyle == 1) {
            text = text.replace( "\n", " " )
        }

        builder = NotificationCompat.Builder(context, "KANPAD") // 通知の Builder を作成

        val resources = context.resources
        // From API 21 the smallIcon name is used, and below that the bigIcon name is used.
        // getIdentifier returns 0 when no drawable has that name.
        val iconID : Int = if (Build.VERSION.SDK_INT >= 21) {
            resources.getIdentifier(smallIcon, "drawable", context.packageName)
        } else {
            resources.getIdentifier(resIcon, "drawable", context.packageName)
        }

        // An empty bigIcon gives 0, which skips the large icon at the check below.
        val largeIcon = if (resIcon.isNotEmpty()) {
            resources.getIdentifier(resIcon, "drawable", context.packageName)
        } else {
            0
        }

        builder.setSmallIcon(iconID)
        builder.setContentTitle(title)
        builder.setContentText(notifyData.message)
        builder.setShowWhen(false)

        if (isColor && Build.VERSION.SDK_INT >= 21) {
            // Context.getColor exists only from API 23, so older versions read the color through
            // Resources.
            builder.setColor(if (Build.VERSION.SDK_INT >= 23)
                context.getColor(R.color.colorNotify)
            else
                context.resources.getColor(R.color.colorNotify))
        }

        if (Build.VERSION.SDK_INT >= 21 && largeIcon != 0) {
            val bm: Bitmap? = BitmapFactory.decodeResource(context.resources, largeIcon)

            builder.setLargeIcon(bm)
        }

        // Group values other than 2 put the notification in the "KANPAD" group. Sort keys compare
        // as strings, so with isSort an ID of 10 ("10") sorts before 9 ("9").
        if (group != 2) {
            builder.setGroup("KANPAD")

            if (isSort) {
                builder.setSortKey(notifyID.toString())
            }
        }

        val intent = Intent(context, MainActivity::class.java) // アクティビティを起動するインテントを作成
        intent.putExtra("FROM_NOTIFY", notifyData.noteId) // インテントに各種値を設定
        // Using notifyID as the request code gives each notification its own PendingIntent.
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same code.
        val pendingIntent = PendingIntent.getActivity(context, notifyID, intent, PendingIntent.FLAG_UPDATE_CURRENT) // ペンディングインテントを作成する
        builder.setContentIntent(pendingIntent) // 通知に設定
        builder.setOngoing(isProtect)
        builder.setPriority(3)

        // The style is attached to the builder, so bigTextStyle.build() yields the builder's
        // notification with the expanded text and title.
        val bigTextStyle = NotificationCompat.BigTextStyle(builder)
        bigTextStyle.bigText(text)
        bigTextStyle.setBigContentTitle(title)

        // 通知を生成し表示
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.notify(notifyID, bigTextStyle.build()) // 第1引数には通知を一意に識別するIDを指定します。同じIDの通知は置き換えられます。

        // Contentless Summary Icon
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && group == 0) {
            // Posted only when the group value is 0, under the fixed GROUP_SUMMARY_ID. Later calls
            // therefore replace one summary, and group value 1 groups notifications without
            // posting a summary.
            val summaryNotification = NotificationCompat.Builder(context, "KANPAD")
            val iconID2 = context.resources.getIdentifier(smallIcon, "drawable", context.packageName)
            summaryNotification.setSmallIcon(iconID2)
            summaryNotification.setContentText(context.getString(R.string.notify_groupmsg))
            summaryNotification.setShowWhen(false)

            if (isColor && Build.VERSION.SDK_INT >= 21) {
                summaryNotification.setColor(context.getColor(R.color.colorNotify))
            }

            summaryNotification.setGroup("KANPAD")
            summaryNotification.setGroupSummary(true)

            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                    .notify(Settings.GROUP_SUMMARY_ID, summaryNotification.build())
        }
    }

    /**
     * Registers the "KANPAD" channel with low importance and no badge. Calling this again with the
     * same ID updates the channel's name and description instead of adding a second channel.
     */
    @TargetApi(Build.VERSION_CODES.O)
    fun createChannel(context: Context) {
        // 通知管理を取得
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // 通知チャンネルを生成
        val NOTIFICATION_CHANNEL_ID = "KANPAD"
        val channel = NotificationChannel(NOTIFICATION_CHANNEL_ID,
                context.getString(R.string.notify_channel_name), // ユーザーに表示されるチャンネル名
                NotificationManager.IMPORTANCE_LOW) // 通知の重要度を設定

        channel.setShowBadge(false)  // バッジを表示しないように設定
        channel.description = context.getString(R.string.notify_channel_description)  // ユーザーに表示されるチャンネルの説明

        // 通知マネージャーに通知チャンネルを設定
        notificationManager.createNotificationChannel(channel)
    }
}
