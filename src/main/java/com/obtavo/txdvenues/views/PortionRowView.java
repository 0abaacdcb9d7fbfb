/*
 * Inflates the view_portionrow layout into itself and shows a Portion's name and its price
 * formatted as currency in two text views.
 */
package com.obtavo.txdvenues.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtavo.model.Portion;
import com.obtavo.txdvenues.R;

import java.text.NumberFormat;

public class PortionRowView extends LinearLayout  {

    private TextView txtPortion_Name;
    private TextView txtPortion_Price;

    private Portion mPortion;

    public PortionRowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public PortionRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public PortionRowView(Context context) {
        super(context);
        init(null);
    }

    protected void init(AttributeSet attrs) {
        //set Content View
        LayoutInflater inflator = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the inflated layout as children, so the findViewById calls
        // below find its text views; all three constructors run this.
        inflator.inflate(R.layout.view_portionrow, this);
        txtPortion_Name = (TextView) findViewById(R.id.txtPortion_Name);
        txtPortion_Price = (TextView) findViewById(R.id.txtPortion_Price);
    }

    public Portion getPortion() {
        return mPortion;
    }
    /**
     * A null portion is stored, but the texts from the previous portion stay on screen.
     */
    public void setPortion(Portion newPortion) {
        mPortion = newPortion;

        if(newPortion != null) {
            txtPortion_Name.setText(newPortion.getName());
            // Formats with the default locale's currency, so under a US locale a price of 3.5
            // shows as $3.50.
            txtPortion_Price.setText(String.format("%s", NumberFormat.getCurrencyInstance().format(newPortion.getPrice())));
        }

    }
}
