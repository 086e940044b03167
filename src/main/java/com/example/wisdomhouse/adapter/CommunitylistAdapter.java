/*
 * Community-list popup rows, identical to the parent's rows that show each map's "name" value.
 */
package com.example.wisdomhouse.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * 小区列表pop的Adapter，行与报修类型pop相同
 * 
 */
public class CommunitylistAdapter extends HomeRepairPopAdapter {

	public CommunitylistAdapter(List<Map<String, Object>> list, Context context) {
		super(list, context);
	}

}
