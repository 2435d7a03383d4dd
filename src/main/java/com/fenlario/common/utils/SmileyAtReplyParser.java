/*
 * Replaces smiley codes of the form "[n.gif]" with inline images loaded from the app assets. It
 * also builds styled reply lines that combine reply names, @mentions and content before the smiley
 * replacement runs. The static block fills 116 codes and compiles one alternation pattern over
 * them. init must receive a Context before any replacement, because replace reads it for resources
 * and assets. replaceImg turns HTML img tags for face gifs back into the same codes.
 */
package com.fenlario.common.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.fenlario.common.entity.ForwardMember;
import com.fenlario.common.entity.Group;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文字转表情
 * 
 */
public class SmileyAtReplyParser {
	private static SmileyAtReplyParser instance;
	private static Context mContext;

	private static int picSize;
	private static String[] mSmileyTexts;
	private static Pattern mPattern;
	private final static String IMGURL_REG = "<\\s*img\\s+([^>]*)\\s*>";

	private SmileyAtReplyParser() {
	}

	static {
		picSize = 116;
		mSmileyTexts = initSmileyTexts();
		mPattern = buildPattern();
	}

	private static String[] initSmileyTexts() {
		if (mSmileyTexts == null) {
			mSmileyTexts = new String[picSize];
			for (int i = 0; i < picSize; i++) {
				mSmileyTexts[i] = "[" + i + ".gif]";
			}
		}
		return mSmileyTexts;
	}

	public static void init(Context context) {
		mContext = context;
	}

	public static SmileyAtReplyParser instance() {
		if (instance == null) {
			instance = new SmileyAtReplyParser();
		}
		return instance;
	}
	
	public static CharSequence formatAtReplySmiley(String shareContent, Group<ForwardMember> snsDscsFwdMbr, String createMbrName, String parentMemName){
		List<Object> spliceModels = new ArrayList<Object>();
		if(parentMemName!=null && parentMemName.trim().length()>0){
			// Each insert goes to index 0, so the final order is creator name, " 回复 ", parent
			// name, then " : " appended at the end.
			spliceModels.add(0, new Snippet.SpliceModel(parentMemName, null){{
				setTextColor(0xFF225BA9);
			}});
			spliceModels.add(0, new Snippet.SpliceModel(" 回复 ", null){{
				setTextColor(0xFF959595);
			}});
			spliceModels.add(0, new Snippet.SpliceModel(createMbrName, null){{
				setTextColor(0xFF225BA9);
			}});
			// Plain strings pass through Html.fromHtml in Snippet, while SpliceModel content is
			// appended as written.
			spliceModels.add(" : ");
		}
		if(snsDscsFwdMbr!=null && !snsDscsFwdMbr.isEmpty()){
			Snippet.SpliceModel spliceModel;
			for(int i=0;i<snsDscsFwdMbr.size();i++){
				if(!TextUtils.isEmpty(snsDscsFwdMbr.get(i).getAtMbrName())){
					spliceModel = new Snippet.SpliceModel("@" + snsDscsFwdMbr.get(i).getAtMbrName()+ " ", null);
					spliceModel.setTextColor(0xFF3D92BC);
					spliceModels.add(spliceModel);
				}
			}
		}
		spliceModels.add(shareContent);
		// Snippet.splice without a view passes no Activity, so models without a color stay
		// uncolored.
		return SmileyAtReplyParser.replaceSmiley(Snippet.splice(spliceModels.toArray()));
	}

	public static CharSequence replaceSmiley(CharSequence text) {
		// Null or empty text is returned unchanged here, whereas replace itself returns null for
		// empty input.
		return text == null || text.length() == 0 ? text : replace(text, 20);
	}

	public CharSequence small(CharSequence text) {
		return replace(text, 20);
	}

	private static CharSequence replace(CharSequence text, int size) {
		if (text == null || text.length() == 0) {
			return null;
		}
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		Matcher matcher = mPattern.matcher(text);
		String temp = new String(text.toString());
		while (matcher.find()) {
			BitmapDrawable drawable = null;
			ImageSpan is;
			if (size > 0) {
				int dp = ContextUtil.dipTopx(mContext.getResources().getDisplayMetrics(), size);
				// The match minus its square brackets is the asset file name: "[3.gif]" loads
				// asset "3.gif", sized to a square of size dp (20 here) via dipTopx.
				Bitmap bitmap = getImageFromAssetsFile(mContext, temp.substring(matcher.start() + 1, matcher.end() - 1));
				drawable = new BitmapDrawable(mContext.getResources(), bitmap);
				drawable.setBounds(0, 0, dp, dp);
				is = new ImageSpan(drawable);
			} else {
				is = new ImageSpan(mContext, drawable.getBitmap());
			}
			
			// The span covers the code's characters in the builder, so the code text stays in
			// place and is drawn as the image.
			builder.setSpan(is, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;

	}

	public static String replaceImg(String text) {
		if (text == null || text.length() == 0) {
			return "";
		}

		String builder = new String(text);
		String item;
		String picName;
		// Each matched img tag containing both "faces" and ".gif" is reduced to its digits in
		// order, so <img src=faces/12.gif> becomes "[12.gif]". Every digit in the tag is kept, and
		// all identical tags are replaced at once.
		Matcher matcher = Pattern.compile(IMGURL_REG).matcher(text);
		while (matcher.find()) {
			item = text.substring(matcher.start(), matcher.end());
			picName = new String();
			if (item.contains("faces") && item.contains(".gif")) {
				for (char c : item.toCharArray()) {
					if (Character.isDigit(c)) {
						picName = picName + c;
					}
				}
				builder = builder.replace(item, "[" + picName + ".gif]");
			}
		}
		return builder;

	}
	
	public static Bitmap getImageFromAssetsFile(Context context, String fileName) {
		Bitmap image = null;
		AssetManager am = context.getResources().getAssets();
		try {
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			// A missing asset is logged and null is returned.
			e.printStackTrace();
		}
		return image;

	}

	private static Pattern buildPattern() {
		StringBuilder patternString = new StringBuilder(mSmileyTexts.length * 3);
		patternString.append('(');
		for (String s : mSmileyTexts) {
			patternString.append(Pattern.quote(s));
			patternString.append('|');
		}
		// The trailing '|' is swapped for ')', giving (\Q[0.gif]\E|...|\Q[115.gif]\E). Each code
		// ends with ']', so no code is a prefix of another.
		patternString.replace(patternString.length() - 1, patternString.length(), ")");
		return Pattern.compile(patternString.toString());
	}
}
