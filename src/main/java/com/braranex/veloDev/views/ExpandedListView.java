/*
 * Grows a ListView's own layout height to fit every row, so all items show without the list
 * scrolling internally. The height is recomputed while drawing, whenever the item count has
 * changed.
 */
package com.braranex.veloDev.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

public class ExpandedListView extends ListView {
    private ViewGroup.LayoutParams params;

    private int oldCount = 0;

    public ExpandedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Recomputes only when the count changed, is above zero, and a first child exists to size
        // from.
        if (getCount() != oldCount && getCount() > 0) {
            if(getChildAt(0) != null) {
                oldCount = getCount();
                params = getLayoutParams();
                // A first estimate from the first row, e.g. 4 items of 50 px give 4 × 60 = 240;
                // setListViewHeightBasedOnChildren then sets the height on this same params
                // object.
                params.height = getCount() * (oldCount > 0 ? getChildAt(0).getHeight() + 10 : 0);
                setListViewHeightBasedOnChildren(this);
            }
        }

        super.onDraw(canvas);
    }

    public void setListViewHeightBasedOnChildren(ListView listView) {
        android.widget.ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = listView.getPaddingTop() + listView.getPaddingBottom();
        // Rows are measured no wider than the list so text wraps as it will on screen; an
        // UNSPECIFIED height gives each row's natural height.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);

        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            if (listItem != null) {
                // This next line is needed before you call measure or else you won't get measured height at all.
                listItem.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT));
                listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
                totalHeight += listItem.getMeasuredHeight();
            }
        }
        ViewGroup.LayoutParams listParams = listView.getLayoutParams();
        // E.g. padding 8 + 8, three rows of 40 and a divider of 2: 16 + 120 + 2 × 2 = 140.
        listParams.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
        listView.setLayoutParams(listParams);
        listView.requestLayout();
    }
}
