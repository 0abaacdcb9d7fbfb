/*
 * Shows a dialog for picking one portion of a menu display item, a quantity and a course, then
 * adds that choice to the current basket. onCreateDialog inflates the layout, wires the portion
 * list, the quantity buttons and the course spinner to fields, builds and shows the dialog, and
 * then calls Bind. Bind loads the item from its stored id, fills the views and picks a default
 * portion. Every change to the selection or the quantity goes through updatePortionStatus, which
 * reprices the Add button and enables or disables controls. Set the id with setMenuDisplayItemId
 * before the dialog is shown; it is saved in the instance state so a recreated dialog can reload
 * the item.
 */
package com.obtavo.txdvenues.fragments.venue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.obtavo.model.Accessor;
import com.obtavo.model.Basket;
import com.obtavo.model.BasketItem;
import com.obtavo.model.Course;
import com.obtavo.model.MenuDisplayItem;
import com.obtavo.model.Portion;
import com.obtavo.model.PortionChoiceGroup;
import com.obtavo.model.Product;
import com.obtavo.sql.Order;
import com.obtavo.sql.OrderDirection;
import com.obtavo.txdvenues.BaseActivity;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.SideSelectActivity;
import com.obtavo.txdvenues.adapters.PortionListAdapter;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PortionDialogFragment extends DialogFragment {

    protected AlertDialog mDialog;
    protected Product mProduct;
    protected MenuDisplayItem mMenuDisplayItem;
    /**
     * Portion currently chosen. It stays null until Bind picks the first portion or the user taps
     * a row. The radio buttons, the Add button label and the detail text are all derived from it.
     */
    protected Portion mSelectedPortion;
    /**
     * Quantity to add, starting at 1. updatePortionStatus disables the subtract button when the
     * amount is 1, so clicks cannot take it below 1.
     */
    protected int mPortionAmount = 1;
    /**
     * Course id taken from the spinner. The value -1 means nothing is selected, and in that case
     * the Add handler falls back to the product's default course.
     */
    protected long mCourseId = -1;

    /**
     * Only the id is kept and saved, not the object; getMenuDisplayItem resolves it again from the
     * Accessor.
     */
    protected long mMenuDisplayItemId;

    /**
     * Formats the minimum age date in the age restriction text as day, short month name and
     * four-digit year.
     */
    protected SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");

    protected TextView txtAddPortion_ProductName;
    protected TextView txtAddPortion_ProductDescription;
    protected TextView txtAddPortion_SelectedPortionDetail;


    protected ListView mListPortions;
    protected PortionListAdapter adaPortions;

    protected RelativeLayout layoutPortionAmount;

    protected TextView txtAddPortion_AgeRestrictionText;
    protected Button btnAddPortion_AddAmount;
    protected Button btnAddPortion_SubtractAmount;

    protected Spinner spinCourse;

    public PortionDialogFragment() {

    }

    public void setMenuDisplayItemId(long value) {
        mMenuDisplayItemId = value;
    }

    public MenuDisplayItem getMenuDisplayItem() {
        // Looks the item up again on every call and caches it in mMenuDisplayItem, which Bind and
        // the Add handler then read.
        mMenuDisplayItem = Accessor.getCurrent().getMenuDisplayItems().getById(mMenuDisplayItemId);
        return mMenuDisplayItem;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // This key must match the one read back in onCreateDialog.
        outState.putLong("mMenuDisplayItemId", mMenuDisplayItemId);
    }

    /**
     * Returns the product's portions sorted by ascending price, so the first entry is the cheapest
     * and becomes Bind's default selection. The list is empty while mProduct is null. That is the
     * case when the adapter is built in onCreateDialog, because Bind sets mProduct later and then
     * refreshes the adapter.
     */
    protected List<Portion> getListData() {
        List<Portion> lstReturn;
        if (mProduct == null) {
            lstReturn = new ArrayList<Portion>();
        } else {
            lstReturn = mProduct.getProduct_Portions().getAll(new Order("price", OrderDirection.Ascending));
        }
        return lstReturn;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            // Restores the id saved in onSaveInstanceState so that Bind can resolve the same item
            // after recreation.
            mMenuDisplayItemId = (Long) savedInstanceState.get("mMenuDisplayItemId");
        }

        View mView;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        mView = inflater.inflate(R.layout.dialog_addportion, null);

        // Capture out controls.
        txtAddPortion_ProductName = (TextView) mView.findViewById(R.id.txtAddPortion_ProductName);
        txtAddPortion_ProductDescription = (TextView) mView.findViewById(R.id.txtAddPortion_ProductDescription);
        txtAddPortion_SelectedPortionDetail = (TextView) mView.findViewById(R.id.txtAddPortion_SelectedPortionDetail);

        mListPortions = (ListView) mView.findViewById(R.id.lstPortions);

        // Anonymous subclass whose only change is to set each row's radio button from
        // mSelectedPortion after the base adapter has built the row.
        adaPortions = new PortionListAdapter(getActivity(),
                getListData(), R.layout.listitem_portion) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);

                // Reads the row from the adapter's own data, which holds whatever list was last
                // passed to refreshData.
                Portion rowPortion = adaPortions.getData().get(position);

                RadioButton rdoRowPortion = (RadioButton) view
                        .findViewById(R.id.rdoRowPortion);

                // Does the row match the selected portion?
                rdoRowPortion.setChecked(mSelectedPortion != null &&
                        mSelectedPortion.getId().equals(rowPortion.getId()));

                return view;
            }

        };
        mListPortions.setAdapter(adaPortions);

        mListPortions
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Stores the tapped portion, then reprices the Add button for the current
                        // quantity.
                        Portion oPortion = adaPortions.getItem(position);

                        mSelectedPortion = oPortion;

                        updatePortionStatus();

                        // Redraw listview to update radio button status.
                        adaPortions.notifyDataSetChanged();
                    }
                });

        layoutPortionAmount = (RelativeLayout)mView.findViewById(R.id.layoutPortionAmount);

        txtAddPortion_AgeRestrictionText = (TextView)mView.findViewById(R.id.txtAddPortion_AgeRestrictionText);

        btnAddPortion_SubtractAmount = (Button)mView.findViewById(R.id.btnAddPortion_SubtractAmount);
        btnAddPortion_SubtractAmount.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This cannot drop below 1, because updatePortionStatus only enables this button
                // while the amount is above 1.
                mPortionAmount--;
                updatePortionStatus();
            }

        });

        btnAddPortion_AddAmount = (Button)mView.findViewById(R.id.btnAddPortion_AddAmount);
        btnAddPortion_AddAmount.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // After each change the Add label is recomputed as portion price times amount.
                mPortionAmount++;
                updatePortionStatus();
            }

        });

        // Kept so that Bind can find the index of the product's default course in the spinner.
        lstCourses = Accessor.getCurrent().getCourses().getAll();

        spinCourse = (Spinner) mView.findViewById(R.id.spinCourse);
        // ArrayAdapter renders each Course through its toString.
        ArrayAdapter<Course> adapter = new ArrayAdapter<Course>(getActivity(),
                android.R.layout.simple_list_item_1,
                Accessor.getCurrent().getCourses().getAll());

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinCourse.setAdapter(adapter);
        spinCourse.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                       long id) {
                Course mSelected = (Course) parent.getItemAtPosition(pos);
                // Records the chosen course's id for use when the Add button is pressed.
                mCourseId = mSelected.getId();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                mCourseId = -1;
            }

        });

        // Assumes the host activity is a BaseActivity; it is used for theming, the basket-updated
        // notice and the confirmation dialog.
        final BaseActivity act = (BaseActivity)getActivity();

        builder.setView(mView)

                // Add action buttons
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        })

                .setPositiveButton("Add",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                AlertDialog.Builder builder;

                                // Any side choices?
                                boolean hasChoices = (getPortionChoiceGroups().size() > 0);

                                // Leave ready for confirm if nothing to add.
                                boolean addToBasket = !hasChoices;

                                if (mCourseId == -1) {
                                    // The default course is used when the spinner reports no
                                    // selection.
                                    mCourseId = mProduct.getDefaultCourseId();
                                }

                                Basket currentBasket = Accessor.getCurrent().getBaskets()
                                        .getCurrentBasket();

                                // Creates the basket line. When choices exist, addToBasket is
                                // false and hasChoices is true, so the line waits for the side
                                // selection screen. The returned item supplies the id and the
                                // portion type that are passed on below.
                                BasketItem xsBasketItem = currentBasket.AddPortion(mMenuDisplayItem
                                		.getGroup().getMenuId(), mProduct.getId(),
                                        mMenuDisplayItem.getProductDisplayRecordId(), mSelectedPortion
                                        .getPortionTypeId(), mPortionAmount,
                                        mCourseId, addToBasket, -1, -1, hasChoices);

                                if (hasChoices) {

                                    // The dialog is dismissed before the side selection activity
                                    // starts; the ids it needs travel in the intent extras.
                                    PortionDialogFragment.this.dismiss();

                                    // Pass through basket item id and continue.
                                    Intent sideSelectActivityIntent = new Intent(
                                            getActivity(), SideSelectActivity.class);

                                    // Pass item info to activity.
                                    sideSelectActivityIntent.putExtra("INTENTKEY_PARENT_BASKETITEMID",
                                            xsBasketItem.getId());
                                    sideSelectActivityIntent.putExtra("INTENTKEY_PARENT_PORTIONTYPEID",
                                    		xsBasketItem.getPortionTypeId());
                                    sideSelectActivityIntent.putExtra("INTENTKEY_PARENT_MENUDISPLAYITEMID",
                                            mMenuDisplayItem.getId());

                                    startActivity(sideSelectActivityIntent);

                                } else {
                                	// Lets the activity refresh its basket views. This fragment
                                	// stays open until OK on the confirmation closes it.
                                	act.sendBasketUpdated();
                                    builder = new AlertDialog.Builder(act, AlertDialog.THEME_HOLO_LIGHT);
                                    builder.setIcon(android.R.drawable.ic_dialog_alert)
                                            .setTitle("Added to order")
                                            .setMessage(
                                                    String.format("%s added to your order",
                                                            mMenuDisplayItem.getProductDisplayRecord().getName()))
                                            .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Confirmed. Close this fragment.
                                                	PortionDialogFragment.this.dismiss();
                                                }

                                            }).show();
                                }
                            }
                        });

        // The dialog is shown here so that mDialog.getButton can return the positive button when
        // Bind and updatePortionStatus run next; AlertDialog buttons exist only once the dialog
        // has been created.
        mDialog = builder.create();
        mDialog.show();

        // Databind
        Bind();

        // Theming is applied after Bind has filled the views.
        act.fetchTheme(mView);

        return mDialog;
    }

    /**
     * Filled in onCreateDialog and read in Bind.
     */
    List<Course> lstCourses;
    /**
     * Needs mSelectedPortion to be non-null. Bind calls this only after defaulting the selection
     * from a one-element list, and the Add handler calls it only while the button is enabled.
     */
    protected List<PortionChoiceGroup> getPortionChoiceGroups() {
        return mSelectedPortion.getPortionChoiceGroups();
    }

    protected void Bind() {
        // Ensure mMenuDisplayItem is readied.
        getMenuDisplayItem();

        // From here on mProduct is set, so getListData returns the real portions.
        mProduct = mMenuDisplayItem.getProduct();

        txtAddPortion_ProductName.setText(mMenuDisplayItem.getProductDisplayRecord().getName());
        txtAddPortion_ProductDescription.setText(mMenuDisplayItem.getProductDisplayRecord().getDescription());

        List<Portion> lstPortions = getListData();
        AlertDialog.Builder builder;
        String strMessage;

		// With no portions, an error alert appears and its OK dismisses the fragment; Bind still
		// carries on below.
		if(lstPortions.size()==0) {
			
			strMessage = "Sorry the product cannot be added to your basket at this time.";

            builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
		    builder.setIcon(android.R.drawable.ic_dialog_alert)
		           .setTitle("Error adding product")
		           .setMessage(strMessage)
		           .setNeutralButton("OK", new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int which) {
		            	   // Confirmed. 
		            	   // Close this fragment.
		            	   PortionDialogFragment.this.dismiss();
		               }

		           }).show();
		}
		
        // Defaults to the cheapest portion but keeps any selection that already exists.
        if (mSelectedPortion == null && !lstPortions.isEmpty()) {
            mSelectedPortion = lstPortions.get(0);
        }

        Course defaultCourse = mProduct.getDefaultCourse();
        // The default course is preselected only when it comes from the database and is found
        // through indexOf in lstCourses; otherwise the first course is shown.
        if (defaultCourse != null && defaultCourse.isFromDatabase()) {
            spinCourse.setSelection(lstCourses.indexOf(defaultCourse));
        } else {
            // First entry of spinner source.
            spinCourse.setSelection(0);
        }

        spinCourse.setVisibility(mProduct.getShowCourseDialog()?View.VISIBLE:View.GONE);

        // The quantity row is visible by default and hidden below only for a single portion that
        // has choices.
        layoutPortionAmount.setVisibility(View.VISIBLE);

        // With exactly one portion, the list is hidden because that portion is already selected.
        // If it has choice groups, the quantity row is hidden too, and Add then leads to side
        // selection.
        if (lstPortions.size() == 1) {
            // Only one portion to display.
            mListPortions.setVisibility(View.GONE);

            List<PortionChoiceGroup> portionChoiceGroups = getPortionChoiceGroups();
            if (portionChoiceGroups.size() > 0 ) {
                // Stuff to choose so dont bother with quantity.
                layoutPortionAmount.setVisibility(View.GONE);
            }
        } else {
            // Show dialog with portion selection.
            mListPortions.setVisibility(View.VISIBLE);
            // Loads the sorted portions into the adapter, which was created with an empty list.
            adaPortions.refreshData(lstPortions);
        }

        // A non-null minimum age date shows the agreement text; null hides it.
        Date minAgeDate = mProduct.getMinAgeDate();
        if (minAgeDate != null)
        {
            txtAddPortion_AgeRestrictionText.setText(
                    String.format("By adding this product you are agreeing you were born on or before %s.\nProof of age may be required.",
                            dateFormat.format(minAgeDate)));
            txtAddPortion_AgeRestrictionText.setVisibility(View.VISIBLE);
        } else {
            txtAddPortion_AgeRestrictionText.setVisibility(View.GONE);
        }

        // Brings the Add button, the detail text and the quantity buttons in line with the default
        // selection.
        updatePortionStatus();
    }

    /**
     * Recomputes the Add button, the detail text and the enabled state of the plus and minus
     * buttons from mSelectedPortion and mPortionAmount. For example, a price of 2.5 with amount 3
     * gives 7.5, formatted in the default locale's currency inside the Add label.
     */
    protected void updatePortionStatus() {

        // Add button needs refreshing.
        Button posButton = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);

        // With no selection, adding and changing the quantity are both disabled and the detail
        // text is cleared.
        if (mSelectedPortion == null) {
            if (posButton != null) {
                posButton.setText("Add");
                posButton.setEnabled(false);
            }

            txtAddPortion_SelectedPortionDetail.setText("");

            btnAddPortion_AddAmount.setEnabled(false);
            btnAddPortion_SubtractAmount.setEnabled(false);

        } else {

            if (posButton != null) {
                posButton.setText(Html.fromHtml(
                        String.format("<b>Add (%s)<b>", NumberFormat.getCurrencyInstance()
                                .format(mSelectedPortion.getPrice()*mPortionAmount))));
                posButton.setEnabled(true);
            }

            // Show portion details
            txtAddPortion_SelectedPortionDetail.setText(
                    mSelectedPortion.getName() + " x " + mPortionAmount);

            btnAddPortion_AddAmount.setEnabled(true);
            // Subtracting is allowed only while the amount is above 1, which keeps the quantity at
            // 1 or more.
            btnAddPortion_SubtractAmount.setEnabled(mPortionAmount > 1);

        }

    }

    @Override
    public void onResume() {
        super.onResume();// Always call the superclass method first
    }

    @Override
    public void onPause() {
        super.onPause();// Always call the superclass method first

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

}
