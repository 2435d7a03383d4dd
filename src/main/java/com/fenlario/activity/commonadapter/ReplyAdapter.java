/*
 * Renders each reply as one styled line, "name: content" or "name回复target: content", with user
 * names colored blue. Content that ShareUtil.handleFace flags is rendered through
 * ShareUtil.asyncLoadTextViewImage with the caller's drawable cache; other content is parsed as
 * HTML.
 */
package com.fenlario.activity.commonadapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlario.common.entity.ReplyEntity;
import com.fenlario.common.utils.ShareUtil;
import com.tarena.car.R;

import java.util.HashMap;

public class ReplyAdapter extends BaseGroupAdapter<ReplyEntity> {
	public LayoutInflater inflater;
	private Context mContext;
/**
 * The drawable cache is supplied by the caller and passed to ShareUtil on each bind.
 */
private HashMap<String, Drawable> hmCache;
	public ReplyAdapter(Context context,HashMap<String, Drawable> hm) {
		super(context);
		this.mContext = context;
		this.hmCache = hm;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_reply, null);
			holder.tv_reply_content = (TextView) convertView
					.findViewById(R.id.tv_reply_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ReplyEntity replyEntity = getItem(position);
		SpannableString ss;
		// An empty target name selects the plain "name: content" form.
		if (TextUtils.isEmpty(replyEntity.getToUsername())) {
			String repContent = replyEntity.getUserName() + ": "
					+ replyEntity.getContent();
			// The face path gets the whole prefixed string, while the HTML path parses only the
			// content, leaving the name unparsed.
			boolean flag= ShareUtil.handleFace(replyEntity.getContent());
			if (!flag) {
				Spanned sp=Html.fromHtml(replyEntity.getContent());
				// Concatenating the parsed HTML into a String keeps only its text, so the line
				// carries just the color spans set below.
				ss=new SpannableString(replyEntity.getUserName() + ": "
						+ sp);
			}else{
				Spanned sp=ShareUtil.asyncLoadTextViewImage(mContext, repContent, hmCache, null);
				ss=new SpannableString(sp);
			
			}
			
			if (!TextUtils.isEmpty(replyEntity.getUserName())) {
				// Colors characters 0 to the name's length, e.g. "Li: hi" colors "Li".
				ss.setSpan(
						new ForegroundColorSpan(Color.rgb(34, 91, 169)),
						0,
						replyEntity.getUserName().length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			
		} else {
			String repContent = replyEntity.getUserName() + "回复"
					+ replyEntity.getToUsername() + ": "
					+ replyEntity.getContent();
			boolean flag= ShareUtil.handleFace(replyEntity.getContent());
			if (!flag) {
				Spanned sp=Html.fromHtml(replyEntity.getContent());
				ss=new SpannableString(replyEntity.getUserName() + "回复"
						+ replyEntity.getToUsername() + ": "
						+ sp);
			}else{
				Spanned sp=ShareUtil.asyncLoadTextViewImage(mContext, repContent, hmCache, null);
				ss=new SpannableString(sp);
			
			}

			
			if (!TextUtils.isEmpty(replyEntity.getUserName())) {
				ss.setSpan(
						new ForegroundColorSpan(Color.rgb(34, 91, 169)),
						0,
						replyEntity.getUserName().length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The target name starts after the user name and the two characters of 回复; for
				// user "Li" the target begins at index 4, which is 2 + 2.
				ss.setSpan(
						new ForegroundColorSpan(Color.rgb(34, 91, 169)),
						replyEntity.getUserName().length() + 2,
						replyEntity.getUserName().length() + 2
								+ replyEntity.getToUsername().length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

		}
		holder.tv_reply_content.setText(ss);
		return convertView;
	}

	/**
	 * Holds the single text view so recycled rows skip the lookup.
	 */
	static class ViewHolder {
		// 回复
		TextView tv_reply_content;
	}
}
