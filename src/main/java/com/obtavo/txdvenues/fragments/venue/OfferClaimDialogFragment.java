/*
 * Shows a dialog for claiming an offer: its image, its title, a QR code built from its entity
 * code, that code as text, and an optional end date. Callers set the offer with setOffer, which
 * also stores the offer's id in the fragment arguments. onCreateDialog reloads the offer from
 * those arguments if the field is empty, inflates the layout, finds the views, fills them in Bind,
 * applies the host activity's theme and adds a Close button.
 */
package com.obtavo.txdvenues.fragments.venue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.obtavo.model.Accessor;
import com.obtavo.model.Offer;
import com.obtavo.txdvenues.BaseActivity;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.views.AsyncImageView;
import com.obtavo.util.QRCodeEncoder;

import java.text.SimpleDateFormat;

public class OfferClaimDialogFragment extends DialogFragment {

    /**
     * This sets both the field and an "OfferID" argument. It must be called before the dialog is
     * created, because onCreateDialog reads the arguments when the field is null.
     */
    public void setOffer(Offer mOffer) {
        this.mOffer = mOffer;
        // Kept in the arguments too, so a fragment the system recreates finds its offer again.
        Bundle args = new Bundle();
        args.putLong("OfferID", mOffer.getId());
        setArguments(args);
    }

    // Custom Layout Fields
    protected TextView txtDialogOfferClaimTitle;
    protected AsyncImageView imgDialogOfferImage;
    protected TextView txtDialogQrCodeNumber;
    protected ImageView imgDialogQrCode;
    protected TextView txtDialogValidUntil;
    protected ImageView imgQuestion;

    protected Offer mOffer;
    protected SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy");

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The field is null when the system has recreated the fragment, so the offer is looked up
        // again by the stored id.
        if (mOffer == null)
            mOffer = Accessor.getCurrent().getOffers().getById(getArguments().getLong("OfferID"));
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View mView = inflater.inflate(R.layout.dialog_offerclaim, null);

        // Build the view references
        imgDialogOfferImage = (AsyncImageView)mView.findViewById(R.id.imgDialogOfferImage);
        txtDialogOfferClaimTitle = (TextView)mView.findViewById(R.id.txtDialogOfferClaimTitle);
        imgDialogQrCode = (ImageView)mView.findViewById(R.id.imgDialogQrCode);
        txtDialogQrCodeNumber = (TextView)mView.findViewById(R.id.txtDialogQrCodeNumber);
        txtDialogValidUntil = (TextView)mView.findViewById(R.id.txtDialogValidUntil);
        imgQuestion = (ImageView)mView.findViewById(R.id.imgQuestion);

        // Bind writes into the view fields found just above, so it must come after them.
        Bind();

        // Handle theming and style
        BaseActivity act = ((BaseActivity)getActivity());
        act.fetchTheme(mView);
        // The question icon's drawable is styled through a setColorFilter call. The style is
        // selected by the path_tag_offerdialogicon string resource.
        act.applyStyle(imgQuestion.getDrawable(), "setColorFilter", act.getResources().getString(R.string.path_tag_offerdialogicon));

        builder.setView(mView)
                // Add action buttons
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }

                });
        return builder.create();
    }


    protected void Bind() {
        // Image
        imgDialogOfferImage.setImageAsync(mOffer.getImageUrl());
        // Title
        txtDialogOfferClaimTitle.setText(mOffer.getTitle());
        // QRcode Image
        String qrData = mOffer.getEntityCode();
        // This dimension goes to the encoder together with the entity code as the QR payload.
        int qrCodeDimensions = 190;
        QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(qrData,null,
                "TEXT_TYPE", BarcodeFormat.QR_CODE.toString(), qrCodeDimensions);
        try {
            Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();
            imgDialogQrCode.setImageBitmap(bitmap);
        }
        catch (WriterException e) {
            e.printStackTrace();
        }
        // QRCode Number
        txtDialogQrCodeNumber.setText(mOffer.getEntityCode());
        // Valid Until
        if (mOffer.getEndTime()!=null) {
            // The text reads "Valid Until " followed by a two-digit day, the full month name and a
            // four-digit year, in the device's default locale.
            txtDialogValidUntil.setText("Valid Until "+dateFormat.format(mOffer.getEndTime()));
        } else {
            // With no end time, GONE removes the line and also the space it took in the layout.
            txtDialogValidUntil.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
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
