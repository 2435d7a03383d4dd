/*
 * Turns an HTML fragment into a list of shared-link cards. setContent parses the fragment with
 * Jsoup, keeps every element of class urlcatch, and refreshes the list. getView then fills each
 * card from that element's first p, first span and first img, and takes a title from a preceding
 * link_title_ sibling. Tapping a card opens the link target through an ACTION_VIEW intent.
 */
package com.fenlario.activity.topic;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlario.common.utils.HttpPhotoLoader;
import com.tarena.car.R;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 帖子分享Link显示适配器
 *
 */
public class TopicLinkAdapter extends BaseAdapter {

	private Context mContext;
	private Elements mElements;
	private LayoutInflater mInflater;
	private HttpPhotoLoader mLoader;

	/**
	 * @param context
	 */
	public TopicLinkAdapter(Context context, HttpPhotoLoader loader) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		mLoader = loader;
	}

	/**
	 * Null content is ignored, so the previously parsed elements stay on screen.
	 */
	public void setContent(String content) {
		if (content != null) {
			parseContent(content);
			notifyDataSetChanged();
		}
	}

	/**
	 * 获取总共解析出多少个link
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return mElements != null ? mElements.size() : 0;
	}

	/**
	 * 获取当前选中link element
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Element getItem(int position) {
		// Out-of-range positions, including any position before setContent has run, return null
		// instead of throwing.
		if ((position < 0) || (position >= getCount())) {
			return null;
		}

		return mElements.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.topic_link_item_layout,
					null);
			holder = getHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Element element = getItem(position);
		String linkTitle = getLinkTitle(element);
		if (linkTitle != null) {
			holder.tv_share_link_title.setText(linkTitle);
		} else {
			holder.tv_share_link_title.setText("");
		}

		// Each urlcatch element must contain a p and a span: first() returns null otherwise, and
		// text() is called on the result unchecked.
		Element rightTitleEle = element.getElementsByTag("p").first();
		holder.tv_link_title.setText(rightTitleEle.text());

		Element rightContentEle = element.getElementsByTag("span").first();
		holder.tv_link_content.setText(rightContentEle.text());

		Elements imageElements = element.getElementsByTag("img");
		if (imageElements.size() > 0) {
			Element imageElement = imageElements.get(0);
			String imageUrl = imageElement.attr("src");
			mLoader.loadPhoto(holder.iv_share_link, imageUrl);
		} else {
			// With no img the loader is still called with a null url for this view, and the
			// default picture is set after that call.
			mLoader.loadPhoto(holder.iv_share_link, null);
			holder.iv_share_link.setImageResource(R.drawable.url_img_default);
		}

		String hrefUrl = element.attr("onclick");
		// Keeps the onclick text between its first 13 and last 12 characters as the url. An
		// attribute shorter than 25 characters makes subSequence throw; a 40-character one yields
		// characters 13 to 27.
		final String hrefUrl2 = hrefUrl.subSequence(13,
				hrefUrl.length() - 12).toString();
		holder.layout_share_link.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse(hrefUrl2);
				// ACTION_VIEW hands the url to whatever app handles it, unlike
				// TopicParserUtil.parseBody, which opens CommanWebViewActivity.
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				mContext.startActivity(it);
			}
		});

		return convertView;
	}

	/**
	 * 解析出所有的link内容
	 * 
	 * @param content
	 */
	private void parseContent(String content) {
		Document doc = Jsoup.parseBodyFragment(content);
		mElements = doc.body().getElementsByClass("urlcatch");
	}

	private String getLinkTitle(Element element) {
		Element siblingElement = element.previousElementSibling();
		if (siblingElement != null) {
			String className = siblingElement.className();
			// compareTo returning 0 means the whole class attribute equals link_title_ exactly, so
			// a sibling carrying extra classes is not used as a title.
			if ("link_title_".compareTo(className) == 0) {
				if (siblingElement.hasText()) {
					String text = siblingElement.text();
					return text;
				}
			}
		}

		return null;
	}

	private ViewHolder getHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.iv_share_link = (ImageView) convertView
				.findViewById(R.id.iv_share_link);
		holder.tv_link_title = (TextView) convertView
				.findViewById(R.id.tv_link_title);
		holder.tv_link_content = (TextView) convertView
				.findViewById(R.id.tv_link_content);
		holder.layout_share_link = (LinearLayout) convertView
				.findViewById(R.id.layout_share_link);

		holder.tv_share_link_title = (TextView) convertView
				.findViewById(R.id.tv_share_link_title);

		return holder;
	}

	class ViewHolder {
		ImageView iv_share_link;
		TextView tv_link_title;
		TextView tv_link_content;
		TextView tv_share_link_title;

		LinearLayout layout_share_link;
	}
}
