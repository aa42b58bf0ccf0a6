/*
 * Adapts a list of OrderListModel rows for a sales-return screen, giving header entries a plain
 * separator view and all other entries an editable item row. Each row's Holder binds its widgets
 * to the model object from the list, and the handlers update that model in place. After quantity,
 * price or unit changes, the handlers save the model with
 * TempDataManagerForSalesReturn.insertItem, or drop it by item name with deleteItem at zero
 * quantity, then call calc on a new ActivitySalesReturn with the adapter's context. The unit
 * button swaps a row between base and secondary unit, with names and prices read through the same
 * manager.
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
import in.brabevel.easyEnterprise.activities.salesReturn.ActivitySalesReturn;
import in.brabevel.easyEnterprise.utils.constants.Constants;
import in.brabevel.easyEnterprise.utils.models.OrderListModel;

import java.util.List;

public class CustomSalesReturnAdapter extends ArrayAdapter<OrderListModel> {

    protected static final String LOG_TAG = CustomSalesReturnAdapter.class.getSimpleName();
    /**
     * A single manager is shared by all rows, and every call to it gets the adapter's context.
     */
    TempDataManagerForSalesReturn tempDataManagerForReturn = new TempDataManagerForSalesReturn();
    private int itemLayoutResourceId;
    private int headerLayoutResourceId;
    /**
     * Same list object that the superclass holds, and rows are taken from it by position.
     */
    private List<OrderListModel> items;
    /**
     * Must be an Activity, since getView casts it to reach the layout inflater.
     */
    private Context context;

    public CustomSalesReturnAdapter(Context context, int itemlayoutResourceId, int headerlayoutResourceId, List<OrderListModel> items) {

        super(context, itemlayoutResourceId, items);


        this.itemLayoutResourceId = itemlayoutResourceId;
        this.headerLayoutResourceId = headerlayoutResourceId;
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        Holder holder = new Holder();

        // The holder keeps the list's own model object, so edits made through the holder change
        // the list entry.
        holder.pack = items.get(position);
        if (items.get(position).getType().equals("header")) {
            view = inflater.inflate(headerLayoutResourceId, parent, false);
            holder.itemName = (TextView) view.findViewById(R.id.textSeparator);
            holder.itemName.setText(String.valueOf(holder.pack.getItemName()));
            view.setTag(holder);
        } else {
            view = inflater.inflate(itemLayoutResourceId, parent, false);
            holder.itemName = (TextView) view.findViewById(R.id.text);
            holder.qty = (EditText) view.findViewById(R.id.txtqty);
            holder.qty.setSelectAllOnFocus(true);
            holder.imgV = (ImageView) view.findViewById(R.id.imageView1);
            holder.stockTxt = (TextView) view.findViewById(R.id.item_stock);
            holder.unitBtn = (Button) view.findViewById(R.id.unitbtn);
            // The listeners only read holder fields when tapped, so assigning price and the other
            // buttons after registering them still works.
            clickUnitBtn(holder);
            holder.imgV.setImageBitmap(base64ToBitmap(holder.pack.getImage()));
            holder.price = (EditText) view.findViewById(R.id.price);
            holder.price.setSelectAllOnFocus(true);
            holder.pluse = (Button) view.findViewById(R.id.Button01);
            clickPluseBtn(holder);
            holder.minus = (Button) view.findViewById(R.id.button1);
            clickMinusBtn(holder);
            view.setTag(holder);
            // Called after all widgets are found, because it fills and watches qty, price, unit
            // and stock.
            setupItem(holder);
        }
        return view;
    }

    /**
     * Text is set from the model before any watcher is attached, so filling the row does not
     * itself trigger a store or a calc call.
     */
    private void setupItem(Holder holder) {
        holder.itemName.setText(String.valueOf(holder.pack.getItemName()));
        holder.qty.setText(String.valueOf(holder.pack.getQty()));
        holder.price.setText(String.valueOf(holder.pack.getPrice()));
        holder.unitBtn.setText(holder.pack.getUnit());
        holder.stockTxt.setText(String.valueOf(holder.pack.getStock()));

        holder.qty.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // On empty text, setText("0") re-enters this watcher with "0", which stores the
                // item at qty 0 and calls calc. When control returns here, the quantity is set to
                // 0 and the item is deleted, so the end state is removed.
                if (s != null && !s.toString().isEmpty()) {
                    // Each non-empty change is parsed and saved, even when it equals the previous
                    // value.
                    holder.pack.setQty(Integer.parseInt(s.toString()));
                    tempDataManagerForReturn.insertItem(context, holder.pack);
                    ActivitySalesReturn salesReturn = new ActivitySalesReturn();
                    salesReturn.calc(context);
                } else {
                    holder.qty.setText("0");
                    holder.qty.selectAll();
                    holder.pack.setQty(0);
                    tempDataManagerForReturn.deleteItem(context, holder.pack.getItemName());
                }
            }
        });

        holder.price.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The price string is stored exactly as typed, so an emptied box gives an empty
                // string.
                holder.pack.setPrice(s.toString());
                // stored only while the qty is non-zero, as the qty and minus handlers do
                if (holder.pack.getQty() != 0) {
                    tempDataManagerForReturn.insertItem(context, holder.pack);
                }
                ActivitySalesReturn activitySalesReturn = new ActivitySalesReturn();
                activitySalesReturn.calc(context);

            }


        });
    }

    public void clickUnitBtn(final Holder holder) {
        holder.unitBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                double price;
                String quty;
                int qty = 0;
                // Switches units. For example, in wholesale mode a row on "base_unit" asks for the
                // "sec_unit" name and the "sec_rate_wholesale" price. With a price of 8.0 the row
                // and model take that unit, the price "8.0", unitType "sec_unit" and rateType
                // "sec_rate_wholesale". Any other unitType takes the else branch and goes back to
                // the base unit.
                if ((holder.pack.getUnitType()).equals("base_unit")) {

                    String unit = tempDataManagerForReturn.getUnit(context, "sec_unit", holder.pack.getItemName());

                    if (Constants.isRetailPrice) {
                        price = tempDataManagerForReturn.getUnitPrice(context, holder.pack.getItemName(), "sec_rate_retail");
                    } else {
                        price = tempDataManagerForReturn.getUnitPrice(context, holder.pack.getItemName(), "sec_rate_wholesale");
                    }

                    // A zero price from the lookup means nothing on the row or model is changed.
                    if (price != 0) {
                        holder.unitBtn.setText(unit);
                        // Setting the price box fires the price watcher, which can store the model
                        // before its unit fields are updated. The insert after the branch stores
                        // the finished state.
                        holder.price.setText(String.valueOf(price));

                        holder.pack.setUnit(unit);
                        holder.pack.setPrice(String.valueOf(price));
                        holder.pack.setUnitType("sec_unit");
                        if (Constants.isRetailPrice) {
                            holder.pack.setRateType("sec_rate_retail");
                        } else {
                            holder.pack.setRateType("sec_rate_wholesale");
                        }


                    }


                } else {

                    String unit = tempDataManagerForReturn.getUnit(context, "base_unit", holder.pack.getItemName());
                    if (Constants.isRetailPrice) {
                        price = tempDataManagerForReturn.getUnitPrice(context, holder.pack.getItemName(), "base_rate_retail");
                    } else {
                        price = tempDataManagerForReturn.getUnitPrice(context, holder.pack.getItemName(), "base_rate_wholesale");
                    }

                    if (price != 0) {
                        holder.unitBtn.setText(unit);
                        // String.valueOf(double) gives text such as "8.0", which the price watcher
                        // then saves as the model's price.
                        holder.price.setText(String.valueOf(price));

                        holder.pack.setUnit(unit);
                        holder.pack.setPrice(String.valueOf(price));
                        holder.pack.setUnitType("base_unit");

                        if (Constants.isRetailPrice) {
                            holder.pack.setRateType("base_rate_retail");
                        } else {
                            holder.pack.setRateType("base_rate_wholesale");
                        }


                    }

                }
                // Re-stores the row for any non-zero quantity in the box, even when the lookup
                // returned 0 and nothing changed.
                quty = holder.qty.getText().toString();
                qty = Integer.parseInt(quty);
                if (qty != 0) {
                    tempDataManagerForReturn.insertItem(context, holder.pack);
                }

                ActivitySalesReturn activitySalesReturn = new ActivitySalesReturn();
                activitySalesReturn.calc(context);
            }

        });
    }

    public void clickPluseBtn(final Holder holder) {
        holder.pluse.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String quty = holder.qty.getText().toString();
                // Increments the shown quantity. setText triggers the quantity watcher, which
                // saves the item and runs calc. The model is then set and saved again here.
                int qty = Integer.parseInt(quty);
                qty = qty + 1;
                holder.qty.setText(String.valueOf(qty));
                holder.pack.setQty(qty);

                tempDataManagerForReturn.insertItem(context, holder.pack);
                ActivitySalesReturn activitySalesReturn = new ActivitySalesReturn();
                activitySalesReturn.calc(context);
            }

        });
    }

    public void clickMinusBtn(final Holder holder) {
        holder.minus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                String quty = holder.qty.getText().toString();
                // A tap at zero does nothing. From 1, the model drops to 0 first, setText makes
                // the watcher save it at qty 0, and the else branch then deletes it by name.
                int qty = Integer.parseInt(quty);
                if (qty != 0) {
                    qty = qty - 1;
                    holder.pack.setQty(qty);
                    holder.qty.setText(String.valueOf(qty));
                    if (qty != 0) {
                        tempDataManagerForReturn.insertItem(context, holder.pack);
                    } else {
                        tempDataManagerForReturn.deleteItem(context, holder.pack.getItemName());
                    }
                    ActivitySalesReturn activitySalesReturn = new ActivitySalesReturn();
                    activitySalesReturn.calc(context);
                }
            }

        });

    }


    /**
     * References to one row's widgets for its listeners, with pack as the row's model. A header
     * row sets only itemName and pack.
     */
    public static class Holder {
        public TextView itemName;
        public EditText qty;
        public ImageView imgV;
        public EditText price;
        public OrderListModel pack;
        public Button pluse;
        public Button minus;
        public TextView stockTxt;
        public Button unitBtn;
    }

    /**
     * Turns the Base64 text into image bytes. A null result from BitmapFactory, for bytes that are
     * not an image, leaves the ImageView without a picture.
     */
    private Bitmap base64ToBitmap(String b64) {
        byte[] imageAsBytes = Base64.decode(b64.getBytes(), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
    }

}
