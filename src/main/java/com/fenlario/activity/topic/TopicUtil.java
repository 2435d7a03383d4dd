/*
 * Cleans post HTML for display. parseContent first removes link-preview blocks with Jsoup, then
 * passes the text through the smiley and @-reply formatters.
 */
package com.fenlario.activity.topic;

import android.text.TextUtils;

import com.fenlario.common.entity.ForwardMember;
import com.fenlario.common.entity.Group;
import com.fenlario.common.utils.SmileyAtReplyParser;

import java.util.Iterator;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class TopicUtil {
	
	public static String parseContent(String data) {
		String content = null;
		content = removeLink(data);
		CharSequence noSmiley = SmileyAtReplyParser.replaceImg(content);
		CharSequence replaceSequence = SmileyAtReplyParser.formatAtReplySmiley(noSmiley.toString(), null, null, null);
		content = replaceSequence.toString();
		return content;
	}

	
	/**
	 * Returns an empty string whatever arguments it is given.
	 */
	public static String getReply(Group<ForwardMember> snsDscsFwdMbr, String createMbrName, String parentMemName) {
		String replyText = "";

		return replyText;
	}

	
	/**
	 * Empty input returns null. Markup with no "urlcatch" element is returned unchanged, not
	 * re-serialised.
	 */
	private static String removeLink(String content) {
		if (TextUtils.isEmpty(content)) {
			return null;
		}
		Document doc = Jsoup.parseBodyFragment(content);
		Elements elements = doc.body().getElementsByClass("urlcatch");

		if (elements == null || elements.size() == 0) {
			return content;
		}

		Iterator<Element> itr = elements.iterator();
		while (itr.hasNext()) {
			Element element = itr.next();
			removeLinkTitle(element);
			// Removes the title sibling before the element, since previousElementSibling is looked
			// up from this element.
			element.remove();
		}

		content = doc.body().html();
		return content;
	}

	/**
	 * Removes the preceding sibling only when its whole class attribute equals "link_title_". A
	 * sibling that has extra classes is kept.
	 */
	public static void removeLinkTitle(Element element) {
		Element sibling = element.previousElementSibling();
		if (sibling != null) {
			String className = sibling.className();
			int result = "link_title_".compareTo(className);
			if (result == 0) {
				sibling.remove();
			}
		}

	}
}
