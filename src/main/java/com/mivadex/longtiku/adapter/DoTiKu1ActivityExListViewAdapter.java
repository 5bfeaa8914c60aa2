/*
 * Reads the menu list directly, with no copy: group counts and rows come from that list and from
 * each bean's getData list at the moment the list view asks. Group and child ids are their
 * positions and hasStableIds is false, so ids do not follow items when the data changes. Group and
 * child rows are recycled through convertView and only their text is bound again.
 */
package com.mivadex.longtiku.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.mivadex.longtiku.R;
import com.mivadex.longtiku.bean.DoTikuQuemMenuBean;
import com.mivadex.longtiku.bean.DoTikuQuemMenuClassTypeBean;

import java.util.List;

/**
 * A question bank's menu tree: one group per menu (its name), one child per entry of the menu's
 * data list, a chapter (its Name) or, with Type "2", a paper (its typeName).
 */
public class DoTiKu1ActivityExListViewAdapter extends BaseExpandableListAdapter {
	private Activity mContext;
	private List<DoTikuQuemMenuBean> data;

	public DoTiKu1ActivityExListViewAdapter(Activity context, List<DoTikuQuemMenuBean> data) {
		this.mContext = context;
		this.data = data;
	}

	@Override
	public int getGroupCount() {
		// A null menu list shows no groups.
		return data == null ? 0 : data.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<DoTikuQuemMenuClassTypeBean> children = data.get(groupPosition).getData();
		// A menu with a null data list shows no children instead of failing.
		return children == null ? 0 : children.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return data.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return data.get(groupPosition).getData().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with no parent, so the expandable list supplies the row's layout params.
			convertView = View.inflate(mContext, R.layout.item_adapter_dotiku_exlistview_groupitem, null);
		}
		TextView groupTv = (TextView) convertView.findViewById(R.id.tv_group);
		groupTv.setText(data.get(groupPosition).getName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_adapter_dotiku_exlistview_childitem, null);
		}
		DoTikuQuemMenuClassTypeBean bean = (DoTikuQuemMenuClassTypeBean) getChild(groupPosition, childPosition);
		TextView titleTv = (TextView) convertView.findViewById(R.id.tv_title);
		// Type "2" shows typeName; any other Type, null included, shows Name. Calling "2".equals
		// keeps a null Type from throwing.
		titleTv.setText("2".equals(bean.getType()) ? bean.getTypeName() : bean.getName());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children must be selectable, or the activity's OnChildClickListener is never called.
		return true;
	}
}
