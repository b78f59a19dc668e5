/*
 * Lets the user pick a device model from UiEnvService.SelectDeviceTypeData, shown as an expandable
 * list of groups when the data is grouped and otherwise as a flat list. Clicking an entry in
 * either list stores its DeviceModel and enables the submit button. Submitting writes that model
 * into AppEnvService.deviceModel, opens page 4 and closes this screen.
 */
package com.lanlador.paysdk.ui.device;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlador.paysdk.R;
import com.lanlador.paysdk.adapter.SelectDeviceTypeAdapter;
import com.lanlador.paysdk.core.UiEnvService;
import com.lanlador.paysdk.framework.core.AppEnvService;
import com.lanlador.paysdk.framework.mposdriver.model.DeviceModel;
import com.lanlador.paysdk.framework.ui.ExActivity;
import com.lanlador.paysdk.widget.view.GroupArrowExpandableListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选择所有设备类型页面
 * 
 * 
 * 
 */
public class SelectDeviceTypeActivity extends ExActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, ExpandableListView.OnChildClickListener {
	public static final String TAG = "SelectDeviceTypeActivity";
	private TextView submitButton;
	private GroupArrowExpandableListView expandableList;
	private ListView listView;
	private GroupArrowExpandableListView.GroupAdapter expandableAdapter;
	private SelectDeviceTypeAdapter typeAdapter;
	/**
	 * Model picked by the last click in either list; null until the user chooses one.
	 */
	private DeviceModel selectedModel;
	private TextView emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.select_device_type_group_paysdk);

		initViews();
	}

	// 初始化视图
	private void initViews() {
		((TextView) this.findViewById(R.id.tv_title)).setText("选择设备类型");
		this.findViewById(R.id.img_back)
				.setOnClickListener(this);
		submitButton = ((TextView) this.findViewById(R.id.btnSubmit));
		submitButton.setOnClickListener(this);
		// Disabled until a list entry is clicked; the null check in onClick still guards the
		// submit.
		submitButton.setEnabled(false);

		expandableList = (GroupArrowExpandableListView) this
				.findViewById(R.id.elist_device);
		expandableList.setOnGroupChildClickListener(this);
		// The adapter is an inner-class instance bound to this expandable list.
		expandableAdapter = expandableList.new GroupAdapter(this);

		listView = (ListView) this.findViewById(R.id.list_device);
		listView.setOnItemClickListener(this);
		typeAdapter = new SelectDeviceTypeAdapter(this);

		emptyView = ((TextView) this.findViewById(R.id.tv_nodata));

		if (UiEnvService.SelectDeviceTypeData.isGrouped()) {
			Map<String, List<DeviceModel>> map = UiEnvService.SelectDeviceTypeData.getGroupedModels();
			// 初始化分类列表数据
			List<List<GroupArrowExpandableListView.ChildItem>> childs = new ArrayList<List<GroupArrowExpandableListView.ChildItem>>();
			// Group titles come from map.keySet() and child lists from map.values() of the same
			// map, which keeps group i paired with child list i.
			List<List<DeviceModel>> listDeviceModels = new ArrayList<List<DeviceModel>>(
					map.values());
			// 遍历所有的设备列表
			for (List<DeviceModel> deviceModelList : listDeviceModels) {
				List<GroupArrowExpandableListView.ChildItem> itemList = new ArrayList<GroupArrowExpandableListView.ChildItem>();
				for (DeviceModel deviceModel : deviceModelList) {
					itemList.add(new GroupArrowExpandableListView.DeviceChildItem(deviceModel, deviceModel
							.getDevName(), deviceModel.getDevIcon()
							.getDrawable(this), deviceModel.getExt()));
				}
				childs.add(itemList);
			}
			expandableAdapter.setData(new ArrayList<String>(map
					.keySet()), new ArrayList<List<GroupArrowExpandableListView.ChildItem>>(childs));

			expandableList.setAdapter(expandableAdapter);
			expandableList.setVisibility(View.VISIBLE);

			// The empty-data view is hidden only when there is something to show; when the data is
			// neither grouped nor present, neither list is made visible.
			if (map.size() > 0) {
				emptyView.setVisibility(View.GONE);
			}
		} else if (UiEnvService.SelectDeviceTypeData.getModels() != null) {
			List<DeviceModel> tempList = UiEnvService.SelectDeviceTypeData.getModels();
			List<GroupArrowExpandableListView.ChildItem> list = new ArrayList<GroupArrowExpandableListView.ChildItem>();
			for (DeviceModel deviceModel : tempList) {
				list.add(new GroupArrowExpandableListView.DeviceChildItem(deviceModel, deviceModel
						.getDevName(), deviceModel.getDevIcon()
						.getDrawable(this), deviceModel.getExt()));
			}
			typeAdapter.setList(list);
			listView.setAdapter(typeAdapter);
			listView.setVisibility(View.VISIBLE);

			if (list.size() > 0) {
				emptyView.setVisibility(View.GONE);
			}
		}
	}

	// 页面按钮事件
	@Override
	public void onClick(View btn) {
		if (btn.getId() == R.id.img_back) {
			this.finish();
		} else if (btn.getId() == R.id.btnSubmit) {
			if (selectedModel == null) {
				UiEnvService.getInstance().showToast(this, "请选择一款设备");
				return;
			}
			// The choice is handed on through the shared AppEnvService before page 4 opens;
			// finishing removes this screen from the back stack.
			AppEnvService.getInstance().deviceModel = selectedModel;

			UiEnvService.getInstance().startPage(4, null);
			this.finish();
		}
	}

	// 列表项点击事件
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		GroupArrowExpandableListView.ChildItem child = (GroupArrowExpandableListView.ChildItem) expandableAdapter
				.getChild(groupPosition, childPosition);
		selectedModel = (DeviceModel) child.getValue();
		submitButton.setEnabled(true);
		// Returning true reports the child click as handled.
		return true;
	}

	// 列表项点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the flat list is registered for item clicks, so this check matches the listener set
		// up in initViews.
		if (parent == listView) {
			selectedModel = (DeviceModel) typeAdapter.getItem(position).getValue();
			submitButton.setEnabled(true);
		}
	}

}
