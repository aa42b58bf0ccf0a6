/*
 * Shows one editable row per ConfirmInvoiceModel. getView inflates the row and decodes the item's
 * Base64 image, and setupItem fills in the name, quantity, price and total. Each edit to the
 * quantity writes the quantity and a recomputed total back into the same model objects held in the
 * list. It then stores the model through TempDataManagerForSalesBill and has
 * ActivityConfirmInvoice recalculate.
 */
package in.brabevel.easyEnterprise.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import in.brabevel.easyEnterprise.R;
import in.brabevel.easyEnterprise.activities.salesBill.ActivityConfirmInvoice;
import in.brabevel.easyEnterprise.utils.models.ConfirmInvoiceModel;

import java.util.List;

public class CustomConfirmInvoiceListAdapter extends ArrayAdapter<ConfirmInvoiceModel> {    
    protected static final String LOG_TAG = CustomConfirmInvoiceListAdapter.class.getSimpleName();
	private int itemLayoutResourceId;
	private Context context;
	TempDataManagerForSalesBill tempDataManager =  new TempDataManagerForSalesBill();
	private List<ConfirmInvoiceModel> items;
	public CustomConfirmInvoiceListAdapter(Context context, int itemlayoutResourceId, List<ConfirmInvoiceModel> items) {
		super(context, itemlayoutResourceId, items);
		this.itemLayoutResourceId = itemlayoutResourceId;
		this.context = context;
		this.items = items;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The context must be an Activity, since its inflater is reached through this cast. Each
		// call inflates a new row and holder without reusing convertView, so every row has its own
		// watcher.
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
	    holder.qty.setSelectAllOnFocus(true);
		holder.price.setText(String.valueOf(holder.pack.getPrice()));
        holder.total.setText(String.valueOf(holder.pack.getTotal()));
		holder.itemName.setLongClickable(true);

        holder.qty.setClickable(true);
        // The watcher is added after the field is filled from the model above, so that initial
        // fill neither saves nor recalculates.
        holder.qty.addTextChangedListener(new TextWatcher(){
		    public void afterTextChanged(Editable s) {
		   }
		   public void beforeTextChanged(CharSequence s, int start,
		     int count, int after) {
		   }
		   public void onTextChanged(CharSequence s, int start,
		     int before, int count) {		   
			   //setup qty
				   holder.pack.setQty(s.toString());
			   //setup total
				   if(holder.pack.getQty().equals(null) || holder.pack.getQty().equals("")) {
					   // An emptied field is reset to 1. Setting the text re-enters this watcher
					   // with "1", which takes the else branch and saves once. This branch then
					   // saves again, leaving quantity 1 and a total equal to the price.
					   holder.pack.setQty("1");
					   holder.qty.setText("1");
					   holder.qty.selectAll();
					   double total = 1*Double.parseDouble(holder.pack.getPrice());
						holder.total.setText(total+"");
						holder.pack.setTotal(total + "");
				   }
				   else {
					   // Quantity and price are strings parsed here, so non-numeric text throws
					   // NumberFormatException; for example, qty "3" and price "12.5" give a total
					   // of 37.5, shown as "37.5".
					   double total = Double.parseDouble(holder.pack.getQty())*Double.parseDouble(holder.pack.getPrice());
						holder.total.setText(total+"");
						holder.pack.setTotal(total + "");
				   }
				   tempDataManager.insertItem(context, holder.pack);
				   ActivityConfirmInvoice activity= new ActivityConfirmInvoice();
				   activity.calc(context);
		   }
		  });
		
	

		
	}
	
	/**
	 * Turns the model's Base64 text into a Bitmap. BitmapFactory returns null for bytes it cannot
	 * decode, which leaves the image view blank.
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
