/*
 * Renders notification messages, each row showing the sender name, the message body, a right-hand
 * content block, a friendly timestamp and the sender's avatar. The body is turned into styled text
 * in one of two ways, depending on whether ShareUtil.handleFace reports faces in it. The face
 * branch passes along the drawable cache supplied by the caller. Views are recycled through a
 * ViewHolder. Avatars load through ShareUtil with the caller's handler, at 64 dp square converted
 * to pixels by the display density.
 */
package com.fenlario.activity.commonadapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlario.common.entity.NotificationMessageEntity;
import com.fenlario.common.utils.CacheUtil;
import com.fenlario.common.utils.ShareUtil;
import com.fenlario.common.utils.StringFormatters;
import com.tarena.car.R;

import java.util.HashMap;

/**
 * @Description 通告列表
 * @ClassName NotificationMessageAdapter
 * 
 */
public class NotificationMessageAdapter extends
        BaseGroupAdapter<NotificationMessageEntity> {
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * The drawable cache is shared with the caller; this adapter only passes it on to
     * asyncLoadTextViewImage.
     */
    private HashMap<String, Drawable> hmCache;
    private Handler imageHandler;
    private float mScale;

    public NotificationMessageAdapter(Context context,
            HashMap<String, Drawable> hm, Handler imageHandler) {
        super(context);
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
        this.hmCache = hm;
        this.imageHandler = imageHandler;
        mScale = context.getResources().getDisplayMetrics().density;
    }

    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_notification_message,
                    null);
            holder.iv_head = (ImageView) convertView
                    .findViewById(R.id.iv_notification_head);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_content = (TextView) convertView
                    .findViewById(R.id.tv_content);
            holder.tv_time = (TextView) convertView
                    .findViewById(R.id.tv_notification_time);
            holder.iv_right_pic = (ImageView) convertView
                    .findViewById(R.id.iv_right_pic);
            holder.tv_right_content = (TextView) convertView
                    .findViewById(R.id.tv_right_content);
            holder.iv_right_attach = (ImageView) convertView
                    .findViewById(R.id.iv_right_attach);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NotificationMessageEntity notifyEntity = (NotificationMessageEntity) this
                .getItem(position);
        holder.tv_name.setText(notifyEntity.getUsername());
        // LinkMovementMethod makes links in the parsed HTML body respond to taps instead of
        // staying plain styled text.
        holder.tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        // 处理表情
        boolean flag = ShareUtil.handleFace(notifyEntity.getContent());
        // Both branches replace CRLF line breaks with <br> before parsing, because Html.fromHtml
        // treats raw newlines as plain whitespace.
        if (!flag) {
            holder.tv_content.setText(Html.fromHtml(notifyEntity.getContent()
                    .replace("\r\n", "<br>")));
        } else {
            holder.tv_content.setText(ShareUtil.asyncLoadTextViewImage(
                    mContext, notifyEntity.getContent().replace("\r\n", "<br>"),
                    hmCache, null));
        }
        // The right-hand content is also HTML; the marker "<br>--来自Android" is stripped from it
        // first, and the content must not be null since replaceAll is called on it directly.
        holder.tv_right_content.setText(Html.fromHtml(notifyEntity.getBbs019Content().replaceAll("<br>--来自Android", "")));
        holder.tv_time
                .setText(notifyEntity.getCommentdate() == null ? "": StringFormatters.friendly_time(notifyEntity.getCommentdate()));
        // The avatar loads from the profile cache path into iv_head, sized to 64 dp square in
        // pixels.
        ShareUtil.restoreBitmap(CacheUtil.PROFILE_CACHE_PATH,
                notifyEntity.getPicurl(), imageHandler, holder.iv_head, true,
                dip2px(64), dip2px(64));
        return convertView;
    }

    static class ViewHolder {
        ImageView iv_head;
        TextView tv_name;
        TextView tv_content;
        TextView tv_time;
        ImageView iv_right_pic;
        ImageView iv_right_attach;
        TextView tv_right_content;
    }

    private int dip2px(float dipValue) {
        // Rounds to the nearest pixel: at density 3.0, 64 dp gives 3.0*64+0.5 = 192.5, which the
        // int cast truncates to 192.
        return (int) (mScale * dipValue + 0.5f);
    }
}
