/*
 * Lets the user pick one choice from each choice group of a basket item's portion, then adds those
 * picks to the current basket as child portions of that item. The parent basket item and the menu
 * display item are loaded by id from the launching intent's extras and cached in fields, and Bind
 * reloads both on create and on resume. Choices from all groups are flattened into one list with
 * each choice tagged by its group id. The selection is kept as list positions, and the adapter
 * draws those positions as radio states. The add button checks that every group has a pick, adds
 * one portion per pick, marks the parent as added in a transaction, broadcasts the change and
 * closes, while a REFRESH broadcast rebuilds the list and keeps the picks that still exist.
 */
package com.obtavo.txdvenues;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;

import com.obtavo.model.Accessor;
import com.obtavo.model.Basket;
import com.obtavo.model.BasketItem;
import com.obtavo.model.Choice;
import com.obtavo.model.ChoiceGroup;
import com.obtavo.model.DisplayRecord;
import com.obtavo.model.MenuDisplayItem;
import com.obtavo.model.PortionChoiceGroup;
import com.obtavo.model.Product;
import com.obtavo.model.generated.Portion;
import com.obtavo.sql.ExpressionCollection;
import com.obtavo.sql.Filter;
import com.obtavo.sql.Order;
import com.obtavo.sql.OrderDirection;
import com.obtavo.txdvenues.adapters.ChoiceListAdapter;
import com.obtavo.util.Interface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SideSelectActivity extends BaseActivity {

    protected ListView mListChoices;
    protected ChoiceListAdapter adaChoices;

    /**
     * Intent extra key whose long value getParentBasketItem uses to look up the parent basket
     * item.
     */
    public static final String INTENTKEY_PARENT_BASKETITEMID = "INTENTKEY_PARENT_BASKETITEMID";
    public static final String INTENTKEY_PARENT_PORTIONTYPEID = "INTENTKEY_PARENT_PORTIONTYPEID";



    /**
     * Looks up the parent item once by the long id in the intent extra and caches it in
     * mParentBasketItem. It returns null when the extra is absent, and getListData, updateTitle
     * and the add button all dereference the result without a check, so the launching intent must
     * supply this id.
     */
    public BasketItem getParentBasketItem() {
        if (mParentBasketItem == null) {
            if (getIntent().hasExtra(SideSelectActivity.INTENTKEY_PARENT_BASKETITEMID)) {
                mParentBasketItem = getAccessor().getBasketItems().getById(getIntent().getExtras().getLong(
                        SideSelectActivity.INTENTKEY_PARENT_BASKETITEMID
                ));
            }
        }
        return mParentBasketItem;
    }

    /**
     * Same lazy lookup as getParentBasketItem, keyed by the menu display item id extra and cached
     * in mMenuDisplayItem.
     */
    public MenuDisplayItem getMenuDisplayItem() {
        if (mMenuDisplayItem == null) {
            if (getIntent().hasExtra(SideSelectActivity.INTENTKEY_PARENT_MENUDISPLAYITEMID)) {
                mMenuDisplayItem = getAccessor().getMenuDisplayItems().getById(getIntent().getExtras().getLong(
                        SideSelectActivity.INTENTKEY_PARENT_MENUDISPLAYITEMID
                ));
            }
        }
        return mMenuDisplayItem;
    }

    /**
     * Intent extra key whose long value getMenuDisplayItem uses to look up the menu display item.
     */
    public static final String INTENTKEY_PARENT_MENUDISPLAYITEMID = "INTENTKEY_PARENT_MENUDISPLAYITEMID";
    protected BasketItem mParentBasketItem;
    protected MenuDisplayItem mMenuDisplayItem;



    /**
     * Builds the adapter's data by taking each portion choice group of the parent's portion in the
     * order that collection returns them, then appending that group's choices sorted by choice_id
     * with an empty filter. For example, groups A (choices 4, 9) and B (choice 2) give [4 tagged
     * A, 9 tagged A, 2 tagged B].
     */
    protected List<Choice>  getListData() {
        ExpressionCollection<Filter> choiceFilters = new ExpressionCollection<Filter>();
        ExpressionCollection<Order> choiceOrders = new ExpressionCollection<Order>();
        choiceOrders.add(new Order("choice_id", OrderDirection.Ascending));

        List<Choice> choices = new ArrayList<Choice>();
        for(PortionChoiceGroup oPortionChoiceGroup : mParentBasketItem.getPortion().getPortionChoiceGroups()) {
            for (Choice oChoice : oPortionChoiceGroup.getChoiceGroup().getChoiceGroup_Choices().getAll(choiceFilters, choiceOrders)) {
                // The tag lets a list position be traced back to its group, for one-pick-per-group
                // selection and for the missing-group check.
                oChoice.mTempPortionChoiceGroupId = oPortionChoiceGroup.getId();
                choices.add(oChoice);
            }
        }

        return choices;
    }

    /**
     * Clears both cached fields before calling the getters, so the getters look the items up again
     * instead of returning the old objects. updateTitle reads mSelectedPositions, so that list
     * must exist before the first call.
     */
    protected void Bind() {
        mParentBasketItem = null;
        mParentBasketItem = getParentBasketItem();
        mMenuDisplayItem = null;
        mMenuDisplayItem = getMenuDisplayItem();
        updateTitle();
    }

    protected Button btnAddToBasketWithChoices;
    /**
     * Adapter positions of the picked choices. onItemClick keeps at most one pick per group tag,
     * and reloadChoices remaps these positions when the list is rebuilt.
     */
    protected List<Integer> mSelectedPositions;

    /**
     * Shows the product name with picks counted against groups. For example, 1 pick with 3 groups
     * gives "1 out of 3 choices selected", and a single group drops the plural s.
     */
    protected void updateTitle() {
        int iTotalChoices = mParentBasketItem.getPortion().getPortionChoiceGroups().size();
        setBarTitle(mMenuDisplayItem.getProductDisplayRecord().getName(), String.format(
                "%s out of %s choice%s selected",
                mSelectedPositions.size(),
                iTotalChoices, (iTotalChoices == 1 ? "" : "s")
        ));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sideselect);

        // Created before Bind because updateTitle reads its size.
        mSelectedPositions = new ArrayList<Integer>();

        Bind();


        mListChoices = $(R.id.lstChoices);

        // Radio state comes from mSelectedPositions rather than the ListView's own checked items,
        // so every drawn or recycled row shows the current selection.
        adaChoices = new ChoiceListAdapter(this, getListData(), R.layout.listitem_choice) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View oViewItem = super.getView(position, convertView, parent);
                RadioButton rdoNewSelection = oViewItem.findViewById(R.id.rdoChoice);
                rdoNewSelection.setChecked(mSelectedPositions.contains(position));

                return oViewItem;
            }
        };

        mListChoices.setAdapter(adaChoices);
        mListChoices.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        btnAddToBasketWithChoices = $(R.id.btnAddToBasketWithChoices);
        btnAddToBasketWithChoices.setText(String.format(
                "Add %s",
                mMenuDisplayItem.getProductDisplayRecord().getName()
        ));
        final BaseActivity thisActivity = this;
        btnAddToBasketWithChoices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // New portions are filed under the menu that owns the display item's group.
                long oBasketMenuId = mMenuDisplayItem.getGroup().getMenu().getId();
                Basket oBasketContainer = Accessor.getCurrent().getBaskets().getCurrentBasket();
                List<Choice> choicesForAdd = new ArrayList<Choice>();
                // Turns the stored positions back into Choice objects taken from the adapter.
                for (int iSelectedPosition: mSelectedPositions) {
                    choicesForAdd.add(adaChoices.getItem(iSelectedPosition));
                }

                // A pick count that differs from the group count means some group has no pick,
                // because onItemClick allows at most one pick per group. The message then names
                // every group that no pick covers.
                if (mParentBasketItem.getPortion().getPortionChoiceGroups().size() != choicesForAdd.size()) {
                    List<PortionChoiceGroup> unSelectedChoiceGroups = new ArrayList<PortionChoiceGroup>();
                    for (PortionChoiceGroup choiceGroup: mParentBasketItem.getPortion().getPortionChoiceGroups()) {
                        unSelectedChoiceGroups.add(choiceGroup);
                    }

                    for (Choice choice: choicesForAdd) {
                        // Finds the group again through the tag set in getListData. Removal from
                        // the list depends on PortionChoiceGroup equality with the instances held
                        // by the parent's portion.
                        PortionChoiceGroup portionChoiceGroup = Accessor.getCurrent().getPortionChoiceGroups().getById(choice.mTempPortionChoiceGroupId);
                        unSelectedChoiceGroups.remove(portionChoiceGroup);
                    }

                    String unselectedChoiceGroupText = "";
                    for (PortionChoiceGroup choiceGroup: unSelectedChoiceGroups) {
                        ChoiceGroup unselectedChoiceGroup = choiceGroup.getChoiceGroup();
                        DisplayRecord choiceGroupDisplayRecord = unselectedChoiceGroup.getChoiceGroup_DisplayRecords().getFirst();
                        // Uses the name of the group's first display record when that record came
                        // from the database, otherwise the choice group's own name, and appends ",
                        // " after each name.
                        unselectedChoiceGroupText = unselectedChoiceGroupText + (choiceGroupDisplayRecord.isFromDatabase() ? choiceGroupDisplayRecord.getName() : unselectedChoiceGroup.getName()) + ", ";
                    }
                    unselectedChoiceGroupText = unselectedChoiceGroupText.replaceAll(", $", "");  // Strip last comma

                    // A single missing group gets a sentence that names it, while several get the
                    // joined list, such as "Sides, Drinks".
                    String msgString = unSelectedChoiceGroups.size() == 1 ?
                            String.format(
                                    "Please select an option from the %s group before adding to your basket.",
                                    unselectedChoiceGroupText
                            ) :
                            String.format(
                                    "Please select an option from the following groups before adding to your basket... %s",
                                    unselectedChoiceGroupText
                            );

                    AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity, AlertDialog.THEME_HOLO_LIGHT);
                    builder.setIcon(android.R.drawable.ic_dialog_alert)
                            .setMessage(msgString)
                            .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            })
                            .show();

                    // The OK button does nothing, so the user stays here to finish picking.
                    return;
                }


                // Each pick becomes its own basket portion with quantity 1, using the first
                // portion of the pick's product for the portion type and the parent item's course
                // and id.
                for (Choice oChoice: choicesForAdd) {
                    Product oProductChoice = getAccessor().getProducts().getById(oChoice.getProductId());
                    Portion oProductChoicePortion = oProductChoice.getProduct_Portions().getFirst();
                    // A first portion that is missing or not from the database stops the loop
                    // before the parent is marked as added, and OK on the dialog closes the
                    // screen.
                    if (oProductChoicePortion == null || !oProductChoicePortion.isFromDatabase()) {
                        Log.e(
                                "TXD/API",
                                "Choice does not have portion (cannot obtain portionTypeId) - no portions available - Choice Product ID:" +
                                        oProductChoice.getId()
                        );

                        AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity, AlertDialog.THEME_HOLO_LIGHT);
                        builder.setIcon(android.R.drawable.ic_dialog_alert)
                                .setMessage("Sorry we were unable to add your choice(s) to the basket at this time, please try again later.")
                                .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        finish();
                                    }
                                })
                                .show();

                        return;
                    }

                    oBasketContainer.AddPortion(
                            oBasketMenuId,
                            oProductChoice.getId(),
                            oChoice.getProductDisplayRecordId(),
                            oProductChoicePortion.getPortionTypeId(),
                            1,
                            mParentBasketItem.getCourseId(),
                            true,
                            mParentBasketItem.getId(),
                            oChoice.getChoiceGroupId(),
                            false
                    );

                }

                // Only the parent's added flag is written in this transaction. It commits only if
                // setTransactionSuccessful is reached, and the finally block ends it before either
                // the error return or finish.
                SQLiteDatabase mDb = Accessor.getCurrent().getWritableDatabase();
                try {
                    mDb.beginTransaction();

                    mParentBasketItem.setAddedToBasket(true);
                    mParentBasketItem.update(mDb);

                    mDb.setTransactionSuccessful();

                    // These broadcasts run after setTransactionSuccessful, so if either throws,
                    // the parent update still commits while the error dialog is shown.
                    thisActivity.sendBasketUpdated();
                    thisActivity.sendMenuDisplayItemAdded(mMenuDisplayItem.getId());
                }
                catch (Exception ex) {
                    Log.e(
                            "TXD/API",
                            "Cannot add portion to basket",
                            ex
                    );

                    AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity, AlertDialog.THEME_HOLO_LIGHT);
                    builder.setIcon(android.R.drawable.ic_dialog_alert)
                            .setMessage("Sorry we were unable to add your choice(s) to the basket at this time, please try again later.")
                            .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    finish();
                                }
                            })
                            .show();
                    // Returns without finishing, and the finally block ends the transaction first.
                    // The dialog's OK button closes the screen instead.
                    return;
                }
                finally {
                    mDb.endTransaction();
                }
                // Reached only on success, after the transaction has ended.
                finish();
            }
        });

        mListChoices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Choice oChoice = adaChoices.getItem(position);

                // Deselect items in the same choice group as this
                Iterator<Integer> selectedIterator = mSelectedPositions.iterator();
                // Drops every other selected choice that shares the tapped choice's group tag, so
                // a group never holds two picks. Choices are compared by id, so the tapped choice
                // itself is left for the toggle below.
                while (selectedIterator.hasNext()) {
                    int iSelectedPosition = selectedIterator.next();
                    Choice oSelectedChoice = adaChoices.getItem(iSelectedPosition);

                    if (!oChoice.getId().equals(oSelectedChoice.getId()))
                        if (oSelectedChoice.mTempPortionChoiceGroupId == oChoice.mTempPortionChoiceGroupId)
                            selectedIterator.remove();
                }

                // Toggles the tapped position. For example, with positions 0 and 1 in group A and
                // 2 in group B, and {0, 2} selected, tapping 1 removes 0 and adds 1 to give {2,
                // 1}, and tapping 1 again leaves {2}.
                if (mSelectedPositions.contains(position)) {
                    // The cast makes List.remove delete the matching value rather than the element
                    // at that index.
                    mSelectedPositions.remove((Integer)position);
                }
                else {
                    mSelectedPositions.add(position);
                }

                updateTitle();
                // Redraws the rows so getView sets each radio button from the new selection.
                adaChoices.notifyDataSetChanged();
            }
        });

        // Registered here in onCreate and unregistered in onDestroy, so the receiver lives as long
        // as the activity.
        IntentFilter filterRefresh = new IntentFilter("android.intent.action.REFRESH");
        registerReceiver(_UpdateReceiver, filterRefresh);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs right after onCreate, so the list is rebuilt once on first show. Bind rereads
        // the parent and display items in case they changed while paused.
        Bind();
        reloadChoices();
    }

    /** Reloads the choices; each pick still in the new list keeps its place there, the rest are dropped. */
    protected void reloadChoices() {
        // Old positions are resolved through adaChoices before refreshData swaps in the new list,
        // because afterwards they would index into the new data.
        List<Choice> choices = getListData();
        List<Integer> kept = new ArrayList<Integer>();
        for (int iSelectedPosition : mSelectedPositions) {
            Choice oSelectedChoice = adaChoices.getItem(iSelectedPosition);
            // A pick matches by choice id and group tag, and every matching index is kept. For
            // example, a pick at old position 3 holding choice 7 of group 2, now at index 1,
            // becomes 1, and a pick missing from the new list adds nothing.
            for (int i = 0; i < choices.size(); i++)
                if (choices.get(i).getId().equals(oSelectedChoice.getId()) && choices.get(i).mTempPortionChoiceGroupId == oSelectedChoice.mTempPortionChoiceGroupId)
                    kept.add(i);
        }
        mSelectedPositions = kept;
        adaChoices.refreshData(choices);
        // The title count now reflects only the picks that survived the reload.
        updateTitle();
    }

    @Override
    public void onPause() {
        super.onPause();
    }





    /**
     * Handles the REFRESH broadcast by rebuilding the list with the surviving picks before the
     * not-found check.
     */
    private BroadcastReceiver _UpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            reloadChoices();

            // Asks Interface.checkNotFoundDialog for a dialog only when none is stored or the
            // stored one is no longer showing, so repeated broadcasts do not stack dialogs. The
            // result is kept for the next check.
            if (mNotFoundDialog == null || !mNotFoundDialog.isShowing()) {
                mNotFoundDialog = Interface.checkNotFoundDialog("choice", context, adaChoices);
            }
        }
    };

    protected AlertDialog mNotFoundDialog;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(_UpdateReceiver);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
