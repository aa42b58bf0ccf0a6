/*
 * Lists one read-only row per ConfirmInvoiceModel for a sales return. getView inflates the row
 * layout and sets the image decoded from the model's Base64 text, then setupItem shows the name,
 * quantity, price and total as strings. Since the quantity field cannot gain focus or be clicked,
 * the rows never change their models.
 */
package in.brabevel.easyEnterprise.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import in.brabevel.easyEnterprise.R;
import in.brabevel.easyEnterprise.utils.models.ConfirmInvoiceModel;

import java.util.List;

public class CustomConfirmSalesReturnListAdapter extends ArrayAdapter<ConfirmInvoiceModel> {    
	private int itemLayoutResourceId;
	private Context context;
	private List<ConfirmInvoiceModel> items;
	public CustomConfirmSalesReturnListAdapter(Context context, int itemlayoutResourceId, List<ConfirmInvoiceModel> items) {
		super(context, itemlayoutResourceId, items);
		this.itemLayoutResourceId = itemlayoutResourceId;
		this.context = context;
		this.items = items;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The cast means the adapter only works with an Activity context. A new row and holder are
		// built on each call; convertView is ignored.
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		final Holder holder = new Holder();
		holder.pack = items.get(position);
		View row = inflater.inflate(itemLayoutResourceId, parent, false);
		holder.itemName = (TextView) row.findViewById(R.id.text);
        holder.total = (TextView) row.findViewById(R.id.total);
		holder.price = (TextView) row.findViewById(R.id.price);
		holder.qty = (EditText) row.findViewById(R.id.qty);
		holder.imgV = (ImageView) row.findViewById(R.id.imageView1);
		holder.imgV.setImageBitmap(base64ToBitmap(holder.pack.getImage()));
		row.setTag(holder);
		setupItem(holder);
		return row;
	}

	private void setupItem(final Holder holder) {
        holder.itemName.setText(String.valueOf(holder.pack.getItemName()));
        holder.qty.setText(String.valueOf(holder.pack.getQty()));
		holder.price.setText(String.valueOf(holder.pack.getPrice()));
        holder.total.setText(String.valueOf(holder.pack.getTotal()));
        // These three calls keep the quantity EditText from accepting any edit, so it acts as a
        // label.
        holder.qty.setClickable(false);
        holder.qty.setFocusable(false);
        holder.qty.setLongClickable(false);
	}
	/**
	 * Decodes the image text with Base64.DEFAULT. Bytes that BitmapFactory cannot read give null
	 * and a blank image view.
	 */
	private Bitmap base64ToBitmap(String b64) {
		byte[] imageAsBytes = Base64.decode(b64.getBytes(), Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
	}

	public static class Holder {
		public ConfirmInvoiceModel pack;
		public TextView itemName;
		public EditText qty;
        public TextView total;
        public TextView price;
		public ImageView imgV;
	}

}
