/*
 * Shows the scanned APK files from JunkRepository as one expandable section of the clean screen,
 * with a checkbox list and a running total of selected bytes. The first time the adapter reports a
 * non-empty count, every position is marked true in selectedMap and its size is added to
 * selectedSize. Checkbox clicks then update selectedMap, ApkInfo.isSelected and selectedSize
 * together and refresh the labels. getSelectedSize reports that total, and deleteSelectedApks
 * deletes the files whose position is marked true.
 */
package com.taltezo.antivirus.master.booster.utils.junk;

import android.content.Context;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.bean.junk.ApkInfo;
import com.taltezo.antivirus.master.booster.view.cleanview.CleanPage;
import com.taltezo.antivirus.master.booster.view.cleanview.expandview.ExpandableLayout;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class ApkJunkPage extends CleanPage {
	/**
	 * Keyed by list position. The map is static, so all instances of this page share it.
	 */
	private static HashMap<Integer, Boolean> selectedMap = new HashMap<Integer, Boolean>();
	private ListView listView;
	private JunkAdapter adapter;
	/**
	 * Makes refreshSelectionSummary run only once per page, on the first non-empty getCount.
	 */
	boolean needsLoad = true;
	/**
	 * Bytes currently selected. Clicks change it by adding or subtracting one item's size.
	 */
	private long selectedSize = 0;

	 private List<ApkInfo> apkInfos = JunkRepository.getApkInfos();

	public ApkJunkPage(Context context, CleanCallback callback) {
		super(context, callback);
	}

	/**
	 * Marks every position selected and adds each size to selectedSize. selectedSize is not reset
	 * first, so sizes are added to whatever it already holds. With sizes 1000 and 2000 and a start
	 * of 0, the labels end at 3000 bytes. The labels are rewritten on each pass, and the last pass
	 * shows the total.
	 */
	private void refreshSelectionSummary() {

		selectedMap.clear();

		for (int i = 0; i < apkInfos.size(); i++) {

			selectedSize += apkInfos.get(i).size;
			String sizeText = Formatter.formatFileSize(
					context, selectedSize);
			String selectedText = String.format(
					context.getResources().getString(R.string.junk_selected),
					Formatter.formatFileSize(context,
							selectedSize));
			selectedLabel.setText(selectedText);
			sizeView.setText(sizeText);
			getSelectedMap().put(i, true);

		}
	}

	public static HashMap<Integer, Boolean> getSelectedMap() {
		return selectedMap;
	}

	public static void setSelectedMap(HashMap<Integer, Boolean> selectedMap) {
		ApkJunkPage.selectedMap = selectedMap;
	}

	@Override
	protected void setupViews() {
		loadingView.setVisibility(View.GONE);
		selectedLabel.setVisibility(View.VISIBLE);
		titleView.setText(R.string.junk_apk);
		// Zero labels are shown until the list data arrives.
		String selectedText = String.format(
				context.getResources().getString(R.string.junk_selected), "0B");
		selectedLabel.setText(selectedText);
		sizeView.setText("" + "0B");
		// Hidden here. reloadData shows it only when the size label reads "0.00B".
		checkBox.setVisibility(View.INVISIBLE);

		iconView.setImageResource(R.mipmap.jun_apk);
		arrowView.setVisibility(View.VISIBLE);

		listView = (ListView) contentView.findViewById(R.id.lv_junk_details);
		adapter = new JunkAdapter(this);
		listView.setAdapter(adapter);

		expandToggle.setOnHeaderClickedListener(new ExpandableLayout.HeaderListener() {
			@Override
			public void onHeaderTouched() {

			}

			@Override
			public void onExpanded() {
				arrowView.setImageResource(R.mipmap.junk_details_close);
			}

			@Override
			public void onCollapsed() {
				arrowView.setImageResource(R.mipmap.junk_details_open);
			}
		});
	}

	@Override
	public void refreshList() {

		// An empty or null list is fetched again and the adapter is notified, and nothing more is
		// done in that case.
		if (apkInfos == null || apkInfos.size() <= 0) {

			try {
				apkInfos = JunkRepository.getApkInfos();

				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return;
		}

		cleanSize = 0;
		for (int i = 0; i < apkInfos.size(); i++) {
			if (apkInfos.get(i).isSelected) {
			}
		}

	}

	@Override
	public void reloadData() {
		apkInfos = JunkRepository.getApkInfos();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

		// Matches only the exact text "0.00B". Other texts, including the "0B" set in setupViews,
		// leave the checkbox and arrow as they are.
		if ("0.00B".equals(sizeView.getText().toString())) {
			checkBox.setVisibility(View.VISIBLE);
			checkBox.setChecked(false);
			arrowView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public long getSelectedSize() {
		cleanSize = 0;
		// The running total from clicks and the summary is returned, and it is also stored in
		// cleanSize.
		cleanSize = selectedSize;
		return cleanSize;
	}

	@Override
	public void deleteSelectedApks() {

		if (apkInfos == null || apkInfos.size() == 0) {
			return;
		}

		// The keys are positions 0 to n-1 filled by refreshSelectionSummary, so i is both the map
		// key and the apkInfos index.
		for (int i = 0; i < selectedMap.size(); i++) {
			if (selectedMap.get(i)) {
				selectedMap.get(i);
				// Each delete has its own try, so one failed file does not stop the remaining
				// ones.
				try {
					SizeFormatter.deleteFile(new File(
							apkInfos.get(i).apkPath));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	private class JunkAdapter extends BaseAdapter {
		private CleanPage page;

		public JunkAdapter(CleanPage page) {
			this.page = page;
		}

		@Override
		public int getCount() {

			if (apkInfos != null) {

				// The first non-empty count triggers the select-all summary, before any row is
				// drawn.
				if (needsLoad && apkInfos.size() != 0) {
					needsLoad = false;
					refreshSelectionSummary();
				}

				return apkInfos.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			// The position itself is returned as the item. Rows are read straight from apkInfos.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Inflated views keep their child views in a ViewHolder tag, so recycled rows skip
			// findViewById.
			if (convertView == null) {
				convertView = View.inflate(parent.getContext(),
						R.layout.view_item_junk_details, null);
				holder = new ViewHolder();
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.cb_junk_details);
				holder.sizeText = (TextView) convertView
						.findViewById(R.id.tv_junk_details_size);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.tv_junk_details_name);
				holder.iconView = (ImageView) convertView
						.findViewById(R.id.iv_junk_details_icon);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Damaged APKs have no appName or icon set by ApkScanner, so a generic label and image
			// are used.
			if (!apkInfos.get(position).isDamaged) {
				holder.nameText.setText(apkInfos.get(position).appName);
				holder.iconView.setImageDrawable(apkInfos.get(position).icon);
			} else {

				holder.nameText.setText(parent.getContext().getResources()
						.getString(R.string.damaged_apk));
				holder.iconView.setImageResource(R.mipmap.junk_damaged_apk);

			}

			// The checkbox shows ApkInfo.isSelected, which clicks toggle along with selectedMap and
			// selectedSize.
			holder.checkBox.setChecked(apkInfos.get(position).isSelected);
			holder.sizeText.setText("" + SizeFormatter.formatSize(apkInfos.get(position).size));
			// Clicks only act once selectedMap is filled. The toggle follows selectedMap, not
			// isSelected. For example, with selectedSize 3000, clicking a selected 1000-byte item
			// drops the total to 2000 and sets its entry to false.
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (selectedMap != null && selectedMap.size() > 0) {

						if (selectedMap.get(position)) {

							selectedSize = selectedSize - apkInfos.get(position).size;

							String selecStr = Formatter.formatFileSize(context,
									selectedSize);
							String selectedText = String.format(context
									.getResources().getString(
											R.string.junk_selected),
									Formatter.formatFileSize(context,
											selectedSize));
							selectedLabel.setText(selectedText);
							sizeView.setText(selecStr);

							selectedMap.put(position, false);
							apkInfos.get(position).isSelected = false;
							setSelectedMap(selectedMap);
						} else {

							selectedSize = selectedSize + apkInfos.get(position).size;
							String selecStr = Formatter.formatFileSize(context,
									selectedSize);
							String selectedText = String.format(context
									.getResources().getString(
											R.string.junk_selected),
									Formatter.formatFileSize(context,
											selectedSize));
							selectedLabel.setText(selectedText);
							sizeView.setText(selecStr);

							selectedMap.put(position, true);
							apkInfos.get(position).isSelected = true;
							setSelectedMap(selectedMap);

						}

						// refreshList only fetches the list again when it is empty.
						page.refreshList();

					}

				}
			});
			return convertView;
		}

		class ViewHolder {
			CheckBox checkBox;
			TextView sizeText;
			TextView nameText;
			ImageView iconView;
		}
	}

}
