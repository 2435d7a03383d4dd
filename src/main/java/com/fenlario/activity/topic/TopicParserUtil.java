/*
 * Pulls shared-link blocks and @mentions out of topic text. parseLink cuts every urlcatch block
 * out of the content with a regex and builds one link card per block in a container through
 * handleLinkContent and parseBody. It then strips link title spans from what remains and appends a
 * tip string. parseAtFormat and parseAtFormat1 move "@name " tokens into forward-member lists on a
 * new entity. getAtEntitys and handleAt locate @names by character offset so a tap position can be
 * mapped to a name.
 */
package com.fenlario.activity.topic;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlario.activity.html.CommanWebViewActivity;
import com.fenlario.common.entity.AtEntity;
import com.fenlario.common.entity.ForwardMember;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.QuestionEntity;
import com.fenlario.common.entity.TopicEntity;
import com.fenlario.common.utils.ContextUtil;
import com.fenlario.common.utils.HttpPhotoLoader;
import com.tarena.car.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class TopicParserUtil {
	private static final String START_STR = "<div class=\"urlcatch\"";
	private static final String END_STR = "</span></div></div>";
	/**
	 * The reluctant (.*?) stops at the first END_STR after each START_STR, so each block ends at
	 * its own closing tags rather than at the last block in the text.
	 */
	private static final String lINK_REG_URL = START_STR + "(.*?)\\" + END_STR;
	private static final String HEAD_REG_URL = "<span class=\"link_title_\">(.*?)\\</span>";
	
	private static final String AT_REG_URL = "@(.*?) ";//@转发帖子解析用的正则表达式

	private static final String REPLACE_TAG = "<tag>";
	
	public static String parseLink(Context context, ViewGroup shareContainer, HttpPhotoLoader loader, String content) {
		int linkCount = 0;
		// Java's dot does not match line breaks by default, so newlines are swapped for a
		// placeholder to let a block span lines; they are restored just before returning.
		String shareContent = content.replace("\n", REPLACE_TAG);
		Pattern pattern = Pattern.compile(lINK_REG_URL);
		Matcher matcher = pattern.matcher(shareContent);
		
		int position = 0;
		StringBuffer sb = new StringBuffer();
		
		while (matcher.find()) {
			linkCount ++;
			// Copies the text between the previous block and this one, so sb collects the content
			// with every link block removed.
			sb.append(shareContent.substring(position, matcher.start()));
			position = matcher.end();

			String mathchStr = matcher.group();
			handleLinkContent(context, shareContainer, mathchStr, loader);
		}
		
		if (linkCount > 0) {
			// Appends the tail after the last block; the container is shown only when at least one
			// block was found.
			shareContent = sb.toString() + shareContent.substring(position);
			shareContainer.setVisibility(View.VISIBLE);
			Document doc = Jsoup.parseBodyFragment(shareContent);
			Elements headElements = doc.body().getElementsByClass("link_title_");
			int size = 0;
			if (headElements != null) {
				size = headElements.size();
			}
			// Each link title span is removed together with a br directly before it, so no empty
			// line is left where the title stood.
			for (Element element:headElements) {
				removeLinkTitle(element);
				element.remove();
			}
			String tempHtml = doc.body().html();
			// A br separates the remaining text from the tip only when some text remains;
			// otherwise the tip stands alone.
			if (!TextUtils.isEmpty(tempHtml)) {
				shareContent = tempHtml + "<br />" + context.getResources().getString(R.string.tip_link);
			} else {
				shareContent = tempHtml + context.getResources().getString(R.string.tip_link);
			}
		} else {
			shareContainer.setVisibility(View.GONE);
		}
		
		shareContent = shareContent.replace(REPLACE_TAG, "\n");
		return shareContent;
	}
	
	private static void removeLinkTitle(Element element) {
		Element siblingElement = element.previousElementSibling();
		if (siblingElement != null) {
			String className = siblingElement.tagName();
			if ("br".compareTo(className) == 0) {
				siblingElement.remove();
			}
		}
	}
	
	private static void handleLinkContent(Context context, ViewGroup shareContainer, String linkContent, HttpPhotoLoader loader) {
		if (!TextUtils.isEmpty(linkContent)) {
			View subView = createLinkView(context, shareContainer);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Puts a 10 dp top margin between stacked cards, converted to pixels for the current
			// density.
			lp.setMargins(0, ContextUtil.dipToPixels(context, 10.0f), 0, 0);
			shareContainer.addView(subView, lp);
			
			parseBody(context, subView, loader, linkContent);
		}
	}

	private static View createLinkView(Context context, ViewGroup container) {
		View subView = LayoutInflater.from(context).inflate(R.layout.topic_link_layout, null);
		return subView;
	}
	
	public static void parseBody(final Context context, final View subView, HttpPhotoLoader loader, String linkContent) {
		Document doc = Jsoup.parseBodyFragment(linkContent);
		Element body = doc.body();
		// The fragment must hold an element of class fl_right_content with a p inside; both are
		// dereferenced without null checks.
		Element contentElement = body.getElementsByClass("fl_right_content").first();
		
		Elements hrefElements = body.getElementsByClass("urlcatch");
		
		ImageView linkImage = (ImageView)subView.findViewById(R.id.iv_share_link);
		TextView linkTitle = (TextView)subView.findViewById(R.id.tv_link_title);
		
		final Element rightTitleEle = contentElement.getElementsByTag("p").first();
		linkTitle.setText(rightTitleEle.text());
		
		if (hrefElements.size() > 0) {
			Element hrefElement = hrefElements.get(0);
			String hrefUrl = hrefElement.attr("onclick");
			// Uses the same cut as TopicLinkAdapter: the url is the onclick text minus its first
			// 13 and last 12 characters, and a shorter attribute throws.
			final String hrefUrl2 = hrefUrl.subSequence(13, hrefUrl.length() - 12).toString();
			
			subView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens the url in the app's own web view activity, with the card title as the
					// screen title.
					Intent it = new Intent(context, CommanWebViewActivity.class);
					it.putExtra("title",rightTitleEle.text());
					it.putExtra("url", hrefUrl2);
					context.startActivity(it);
					
				}
			});
			
		}
		
		Elements imageElements = body.getElementsByTag("img");
		if (imageElements.size() > 0) {
			Element imageElement = imageElements.get(0);
			String imageUrl = imageElement.attr("src");
			loader.loadPhoto(linkImage, imageUrl);
		}
	}
	
	/**
	 * 解析采集帖子的内容
	 * @param content   采集存在的内容
	 */
	public static TopicEntity parseAtFormat(String content){
		TopicEntity topicEntity=new TopicEntity();
		if (!TextUtils.isEmpty(content)) {
			int count=0;
			Group<ForwardMember> forwordMembers=new Group<ForwardMember>();
			String shareContent=content;
			Pattern pattern = Pattern.compile(AT_REG_URL);
			Matcher matcher = pattern.matcher(content);
			StringBuffer sb = new StringBuffer();
			StringBuffer forwardMemberSb=new StringBuffer();
			int position = 0;
			while (matcher.find()) {
				ForwardMember forwardMember=new ForwardMember();
				count ++;
				// Keeps the text between matches, so the stored content is the input with every
				// "@name " removed. "@Li @Wang hi" becomes "hi", with members Li and Wang and
				// forward text "@Li @Wang ".
				sb.append(content.substring(position, matcher.start()));
				position = matcher.end();
				forwardMember.setAtMbrName(matcher.group(1));
				forwordMembers.add(forwardMember);
				forwardMemberSb.append(matcher.group());
			}
			// The member list is set for any non-empty input, even with no matches; the forward
			// string is set only when at least one name was found. Empty or null input returns a
			// bare entity.
			topicEntity.setSnsDscsFwdMbr(forwordMembers);
			if (count > 0) {
				shareContent = sb.toString()+content.substring(position);
				topicEntity.setSnsDscsForward(forwardMemberSb.toString());
			}
			topicEntity.setContent(shareContent);
		}
		
		return topicEntity;
	}
	/**
	 * 解析采集帖子的内容
	 * @param content   采集存在的内容
	 */
	public static QuestionEntity parseAtFormat1(String content){
		// Runs the same parsing as parseAtFormat but fills a QuestionEntity.
		QuestionEntity topicEntity=new QuestionEntity();
		if (!TextUtils.isEmpty(content)) {
			int count=0;
			Group<ForwardMember> forwordMembers=new Group<ForwardMember>();
			String shareContent=content;
			Pattern pattern = Pattern.compile(AT_REG_URL);
			Matcher matcher = pattern.matcher(content);
			StringBuffer sb = new StringBuffer();
			StringBuffer forwardMemberSb=new StringBuffer();
			int position = 0;
			while (matcher.find()) {
				ForwardMember forwardMember=new ForwardMember();
				count ++;
				sb.append(content.substring(position, matcher.start()));
				position = matcher.end();
				forwardMember.setAtMbrName(matcher.group(1));
				forwordMembers.add(forwardMember);
				forwardMemberSb.append(matcher.group());
			}
			topicEntity.setSnsDscsFwdMbr(forwordMembers);
			if (count > 0) {
				shareContent = sb.toString()+content.substring(position);
				topicEntity.setSnsDscsForward(forwardMemberSb.toString());
			}
			topicEntity.setContent(shareContent);
		}
		
		return topicEntity;
	}
	/**
	 * @功能 确定是否点中@人的名字
	 * @param content 	原始帖子的内容
	 * @param selectionPosition 点中的位置
	 * @return 若为null 未点中@人的名字
	 */
	public static AtEntity handleAt(String content,int selectionPosition){
		List<AtEntity> list=getAtEntitys(content);
		if(list==null||list.size()==0){
			return null;
		}
		// Position 1 is always treated as a miss, and positions before the first start or after
		// the last end are rejected before the scan.
		if (selectionPosition == 1) {
			return null;
		}else if (selectionPosition < list.get(0).start || selectionPosition > list.get(list.size()-1).end) {
			return null;
		}
		for (AtEntity atEntity : list) {
			// Start is exclusive and end inclusive. With "@Li hi" (start 0, end 4), positions 2 to
			// 4 match, 0 fails here and 1 was rejected above.
			if (selectionPosition > atEntity.start && selectionPosition <=atEntity.end ) {
				AtEntity atEntity2=new AtEntity(atEntity.start, atEntity.end, atEntity.atContent);
				return atEntity2;
			}else {
				continue;
			}
		}
		return null;
	}
	
	
	/**
	 * @功能获取帖子中所有的@人的信息
	 * 
	 */
	public static List<AtEntity> getAtEntitys(String topic){
		// Offsets are character positions in the given string, in match order. Empty or null input
		// yields an empty list, never null.
		List<AtEntity> list=new ArrayList<AtEntity>();
		
		if (!TextUtils.isEmpty(topic)) {
			Pattern pattern = Pattern.compile(AT_REG_URL);
			Matcher matcher = pattern.matcher(topic);
			while (matcher.find()) {
				AtEntity atEntity=new AtEntity(matcher.start(),matcher.end(),matcher.group(1));
				list.add(atEntity);
			}
		}
		return list;
	}
	
}
