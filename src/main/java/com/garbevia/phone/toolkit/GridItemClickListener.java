/*
 * Handles taps on the main icon grid. A leaf cell opens its page directly. A group cell sets the
 * shared flipping flag, works out where the tapped row ends and asks the pager to add and move the
 * covers. It then swaps the main grid for the expanded grid and fills that grid with the group's
 * children in a band of rows.
 */
package com.garbevia.phone.toolkit;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.garbevia.phone.FrameActivityGroup;
import com.garbevia.phone.R;
import com.garbevia.phone.application.ZkbrApplication;

import java.util.ArrayList;
import java.util.HashMap;

class GridItemClickListener implements AdapterView.OnItemClickListener {

	final ToolkitViewPager pager;
	private final GridView sourceGrid, expandedGrid;

	GridItemClickListener(ToolkitViewPager pager, GridView sourceGrid,
			GridView expandedGrid) {
		this.pager = pager;
		this.sourceGrid = sourceGrid;
		this.expandedGrid = expandedGrid;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position,
			long id) {
		Log.d("mylog", "gridmain clicked!");
		// Converts the page-local position to an index into pager.items; with 3 columns, 3 rows
		// and currentPage 1, position 2 becomes 11.
		position += ToolkitViewPager.currentPage * pager.columns * pager.rows;

		// Taps during a flip, or on trailing empty cells of the last page, are ignored.
		if (ToolkitViewPager.flipping || position > pager.items.size() - 1)
			return;

		RelativeLayout wrapper = (RelativeLayout) view;

		GridCell cell = (GridCell) pager.items.get(position);

		if (cell.children.size() != 0) {
			ToolkitViewPager.flipping = true;
			int[] loc = new int[2];
			wrapper.getLocationOnScreen(loc);

			int screenWidth = ZkbrApplication.screenWidth;

			// Horizontal centre of the cell's column; column 1 of 3 on a 720-pixel screen gives
			// 1.5 * 720 / 3 = 360.
			int left = (int) (((double) cell.column + 0.5) * screenWidth / pager.columns);
			int py = (pager.verticalSpacing * (2 * cell.row + 1)) / 2;

			int viewHeight = view.getHeight();

			pager.panelHeight = ((ViewGroup) sourceGrid.getParent())
					.getHeight();
			pager.gridMarginTop = (pager.panelHeight - sourceGrid
					.getHeight()) / 2;

			Log.d("mylog", "marginTop: " + pager.gridMarginTop);
			// With spacing 20, row 1, viewHeight 200 and marginTop 30, py becomes 30 + 400 + 30 =
			// 460.
			py = py + (cell.row + 1) * viewHeight + pager.gridMarginTop;

			pager.addCovers(py, left);
			sourceGrid.setVisibility(View.INVISIBLE);
			expandedGrid.setVisibility(View.VISIBLE);

			int groupSize = cell.children.size();

			// Rows the group needs; 5 children in 3 columns give ceil(1.67) = 2.
			int groupRow = (int) Math.ceil(groupSize * 1.0 / pager.columns
					* 1.0);

			boolean mustExpandAcrossScreen = groupRow > 1;

			int groupOffset = 0;

			// 根据点中组所在的行确定覆盖层的移动和组在展开网格中的显示位置
			switch (cell.row) {
			// Row 0 pushes only the lower cover down and shows the group from the second row. Rows
			// other than 0, 1 and 2 leave the covers unmoved and groupOffset at 0.
			case 0:
				pager.moveCovers(0, (viewHeight + pager.verticalSpacing) * groupRow);
				groupOffset = pager.columns;
				break;
			case 1:
				if (mustExpandAcrossScreen) {
					pager.moveCovers(-viewHeight - pager.verticalSpacing,
							viewHeight + pager.verticalSpacing);
					groupOffset = pager.columns;
				} else {
					pager.moveCovers(0, viewHeight + pager.verticalSpacing * groupRow);
					groupOffset = 2 * pager.columns;
				}
				break;
			case 2:
				// Row 2 places the group in the last groupRow rows; with 3 rows and groupRow 2 the
				// group starts at slot 3.
				pager.moveCovers((-viewHeight - pager.verticalSpacing) * groupRow, 0);
				groupOffset = pager.columns * (pager.rows - groupRow);
				break;
			}

			// 生成展开网格的数据，组外的位置填空
			ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
			// Slots outside the group get empty values, which AppClickListener ignores because of
			// their empty class name; children past the last slot are not shown.
			for (int i = 0; i < pager.columns * pager.rows; i++) {
				if (i >= groupOffset && i < groupOffset + groupSize) {
					GridCell theCell = (GridCell) cell.children.get(i - groupOffset);

					HashMap<String, Object> item = new HashMap<String, Object>();
					item.put("title", theCell.title);
					item.put("name", theCell.name);
					item.put("classname", theCell.classname);
					item.put("icon", pager.getStateIcon(theCell.icon));

					items.add(item);
				} else {
					HashMap<String, Object> item = new HashMap<String, Object>();
					item.put("title", "");
					item.put("name", "");
					item.put("classname", "");
					item.put("icon", null);
					items.add(item);
				}

			}

			SimpleAdapter itemAdapter = pager.createTitleAdapter(items,
					R.layout.toolkit_griditem_child);
			expandedGrid.setAdapter(itemAdapter);

		} else {
			FrameActivityGroup.getInstance().putStringExtra("isFromHomePage",
					"1");
			FrameActivityGroup.getInstance().openPage(cell.classname, cell.title);

		}
	}
}
