/*
 * Keeps the parent's grid layout and tap handling and changes only where the question lists come
 * from and how a cell's state is read.
 */
package com.mivadex.longtiku.activity;

import com.mivadex.longtiku.bean.OffLineCardBean;
import com.mivadex.longtiku.util.SharedUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The offline answer card. The questions come as extra "allUnits" (lists of OffLineCardBean), or,
 * when extra "readPreference" is "true" (large papers), from the "cardbean" preference that
 * SharedUtil.setCardBeanList wrote.
 */
public class AnswerCardOffLineActivity extends AnswerCardErrorActivity {

	@SuppressWarnings("unchecked")
	@Override
	protected List<? extends List<?>> loadUnits() {
		// Only the exact string "true" chooses the preference. Any other value, or a missing
		// extra, falls back to the intent extra.
		if ("true".equals(getIntent().getStringExtra("readPreference"))) {
			return SharedUtil.getsetCardBeanList(this);
		}
		return (ArrayList<ArrayList<OffLineCardBean>>) getIntent().getSerializableExtra("allUnits");
	}

	@Override
	protected String getState(Object bean) {
		// The cast fails if the lists hold any bean other than OffLineCardBean.
		return ((OffLineCardBean) bean).getState();
	}
}
