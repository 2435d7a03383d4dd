/*
 * Binds each mention entry to a list row. A row shows the sponsor name, a label chosen from the
 * numeric message type and a friendly time. It also shows the content with link blocks removed and
 * smileys and @ names formatted, plus optional reply and parent-reply lines. Rows are reused
 * through a ViewHolder kept in the default tag, while the entity goes under the layout id tag for
 * AboutMeActivity's click handler. Tapping the reply area opens TopicReleaseActivity for a result,
 * and as a scroll listener the adapter pauses photo loading while the list flings.
 */
package com.fenlario.activity.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlario.activity.Global;
import com.fenlario.activity.commonadapter.BaseGroupAdapter;
import com.fenlario.activity.message.model.AboutMeEntity;
import com.fenlario.activity.topic.TopicReleaseActivity;
import com.fenlario.common.utils.HttpPhotoLoader;
import com.fenlario.common.utils.SmileyAtReplyParser;
import com.fenlario.common.utils.StringFormatters;
import com.tarena.car.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AboutMeAdapter extends BaseGroupAdapter<AboutMeEntity> implements AbsListView.OnScrollListener {

    private HttpPhotoLoader mLoader;
    private LayoutInflater inflater;
    private Context mContext;

    /**
     * Server message type codes mapped to tip strings in getView; any other code leaves the type
     * label blank.
     */
    private final static int PRAISE = 20;
    private final static int REPLY = 21;
    private final static int REPLYTO = 22;
    private final static int AT = 23;

    private final static String START_STR = "<div class=\"urlcatch\"";
    private final static String END_STR = "</span></div></div>";
    /**
     * Matches one whole link block from its opening div to the closing span and div tags; the
     * reluctant group stops at the first closing sequence, so two blocks give two matches.
     */
    private final static String lINK_REG_URL = "<div class=\"urlcatch\"(.*?)\\</span></div></div>";
    private final static String HEAD_REG_URL = "<span class=\"link_title_\">(.*?)\\</span>";
    private final static String AT_REG_URL = "@(.*?) ";

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    private class ViewHolder {
        public ImageView photoIv;
        public TextView nameTv;
        public TextView typeTv;
        public TextView timeTv;
        public TextView contentTitleTv;
        public TextView replyTv;
        public TextView parentReplyTv;
        public LinearLayout replyLl;
    }

    public AboutMeAdapter(Context context) {
        super(context);
        mContext = context;
        mLoader = new HttpPhotoLoader(context, R.drawable.default_photo);
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AboutMeEntity entity;
        final ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, then its holder is stored as the view's default tag for
            // later reuse.
            convertView = inflater.inflate(R.layout.about_me_item_layout, null);
            holder = new ViewHolder();
            holder.photoIv = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.nameTv = (TextView) convertView.findViewById(R.id.about_me_tv_name);
            holder.typeTv = (TextView) convertView.findViewById(R.id.about_me_type_tv);
            holder.timeTv = (TextView) convertView.findViewById(R.id.about_me_time_tv);
            holder.contentTitleTv = (TextView) convertView.findViewById(R.id.about_me_content_tv);
            holder.replyTv = (TextView) convertView.findViewById(R.id.about_me_reply_tv);
            holder.parentReplyTv = (TextView) convertView.findViewById(R.id.about_me_parent_reply_tv);
            holder.replyLl = (LinearLayout) convertView.findViewById(R.id.layout_reply);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        entity = getItem(position);
        // Re-tagged on every bind because a recycled row still carries the entity of the position
        // it showed before.
        convertView.setTag(R.layout.about_me_item_layout, entity);
        holder.nameTv.setText(entity.getSponsorName());
        int typeTip = -1;
        // Integer.parseInt throws NumberFormatException when the message type is null or not
        // numeric.
        switch (Integer.parseInt(entity.getMessageType())) {
        case PRAISE // 赞了
                :
            typeTip = R.string.msg_praise_tip;
            break;
        case REPLY: // 评论了
            typeTip = R.string.msg_comment_tip;
            break;
        case REPLYTO: // 回复了
            typeTip = R.string.msg_reply_tip;
            break;
        case AT: // @了
            typeTip = R.string.msg_at_tip;
            break;
        default:
            break;
        }
        // Blanking the label for unknown types keeps a recycled row from showing the previous
        // row's label.
        if (typeTip != -1) {
            holder.typeTv.setText(typeTip);
        } else {
            holder.typeTv.setText("");
        }
        String time = StringFormatters.friendly_time(entity.getUpdateTime());
        holder.timeTv.setText(time);
        // Link blocks are stripped before smiley and @ formatting, so their markup never reaches
        // the parser.
        String shareContent = deleteLink(entity.getContent());
        CharSequence cs = SmileyAtReplyParser.formatAtReplySmiley(SmileyAtReplyParser.replaceImg(shareContent),
                null, null, null);
        holder.contentTitleTv.setText(cs);

        // The reply line is shown only for non-empty text and is otherwise cleared and set to
        // GONE, which resets recycled rows.
        if (!TextUtils.isEmpty(entity.getMessage())) {
            CharSequence mReplyContent = SmileyAtReplyParser.formatAtReplySmiley(
                    SmileyAtReplyParser.replaceImg(entity.getMessage()), null, null, null);
            holder.replyTv.setText(mReplyContent);
            holder.replyTv.setVisibility(View.VISIBLE);
        } else {
            holder.replyTv.setText("");
            holder.replyTv.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(entity.getParentreply())) {
            CharSequence mParentMsg = SmileyAtReplyParser.formatAtReplySmiley(
                    SmileyAtReplyParser.replaceImg(entity.getParentreply()), null, null, null);
            holder.parentReplyTv.setText(mParentMsg);
            holder.parentReplyTv.setVisibility(View.VISIBLE);
        } else {
            holder.parentReplyTv.setText("");
            holder.parentReplyTv.setVisibility(View.GONE);
        }
        // A new listener is set on every bind so it captures this position's final entity rather
        // than the row's earlier one.
        holder.replyLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the editor in mode 1 with request code 3; mContext must be an Activity,
                // because it is cast to one to start it.
                Intent replyIntent = new Intent(mContext, TopicReleaseActivity.class);
                replyIntent.putExtra("mode", 1);
                replyIntent.putExtra("discussId", entity.getDiscussionid());
                replyIntent.putExtra("parentId", entity.getParentid());
                replyIntent.putExtra("replyMbr", entity.getSponsorName());
                ((Activity) mContext).startActivityForResult(replyIntent, 3);
            }
        });
        mLoader.loadPhoto(holder.photoIv, Global.getReadAttachUrl() + entity.getSponsorphotoUrl());
        return convertView;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loading pauses only during a fling and resumes for both idle and touch scrolling.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            mLoader.pause();
        } else {
            mLoader.resume();
        }
    }

    /**
     * 删除内容中的链接
     * 
     * @param content 原内容
     */
    private String deleteLink(String content) {
        // Null or empty content becomes "", and content with no link block is returned unchanged.
        if (!TextUtils.isEmpty(content)) {
            Pattern pattern = Pattern.compile(lINK_REG_URL);
            Matcher matcher = pattern.matcher(content);
            StringBuffer stringBuffer = new StringBuffer();
            int c = 0;
            int end = 0;
            // Copies the text before each match and skips the match itself; for "ab" + block +
            // "cd" it appends "ab", moves end past the block, then adds "cd" to give "abcd".
            while (matcher.find()) {
                c++;
                stringBuffer.append(content.substring(end, matcher.start()));
                end = matcher.end();
            }
            if (c > 0) {
                // 保留最后一个链接之后的文字
                stringBuffer.append(content.substring(end));
                content = stringBuffer.toString();
            }
        } else {
            content = "";
        }
        return content;
    }
}
