/*
 * Binds ChildTask items to list rows showing an underlined title and the task's sponsor, reusing
 * recycled row views through a holder kept as the view's default tag.
 */
package com.fenlario.activity.task;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlario.activity.commonadapter.BaseGroupAdapter;
import com.fenlario.activity.task.model.ChildTask;
import com.tarena.car.R;

public class ChildTaskAdapter extends BaseGroupAdapter<ChildTask> {

	private Context mContext;
	private LayoutInflater mInflater;

	public ChildTaskAdapter(Context context) {
		super(context);
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChildViewHolder vh = null;
		
		// A row is inflated only when no recycled view is passed in; a recycled view already
		// carries its holder.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.task__detail_taskchild_layout, null);
			vh = new ChildViewHolder();
			vh.titleTv = (TextView)convertView.findViewById(R.id.chid_task_title_tv);
			vh.operatorNameTv = (TextView)convertView.findViewById(R.id.chid_task_operator_tv);
			convertView.setTag(vh);
		}else{
			vh = (ChildViewHolder)convertView.getTag();
		}
		
		final ChildTask task = getItem(position);
		// The task is also stored under a keyed tag, with the layout id as the key, so code
		// handling the row can get the item back without its position.
		convertView.setTag(R.layout.task__detail_taskchild_layout, task);
		// The title is wrapped in <u> and parsed as HTML, so any markup characters in the title
		// are interpreted rather than shown as text.
		vh.titleTv.setText(Html.fromHtml("<u>" + task.getTitle() + "</u>"));
		vh.operatorNameTv.setText(task.getSponsor());
		return convertView;
	}

	class ChildViewHolder{
		TextView titleTv;
		TextView operatorNameTv;
	}

}
