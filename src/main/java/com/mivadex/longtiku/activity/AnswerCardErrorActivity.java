/*
 * Builds the answer card from intent extras. onCreate reads the type names and asks loadUnits for
 * the per-type question lists, then adds one title and one six-column grid per type to the holder
 * layout. Each grid's tag holds its type index, so onItemClick can turn a grid position into an
 * index over all types by adding the sizes of the earlier types. loadUnits and getState are the
 * two hooks a subclass overrides to read another bean class, and each grid cell is coloured
 * through getState.
 */
package com.mivadex.longtiku.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivadex.longtiku.R;
import com.mivadex.longtiku.bean.CardBean;
import com.mivadex.longtiku.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 答题卡: for each question type (extra "typeNames") a grid of its questions (extra "allUnits",
 * one list of CardBean per type) drawn by state: unanswered, answered, marked unanswered, marked
 * answered. A tap returns the question's index over all types as result extra "result".
 */
public class AnswerCardErrorActivity extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * These are the state codes compared with getState's result; any other value, null included,
	 * falls through to the unanswered background.
	 */
	final String UNANSWER_UNMARK = "0";
	final String ANSWERED_UNMARK = "1";
	final String UNANSWER_MARKED = "2";
	final String ANSWERED_MARKED = "3";

	/** The questions of each type, in the order of the type names. */
	protected List<? extends List<?>> allUnits;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_anwsercard);
		findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.header_title)).setText("答题卡");

		// Unchecked cast: the extra must be an ArrayList of strings. A missing extra gives null,
		// which the loop below treats as no types.
		ArrayList<String> typeNames = (ArrayList<String>) getIntent().getSerializableExtra("typeNames");
		allUnits = loadUnits();
		LinearLayout holder = (LinearLayout) findViewById(R.id.card_holder_linear);
		// The loop stops at the shorter of the two lists, so a type with no question list, or a
		// list with no name, draws nothing. The null checks also cover a missing extra.
		for (int i = 0; typeNames != null && allUnits != null && i < typeNames.size() && i < allUnits.size(); i++) {
			TextView typeTv = new TextView(this);
			typeTv.setText(typeNames.get(i));
			MyGridView grid = (MyGridView) LayoutInflater.from(this).inflate(R.layout.view_my_grid_view, holder,
					false);
			// Six cells per row; MyGridView is inflated into the vertical holder, so all grids
			// stack under their titles.
			grid.setNumColumns(6);
			grid.setAdapter(new UnitAdapter(allUnits.get(i)));
			// onItemClick reads this tag back as an Integer type index; it must stay an Integer.
			grid.setTag(i);
			grid.setOnItemClickListener(this);
			holder.addView(typeTv);
			holder.addView(grid);
		}
	}

	/**
	 * The questions of each type as the caller handed them.
	 */
	@SuppressWarnings("unchecked")
	protected List<? extends List<?>> loadUnits() {
		return (ArrayList<ArrayList<CardBean>>) getIntent().getSerializableExtra("allUnits");
	}

	/**
	 * The question's state: "0" unanswered, "1" answered, "2" marked, "3" answered and marked.
	 */
	protected String getState(Object bean) {
		return ((CardBean) bean).getState();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int type = (Integer) parent.getTag();
		int index = position;
		// Adds the sizes of all earlier types. With types of 5 and 3 questions, a tap on position
		// 2 of the second grid (tag 1) gives 2 + 5 = 7.
		for (int i = 0; i < type; i++) {
			index += allUnits.get(i).size();
		}
		Intent data = new Intent();
		data.putExtra("result", index);
		// The caller receives RESULT_OK with "result" only through a tap; the back button finishes
		// with no result set.
		setResult(RESULT_OK, data);
		finish();
	}

	class UnitAdapter extends BaseAdapter {
		List<?> mlist;

		public UnitAdapter(List<?> list) {
			this.mlist = list;
		}

		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public Object getItem(int position) {
			return mlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// The cell is inflated with no parent, so its root layout params from XML are not
				// applied. A recycled cell keeps its view and gets only its background and text
				// reset below.
				convertView = LayoutInflater.from(AnswerCardErrorActivity.this).inflate(R.layout.item_unit_adapter,
						null);
			}
			TextView unitTv = (TextView) convertView.findViewById(R.id.unit);
			String status = getState(mlist.get(position));
			if (ANSWERED_UNMARK.equals(status)) {
				unitTv.setBackgroundResource(R.drawable.answered);
			} else if (UNANSWER_MARKED.equals(status)) {
				unitTv.setBackgroundResource(R.drawable.unmark);
			} else if (ANSWERED_MARKED.equals(status)) {
				unitTv.setBackgroundResource(R.drawable.marked);
			} else {
				unitTv.setBackgroundResource(R.drawable.unanswered);
			}
			// Evaluated left to right, so position 2 gives the int 3 and then the text "3".
			// Numbering restarts at 1 in every type's grid.
			unitTv.setText(position + 1 + "");
			return convertView;
		}
	}
}
