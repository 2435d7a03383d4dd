/*
 * Builds one styled line of actor names separated by single spaces, with each name styled by its
 * status: 0 and 2 share a color, 2 adds a strikethrough, 1 uses another color, and any other
 * status gets no span.
 */
package com.fenlario.activity.task;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;

import com.fenlario.common.entity.Actor;
import com.fenlario.common.entity.Group;

public class TaskEntityHelper {
    private TaskEntityHelper() { }

    /**
     * Both a null list and an empty group give an empty builder. For example, actors A with status
     * 1 and B with status 2 produce "A B", where B is struck through.
     */
    public static SpannableStringBuilder convertActorSpan(Group<Actor> list) {
        SpannableStringBuilder builer = new SpannableStringBuilder();

        if (list == null) {
            builer = new SpannableStringBuilder("");
        } else {
            for (Actor a : list) {
                SpannableString s = new SpannableString(a.getName());
                switch (a.getStatus()) {
                case 0: // 未读 灰色
                    s.setSpan(new ForegroundColorSpan(Color.parseColor("#959595")), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                case 1: // 已读 蓝色
                    s.setSpan(new ForegroundColorSpan(Color.parseColor("#ff225ba9")), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                case 2: // 已删除 灰色带删除线
                    s.setSpan(new ForegroundColorSpan(Color.parseColor("#959595")), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    s.setSpan(new StrikethroughSpan(), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                }
                // The space is added only before the second and later names, so the line has no
                // leading or trailing space.
                if (builer.length() > 0)
                    builer.append(" ");
                builer.append(s);
            }
        }

        return builer;
    }
}
