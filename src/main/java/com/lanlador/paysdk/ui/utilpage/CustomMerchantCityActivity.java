/*
 * Lets the user pick a merchant province and, optionally, one of its cities from a pinned-header
 * list, then returns the choice to the caller. onCreate builds the views and reads any preselected
 * area and operation mode from the intent extras. It then starts a background load of the province
 * set, whose result decides whether provinces or the preselected province's cities are listed.
 * Tapping a province swaps the list to its cities, and tapping a city records both the city and
 * its province. The click handlers, the loader and the confirm button all share selectedProvince
 * and selectedCity, and the keyword field filters whichever adapter is current.
 */
package com.lanlador.paysdk.ui.utilpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlador.paysdk.R;
import com.lanlador.paysdk.adapter.MerchantAreaAdapter;
import com.lanlador.paysdk.core.ErrorHandler;
import com.lanlador.paysdk.core.UiEnvService;
import com.lanlador.paysdk.framework.EnumClass;
import com.lanlador.paysdk.framework.IndustryInfo;
import com.lanlador.paysdk.framework.beans.MerchantArea;
import com.lanlador.paysdk.framework.beans.MerchantCity;
import com.lanlador.paysdk.framework.beans.MerchantProvince;
import com.lanlador.paysdk.framework.beans.MerchantProvinceSet;
import com.lanlador.paysdk.framework.core.AppEnvService;
import com.lanlador.paysdk.framework.ui.ExActivity;
import com.lanlador.paysdk.widget.dialog.LoadingTask;
import com.lanlador.paysdk.widget.view.BladeView;
import com.lanlador.paysdk.widget.view.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.List;

public class CustomMerchantCityActivity extends ExActivity {

	private static final String TAG = "CustomMerchantCityActivity";

	/**
	 * Stays null until a load succeeds; the province close button then relists provinces from it.
	 */
	private MerchantProvinceSet provinceSet;

	/**
	 * Replaced by a new instance each time a list is shown, and null before the first one, which
	 * is why the filter and index bar check it.
	 */
	private MerchantAreaAdapter areaAdapter;

	private LinearLayout provinceLayout;

	private TextView provinceText;

	private TextView provinceCloseText;

	private MerchantProvince selectedProvince;

	private LinearLayout cityLayout;

	private TextView cityText;

	private TextView cityCloseText;

	private MerchantCity selectedCity;

	private EditText keywordEdit;

	private PinnedHeaderListView areaList;

	private BladeView areaIndexBar;

	private TextView unknownTip;

	/**
	 * True only when the intent supplied an area; while false, leaving by back also finishes the
	 * activity that UiEnvService holds under 143.
	 */
	private boolean hasPreselected = false;

	/**
	 * Overwritten by the FLAG_OPEMODE extra when present; its code goes into the province request.
	 */
	private EnumClass.TYPE_OPEMODE opeMode = EnumClass.TYPE_OPEMODE.TYPE_NORMAL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.merchant_custom_city_paysdk);

		initViews();

		// initViews must run first, because the task reads opeMode and the preselection it sets.
		LoadProvinceTask LoadProvinceTask = new LoadProvinceTask(this);
		LoadProvinceTask.executeFast(new String[0]);
	}

	private void initViews() {
		// header
		ImageView backButton = (ImageView) findViewById(R.id.img_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (!hasPreselected) {
					Activity page = UiEnvService.getInstance().getPageActivity(
							Integer.valueOf(143));
					if (page != null) {
						page.finish();
					}
				}
				finish();
			}
		});
		TextView titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText("选择省市");
		TextView confirmBtn = (TextView) findViewById(R.id.tv_buy);
		confirmBtn.setText("确定");
		confirmBtn.setVisibility(View.VISIBLE);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A chosen city wins over its province; with neither chosen only a toast is shown
				// and the page stays open.
				MerchantArea selArea = getSelectedArea();
				if (selArea != null) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("area", selArea);
					Intent intent = new Intent();
					intent.putExtras(bundle);
					setResult(336, intent);
					finish();
				} else {
					UiEnvService.getInstance().showToast(
							CustomMerchantCityActivity.this, "未选择省份或城市");
				}
			}
		});
		unknownTip = (TextView) findViewById(R.id.tv_unknow);
		// selected areas
		provinceLayout = (LinearLayout) findViewById(R.id.layout_province);
		provinceText = (TextView) findViewById(R.id.tv_province);
		provinceCloseText = (TextView) findViewById(R.id.tv_province_close);
		provinceCloseText.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Clearing the province also clears the city, since a city is only ever shown
				// alongside its province.
				selectedProvince = null;
				provinceLayout.setVisibility(View.GONE);
				provinceText.setText(null);
				selectedCity = null;
				cityLayout.setVisibility(View.GONE);
				cityText.setText(null);
				// Setting empty text fires the watcher on the old adapter; the new adapter built
				// next starts unfiltered anyway.
				keywordEdit.setText(null);
				showProvinces(provinceSet != null ? provinceSet.getMerchantProvinceList() : null);
			}
		});
		cityLayout = (LinearLayout) findViewById(R.id.layout_city);
		cityText = (TextView) findViewById(R.id.tv_city);
		cityCloseText = (TextView) findViewById(R.id.tv_city_close);
		cityCloseText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				selectedCity = null;
				cityLayout.setVisibility(View.GONE);
				cityText.setText(null);
				keywordEdit.setText(null);
				// The city row is only made visible together with a province, so selectedProvince
				// is set when this runs.
				showCities(selectedProvince.getMerchantCityList());
			}
		});
		// list filter
		keywordEdit = (EditText) findViewById(R.id.et_keyword);
		// TextWatcher
		keywordEdit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (areaAdapter != null) {
					// Each keystroke re-filters the current adapter, whether it holds provinces or
					// cities.
					areaAdapter.getFilter().filter(s);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		// listview
		areaList = (PinnedHeaderListView) findViewById(R.id.lv_area);
		areaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(final AdapterView<?> parent,
					final View view, final int position, final long id) {
				MerchantArea selectedArea = areaAdapter.getArea(position);
				// Areas whose merchant count string is "0" ignore taps.
				if (!"0".equals(selectedArea.getAreaMercCount())) {
					// A province tap switches the list to its cities, while a city tap keeps the
					// list and fills both labels, taking the province from the city itself.
					if (selectedArea instanceof MerchantProvince) {
						selectedProvince = (MerchantProvince) selectedArea;
						provinceText.setText(selectedProvince.getProvinceName());
						provinceLayout.setVisibility(View.VISIBLE);
						keywordEdit.setText(null);
						showCities(selectedProvince.getMerchantCityList());
					} else if (selectedArea instanceof MerchantCity) {
						selectedCity = (MerchantCity) selectedArea;
						cityText.setText(selectedCity.getCityName());
						cityLayout.setVisibility(View.VISIBLE);
						selectedProvince = selectedCity.getMerchantProvince();
						provinceText.setText(selectedProvince.getProvinceName());
						provinceLayout.setVisibility(View.VISIBLE);
						keywordEdit.setText(null);
					}
				}
			}
		});
		// index bar
		areaIndexBar = (BladeView) findViewById(R.id.bv_area);
		// initStyle
		areaIndexBar.setFont_choose_color(getResources().getColor(
				R.color.bladeViewFontChoose_paysdk));
		areaIndexBar.setPop_font_color(getResources().getColor(
				R.color.bladeViewPopFont_paysdk));
		areaIndexBar.setPop_bg_color(getResources().getColor(
				R.color.bladeViewPopBg_paysdk));
		areaIndexBar
				.setOnItemClickListener(new BladeView.OnLetterChangedListener() {
					public void onLetterChanged(String letter) {
						// A letter jumps the list only if the current adapter's section map has a
						// start position for it.
						if (areaAdapter != null
								&& areaAdapter.getSectionIndexMap() != null
								&& areaAdapter.getSectionIndexMap()
										.get(letter) != null) {
							areaList.setSelection(areaAdapter.getSectionIndexMap()
									.get(letter));
						}
					}
				});
		// A preselected area comes as a serialized "area" extra and hides the unknown tip; a city
		// also brings its province.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			MerchantArea area = (MerchantArea) bundle.getSerializable("area");
			if (area != null) {
				if (area instanceof MerchantProvince) {
					selectedProvince = (MerchantProvince) area;
					provinceText.setText(selectedProvince.getProvinceName());
					provinceLayout.setVisibility(View.VISIBLE);
					hasPreselected = true;
					unknownTip.setVisibility(View.GONE);
				} else if (area instanceof MerchantCity) {
					selectedCity = (MerchantCity) area;
					selectedProvince = selectedCity.getMerchantProvince();
					provinceText.setText(selectedProvince.getProvinceName());
					provinceLayout.setVisibility(View.VISIBLE);
					cityText.setText(selectedCity.getCityName());
					cityLayout.setVisibility(View.VISIBLE);
					hasPreselected = true;
					unknownTip.setVisibility(View.GONE);
				}
			}
			if (bundle.containsKey("FLAG_OPEMODE")) {
				opeMode = (EnumClass.TYPE_OPEMODE) bundle.getSerializable("FLAG_OPEMODE");
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// This runs after super.onBackPressed, so this page is already finishing when the other
		// page is closed.
		if (!hasPreselected) {
			Activity page = UiEnvService.getInstance().getPageActivity(
					Integer.valueOf(143));
			if (page != null) {
				page.finish();
			}
		}
	}

	/**
	 * Returns the city if set, else the province, else null; for example, a province with no city
	 * yields the province.
	 */
	private MerchantArea getSelectedArea() {
		MerchantArea selArea = selectedCity;
		if (selectedCity == null) {
			selArea = selectedProvince;
			if (selectedProvince == null) {
				selArea = null;
			}
		}
		return selArea;
	}

	private void showProvinces(List<MerchantProvince> merchantProvinces) {
		// The hint changes even when the list is null, in which case the current adapter stays.
		keywordEdit.setHint("请输入省份中文名称");
		if (merchantProvinces != null) {
			// A fresh adapter is built on each call and also serves as the scroll listener that
			// drives the pinned header.
			areaAdapter = new MerchantAreaAdapter(this);
			areaList.setAdapter(areaAdapter);
			areaAdapter.setList((ArrayList) merchantProvinces);
			areaList.setOnScrollListener(areaAdapter);
			View header = LayoutInflater.from(this).inflate(
					R.layout.merchant_custom_city_item_header_paysdk, areaList,
					false);
			areaList.setPinnedHeaderView(header);
		}
	}

	private void showCities(List<MerchantCity> merchantCities) {
		keywordEdit.setHint("请输入城市中文名称");
		if (merchantCities != null) {
			// Same steps as showProvinces, only the hint and the list type differ.
			areaAdapter = new MerchantAreaAdapter(this);
			areaList.setAdapter(areaAdapter);
			areaAdapter.setList((ArrayList) merchantCities);
			areaList.setOnScrollListener(areaAdapter);
			View header = LayoutInflater.from(this).inflate(
					R.layout.merchant_custom_city_item_header_paysdk, areaList,
					false);
			areaList.setPinnedHeaderView(header);
		}
	}

	/**
	 * 加载省份
	 */
	private class LoadProvinceTask extends LoadingTask {

		public LoadProvinceTask(Activity context) {
			super(context);
		}

		@Override
		public Object doInBackground(Object... ttrParams) {
			// executeFast passes an empty String array, and requestProvinces ignores it.
			return requestProvinces((String[]) ttrParams);
		}

		@Override
		public void doStuffWithResult(Object reqResult) {
			handleResult((MerchantProvinceSet) reqResult);
		}

		public MerchantProvinceSet requestProvinces(String... param) {
			// Stays null when the business info has no industry.
			String industryCode = null;
			IndustryInfo inds = AppEnvService.getInstance().busiInfo
					.getIndustryInfo();
			if (inds != null) {
				industryCode = inds.getIndustryCode();
			}

			// The request sends the industry code, the operation mode code, the terminal id and
			// the amount, with the other arguments null.
			return AppEnvService
					.getInstance()
					.apiService
					.getAreaMerchants(
							industryCode,
							null,
							null,
							opeMode.code,
							AppEnvService.getInstance().user.getTermId(),
							null,
							AppEnvService.getInstance().busiInfo.getAmount());
		}

		public void handleResult(MerchantProvinceSet reqResult) {

			// A null result or code -1 counts as a failed request: only a toast is shown,
			// provinceSet stays null and the list stays empty, so the province close button then
			// only clears the selection.
			if (reqResult == null || reqResult.code == -1) {
				UiEnvService.getInstance().showToast(
						CustomMerchantCityActivity.this,
						getResources().getString(R.string.load_fail_paysdk));
				return;
			}
			if (reqResult.isSuccess()) {
				provinceSet = reqResult;
				if (provinceSet.getMerchantProvinceList() != null) {
					// Preselected objects come from the intent, so matching ones from the loaded
					// data are sought: the province by id, then the city id within the preselected
					// province's city list. For a preselected city C of province P, a loaded
					// province with P's id and a C match make both selections point at the loaded
					// data before listing.
					if (selectedCity != null) {
						for (MerchantProvince merchantProvince : provinceSet
								.getMerchantProvinceList()) {
							if (selectedProvince.getProvinceId().equals(
									merchantProvince.getProvinceId())) {
								if (selectedProvince.getMerchantCityList() != null) {
									for (MerchantCity merchantCity : selectedProvince
											.getMerchantCityList()) {
										if (selectedCity.getCityId().equals(
												merchantCity.getCityId())) {
											selectedProvince = merchantProvince;
											selectedCity = merchantCity;
											showCities(selectedProvince
													.getMerchantCityList());
											return;
										}
									}
								}
							}
						}
						// Without a match the preselected province's own city list is shown.
						showCities(selectedProvince.getMerchantCityList());
					} else if (selectedProvince != null) {
						// A preselected province alone is listed as is, without swapping it for a
						// loaded instance.
						showCities(selectedProvince.getMerchantCityList());
					} else {
						showProvinces(provinceSet.getMerchantProvinceList());
					}
				}
			} else {
				// Code 29 goes to ErrorHandler as an invalid token; any other failure shows the
				// server's message.
				if (reqResult.code == 29) {
					ErrorHandler
							.handleRetCode(EnumClass.RET_CODE.RET_CODE_INVALID_TOKEN);
				} else {
					UiEnvService.getInstance().showToast(
							CustomMerchantCityActivity.this,
							reqResult.getMsg());
				}
			}
		}

	}
}
