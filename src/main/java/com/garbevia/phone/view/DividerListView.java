package com.garbevia.phone.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;

import com.garbevia.phone.util.TreeAdapter;

public class DividerListView extends ListView {

    public DividerListView(Context context, TreeAdapter adapter) {
        super(context);
        setBackgroundColor(Color.WHITE);
        // A transparent cache hint keeps the white background from darkening while scrolling. The
        // divider is a one-pixel grey line.
        setCacheColorHint(Color.TRANSPARENT);
        setDivider(new ColorDrawable(0xffbcbcbc));
        setDividerHeight(1);
        setVerticalFadingEdgeEnabled(false);
        setAdapter(adapter);
    }
}
