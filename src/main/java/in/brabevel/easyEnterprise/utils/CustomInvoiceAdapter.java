/*
 * Builds the sales bill's order list from OrderListModel items. Items of type "header" become
 * plain separator rows, and all others become editable rows with quantity, price, a unit toggle,
 * and plus and minus buttons. Edits update the row's model and then either store it through
 * TempDataManagerForSalesBill, or delete it by item name when the minus button or an emptied field
 * brings the quantity to zero. Most edits then ask ActivityInvoice to recalculate. The unit toggle
 * reads unit names and prices from the same manager, using retail or wholesale rates as
 * Constants.isRetailPrice selects.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import in.brabevel.easyEnterprise.R;
import in.brabevel.easyEnterprise.activities.salesBill.ActivityInvoice;
import in.brabevel.easyEnterprise.utils.constants.Constants;
import in.brabevel.easyEnterprise.utils.models.OrderListModel;

import java.util.List;

public class CustomInvoiceAdapter extends ArrayAdapter<OrderListModel> {    
    protected static final String LOG_TAG = CustomInvoiceAdapter.class.getSimpleName();

	private int itemLayoutResourceId;
    private int headerLayoutResourceId;
	private Context context;
	TempDataManagerForSalesBill tempDataManager =  new TempDataManagerForSalesBill();

	private List<OrderListModel> items;
	public CustomInvoiceAdapter(Context context, int itemlayoutResourceId, int headerlayoutResourceId, List<OrderListModel> items) {
		super(context, itemlayoutResourceId, items);
		this.itemLayoutResourceId = itemlayoutResourceId;
        this.headerLayoutResourceId = headerlayoutResourceId;
		this.context = context;
		this.items = items;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The context must be an Activity for this cast. Each call inflates a new row and holder,
		// ignoring convertView, so each item row gets its own listeners.
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		final Holder holder = new Holder();
        View row;
        holder.pack = items.get(position);
		// A "header" item fills only the separator text and sets no listeners.
		if (items.get(position).getType().equals("header")){
			row = inflater.inflate(headerLayoutResourceId, parent, false);
			holder.itemName = (TextView) row.findViewById(R.id.textSeparator);
			holder.itemName.setText(String.valueOf(holder.pack.getItemName()));
			row.setTag(holder);
        } else{
			row = inflater.inflate(itemLayoutResourceId, parent, false);
			holder.itemName = (TextView) row.findViewById(R.id.text);
			holder.qty = (EditText) row.findViewById(R.id.txtqty);
			holder.qty.setSelectAllOnFocus(true);
			holder.imgV = (ImageView) row.findViewById(R.id.imageView1);
			holder.unitBtn = (Button) row.findViewById(R.id.unitbtn);
			holder.stockTxt = (TextView) row.findViewById(R.id.item_stock);
			clickUnitBtn(holder);
			holder.imgV.setImageBitmap(base64ToBitmap(holder.pack.getImage()));
			holder.price = (EditText) row.findViewById(R.id.price);
			holder.price.setSelectAllOnFocus(true);
			holder.pluse = (Button) row.findViewById(R.id.Button01);
			clickPluseBtn(holder);
			holder.minus = (Button) row.findViewById(R.id.button1);
			clickMinusBtn(holder);
			row.setTag(holder);
			setupItem(holder);
		}

		return row;
	}

	private void setupItem(final Holder holder) {
        holder.itemName.setText(String.valueOf(holder.pack.getItemName()));
        holder.qty.setText(String.valueOf(holder.pack.getQty()));
		holder.price.setText(String.valueOf(holder.pack.getPrice()));
		holder.stockTxt.setText(String.valueOf(holder.pack.getStock()));
		holder.unitBtn.setText(holder.pack.getUnit());
		// Both watchers are added only after the fields are filled from the model above, so the
		// initial fill neither saves nor recalculates.
		holder.qty.addTextChangedListener(new TextWatcher(){
		    public void afterTextChanged(Editable s) {}
		   public void beforeTextChanged(CharSequence s, int start,
		     int count, int after) {
		   }
		   public void onTextChanged(CharSequence s, int start,
		     int before, int count) {
		       // Non-empty text must be a whole number, or Integer.parseInt throws. A typed "0"
		       // also takes this branch and stores the item with quantity 0.
		       if (s != null && !s.toString().isEmpty()) {
			        holder.pack.setQty(Integer.parseInt(s.toString()));
				    tempDataManager.insertItem(context, holder.pack);
					ActivityInvoice activity= new ActivityInvoice();
					activity.calc(context);
		          }
		       else{
		    	   // Setting "0" re-enters this watcher, which stores quantity 0 and recalculates.
		    	   // The lines after this one then delete the item by name, so it ends up removed.
		    	   holder.qty.setText("0");
				   holder.qty.selectAll();
				   holder.pack.setQty(0);
		    	   tempDataManager.deleteItem(context, holder.pack.getItemName());
		       }
		   }
		  });
		
		holder.price.addTextChangedListener(new TextWatcher(){
		    public void afterTextChanged(Editable s) {
		   }
		   public void beforeTextChanged(CharSequence s, int start,
		     int count, int after) {
		   }
		   public void onTextChanged(CharSequence s, int start,
		     int before, int count) {
			   // Price is saved as raw text on every keystroke, including an empty or partial
			   // value, but only while the qty is non-zero, so no zero-quantity item is stored.
			   holder.pack.setPrice(s.toString());
			   if(holder.pack.getQty() != 0)
				   tempDataManager.insertItem(context, holder.pack);
			   ActivityInvoice activity= new ActivityInvoice();
			   activity.calc(context);
		   }
		  });

	    
		
	}
	/**
	 * Toggles the row between base_unit and sec_unit. It looks up the other unit's name and its
	 * retail or wholesale rate for this item, and applies them only when that rate is non-zero;
	 * otherwise the button, price and model stay unchanged. Either way, the row is saved
	 * afterwards if its quantity field is non-zero, and the bill is recalculated.
	 */
	public void clickUnitBtn(final Holder holder) {
		holder.unitBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			   String unit,unitType;
		       double price;
				if(holder.pack.getUnitType().equals("base_unit")){
			           unitType = "sec_unit";
						unit = tempDataManager.getUnit(context,unitType, holder.pack.getItemName());
						if(Constants.isRetailPrice)
							price = tempDataManager.getUnitPrice(context,holder.pack.getItemName(),"sec_rate_retail");
						else
							price = tempDataManager.getUnitPrice(context,holder.pack.getItemName(),"sec_rate_wholesale");
						if(price != 0 ) {
						holder.unitBtn.setText(unit);
						// Setting the price text fires the price watcher, which saves (while qty
						// is non-zero) and recalculates before the unit fields below are updated.
						holder.price.setText(String.valueOf(price));
						holder.pack.setUnit(unit);
						holder.pack.setPrice(String.valueOf(price));
						holder.pack.setUnitType("sec_unit");
						   if(Constants.isRetailPrice)
								holder.pack.setRateType("sec_rate_retail");
							else
								holder.pack.setRateType("sec_rate_wholesale");
						}
				} else {
			           unitType = "base_unit";
						unit = tempDataManager.getUnit(context,unitType, holder.pack.getItemName());
						if(Constants.isRetailPrice)
							price = tempDataManager.getUnitPrice(context,holder.pack.getItemName(),"base_rate_retail");
						else
							price = tempDataManager.getUnitPrice(context,holder.pack.getItemName(),"base_rate_wholesale");
						if(price != 0 ) {
						holder.unitBtn.setText(unit);
						// As in the branch above, this fires the price watcher before the model's
						// unit fields change.
						holder.price.setText(String.valueOf(price));
						holder.pack.setUnit(unit);
						holder.pack.setPrice(String.valueOf(price));
						holder.pack.setUnitType("base_unit");
						if(Constants.isRetailPrice)
							holder.pack.setRateType("base_rate_retail");
						else
							holder.pack.setRateType("base_rate_wholesale");
						}
				}
				// The field is parsed as an integer. The qty watcher resets an emptied field to
				// "0".
				int qty = Integer.parseInt(holder.qty.getText().toString());
	    		if(qty != 0) {
	    			tempDataManager.insertItem(context, holder.pack);
	    		}
				ActivityInvoice activity= new ActivityInvoice();
				activity.calc(context);
			}
		});
    }
	public void clickPluseBtn(final Holder holder) {
		   holder.pluse.setOnClickListener(new View.OnClickListener() {
			   public void onClick(View v) {
				  // The field is read instead of the model; for example, "4" becomes 5.
				  int qty = Integer.parseInt(holder.qty.getText().toString());
			      qty++;
			      // This setText fires the qty watcher, which already sets and stores quantity 5
			      // and recalculates; the two lines after it repeat the set and the store.
			      holder.qty.setText(String.valueOf(qty));
			      holder.pack.setQty(qty);
	    	      tempDataManager.insertItem(context, holder.pack); 
				  ActivityInvoice activity= new ActivityInvoice();
				  activity.calc(context);
			   }
		   });
    }
    public void clickMinusBtn(final Holder holder) {

		   holder.minus.setOnClickListener(new View.OnClickListener() {
			   public void onClick(View v) {
					  int qty = Integer.parseInt(holder.qty.getText().toString());
		    		  // At 0 the click does nothing. Going from 1 to 0, setText fires the qty
		    		  // watcher, which stores quantity 0, and then the else below deletes the item
		    		  // by name.
		    		  if(  qty != 0) {
		    			  qty--;
		    			  holder.pack.setQty(qty);
		    			  holder.qty.setText(String.valueOf(qty));
		    			  if(qty != 0)
		    				  tempDataManager.insertItem(context, holder.pack); 
												   
		    			  else
		    				  tempDataManager.deleteItem(context, holder.pack.getItemName()); 
						   ActivityInvoice activity= new ActivityInvoice();
						   activity.calc(context);
		    		  }
			   }
		 });
    }


    /**
     * BitmapFactory returns null when the decoded bytes are not an image.
     */
    private Bitmap base64ToBitmap(String b64) {
        byte[] imageAsBytes = Base64.decode(b64.getBytes(), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
    }

    /**
     * A header row sets only pack and itemName here, and the other fields stay null.
     */
    public static class Holder {
		public OrderListModel pack;
		public TextView itemName;
		public TextView stockTxt;
		public EditText qty;
		public EditText price;
		public Button minus;
		public Button pluse;
        public Button unitBtn;
        public ImageView imgV;
	}

}
