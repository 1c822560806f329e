/*
 * Shows each DownloadFile's creation time and name, reusing file_item views through a
 * FileViewHolder tag. Each bind tags the name view's parent with its DownloadFile and gives it a
 * single listener that all rows share. On a tap, that listener reads the tag and hands the file to
 * the callback.
 */
package com.garbevia.phone.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbevia.model.DownloadFile;
import com.garbevia.phone.R;

import java.util.List;

/**
 * Shows DownloadFile rows. A tap on a row is reported to the FileSelectListener given to the
 * constructor.
 */
public class FileListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Package-private so FileItemClickListener can reach it. With a null callback, a row tap
     * throws NullPointerException.
     */
    FileSelectListener callback;
    private FileViewHolder holder;
    private List files = null;
    private LayoutInflater inflater;
    /**
     * One instance serves every row, because it identifies the row from the tapped view's tag and
     * keeps no per-row state.
     */
    private android.view.View.OnClickListener itemClickListener = new FileItemClickListener(this);

    public FileListAdapter(Context context, List list, ProgressDialog progressDialog,
			FileSelectListener activitiy) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.files = list;
        this.callback = activitiy;
    }

    /**
     * Only swaps the reference; the list view shows the new rows once it is notified that the data
     * changed.
     */
    public void setFiles(List files) {
        this.files = files;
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
        return 0;
    }

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            this.holder = new FileViewHolder(this);
            view = this.inflater.inflate(R.layout.file_item, null);
            this.holder.pubDateView = (TextView) view.findViewById(R.id.file_item_pubDate);
            this.holder.filenameView = (TextView) view.findViewById(R.id.file_item_filename);
            view.setTag(this.holder);
        } else {
            this.holder = (FileViewHolder) view.getTag();
        }
        DownloadFile file = (DownloadFile) this.files.get(position);
        this.holder.pubDateView.setText(file.getCreateTime());
        // The tap target is the name view's parent. Tagging it again on each bind keeps a recycled
        // row pointing at the file it now shows.
        this.holder.filenameView.setText(file.getFileName());
        ((View) this.holder.filenameView.getParent()).setTag(file);
        ((View) this.holder.filenameView.getParent()).setOnClickListener(this.itemClickListener);
        return view;
    }
}
