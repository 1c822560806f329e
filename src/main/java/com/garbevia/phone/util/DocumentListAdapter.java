/*
 * Lists File objects by their name without extension. Each documents_item row is inflated once and
 * keeps its single text view in a DocumentViewHolder tagged on the row. Each bound text view also
 * carries its File as its own tag, so code that holds the text view can get the file back.
 */
package com.garbevia.phone.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbevia.phone.R;

import java.io.File;
import java.util.List;

public class DocumentListAdapter extends BaseAdapter {
    private List files = null;
    private LayoutInflater inflater = null;
    private DocumentViewHolder holder = null;

    public DocumentListAdapter(Context context, List list) {
        this.files = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.files.size();
    }

    @Override
    public Object getItem(int position) {
        return this.files.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows must be told apart by position.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            this.holder = new DocumentViewHolder(this);
            view = this.inflater.inflate(R.layout.documents_item, null);
            this.holder.filenameView = (TextView) view.findViewById(R.id.documents_filenameview);
            view.setTag(this.holder);
        } else {
            this.holder = (DocumentViewHolder) view.getTag();
        }
        // The list must hold only File objects, or this cast throws ClassCastException.
        File file = (File) this.files.get(position);
        // Cuts at the last dot, so "a.b.pdf" shows as "a.b". A name with no dot is shown
        // whole.
        int dot = file.getName().lastIndexOf(".");
        // A hidden name such as ".profile" has its dot at index 0 and so shows as an empty string.
        String filename = dot >= 0 ? file.getName().substring(0, dot) : file.getName();
        this.holder.filenameView.setText(filename);
        // The File goes on the text view, not the row, because the row's tag already holds the
        // view holder.
        this.holder.filenameView.setTag(file);
        return view;
    }
}
