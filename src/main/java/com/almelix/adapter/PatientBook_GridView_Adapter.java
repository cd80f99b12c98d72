/*
 * Shows a grid of images whose paths arrive as one comma-separated string. Each cell loads
 * MyApp.URL_GBase plus one path. Tapping a cell opens a dialog that shows the same image and is
 * sized to the full display. The string is split once in the constructor, so the cell count stays
 * fixed for the adapter's lifetime.
 */
package com.almelix.adapter;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.almelix.tools.MyTools;
import com.almelix.url.MyApp;
import com.ixmevia.doctor.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PatientBook_GridView_Adapter extends BaseAdapter{

	Context context ;
	private String url;
	private String[] urlarray;
	private Dialog dialog;
	public PatientBook_GridView_Adapter(Context context, String url){
		super();
		this.context=context;
		this.url=url;
		// Split once here, and getCount and getView index this array. "a.jpg,b.jpg" gives two
		// cells, "" gives one cell with an empty path, String.split drops trailing empty entries,
		// and a null url throws.
		urlarray=getImgData(url);
	}
	@Override
	public int getCount() {
		return urlarray.length;
	}
	
	private String[] getImgData(String url){
		return url.split(",");
	}

	@Override
	public Object getItem(int position) {
		// No item object or distinct id is exposed, so callers must work with the position alone.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		View view = null;
		ViewHolder holder;
		// A null convertView means a fresh cell, which is inflated and tagged with its holder. A
		// recycled cell reuses its holder.
		if(convertView==null){
			view  = LayoutInflater.from(context).inflate(R.layout.bingli_iten_gridview_img, null);
			holder = new ViewHolder();
			holder.mImageView = (ImageView) view.findViewById(R.id.img);
			view.setTag(holder);
		}else{
			view=convertView;
			holder = (ViewHolder)view.getTag();
		}
		ImageLoader.getInstance().displayImage(MyApp.URL_GBase+urlarray[position], holder.mImageView, MyTools.createOptions(R.drawable.loading));
		// A new listener is set on every bind, replacing the one left from the cell's previous
		// position. A recycled cell therefore opens the image for its current position, which is
		// why position is captured as final.
		holder.mImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showImageDialog(MyApp.URL_GBase+urlarray[position]);
			}
		});
		return view;
	}
	
	private class ViewHolder{
		ImageView mImageView;
	}
	
	
	/**
	 * Each call builds a new Dialog and overwrites the dialog field with it.
	 */
	private void showImageDialog(String url){
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_show_img, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.show_img_iv);
		ImageLoader.getInstance().displayImage(url, imageView, MyTools.createOptions(R.drawable.loading));
		dialog=new Dialog(context, R.style.MyCustomDialog);
		// The window's attribute object is fetched here and resized in setParams before show(), so
		// the dialog opens at full display width and height.
		ViewGroup.LayoutParams parmars = dialog.getWindow().getAttributes();
		dialog.setContentView(view);
		setParams(parmars);
		dialog.show();
	}
	
	

/**
 * dialog时使用
 * @param parmars
 */
private void setParams(ViewGroup.LayoutParams parmars) {
	// Reads the default display's pixel size through WindowManager and writes it into the given
	// params.
	DisplayMetrics dm = new DisplayMetrics();
	WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	manager.getDefaultDisplay().getMetrics(dm);
	parmars.height = dm.heightPixels;
	parmars.width = dm.widthPixels;
}
	
}
