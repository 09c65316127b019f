/*
 * Sizes a GridView to its whole content by measuring the first item of each row, then adding the
 * gaps between rows and the padding, for grids placed inside something that scrolls.
 */
package mybank.nicelife.com.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

public class MathUtil {

    /**
     * Sets the grid's height to that of all its rows, so it shows them all inside a scroll view.
     */
    public static void setGridViewHeightBasedOnChildren(GridView gridView) {
        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        // At least 1, so the loop step and the row division never use a count below one.
        int numColumns = Math.max(1, gridView.getNumColumns());
        int totalHeight = 0;
        // Only one item per row is measured, so each row is taken to be as tall as its first item:
        // 7 items in 3 columns measure items 0, 3 and 6.
        for (int i = 0; i < listAdapter.getCount(); i += numColumns) {
            View listItem = listAdapter.getView(i, null, gridView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        // Ceiling division: (7 + 3 - 1) / 3 = 3 rows, so 2 vertical gaps are added.
        int rows = (listAdapter.getCount() + numColumns - 1) / numColumns;
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight + Math.max(0, rows - 1) * gridView.getVerticalSpacing()
                + gridView.getPaddingTop() + gridView.getPaddingBottom();
        gridView.setLayoutParams(params);
    }
}
