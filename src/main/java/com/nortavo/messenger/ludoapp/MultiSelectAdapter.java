/*
 * Shows a list of contact-style entries in a RecyclerView and highlights the ones the caller has
 * chosen. The constructor keeps two lists: usersList gives the rows in order, and
 * selected_usersList sets each row's background colour. onCreateViewHolder inflates row_contact,
 * and MyViewHolder looks up the row's child views once. onBindViewHolder then fills in the text,
 * photo and background for each position, so later changes to either list show up when the
 * affected rows are bound again.
 */
package com.nortavo.messenger.ludoapp;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortavo.messenger.ludoapp.pojo.SampleModel;

import java.util.ArrayList;

/**
 * Adapter class for multi select recyclerview.
 */
public class MultiSelectAdapter extends RecyclerView.Adapter<MultiSelectAdapter.MyViewHolder> {
    /**
     * Holds the row data, which getItemCount and onBindViewHolder index by adapter position.
     */
    public ArrayList<SampleModel> usersList = new ArrayList<>();
    /**
     * Rows whose entries are in this list get the selected colour; the test uses contains, so a
     * match depends on how SampleModel defines equals.
     */
    public ArrayList<SampleModel> selected_usersList = new ArrayList<>();
    Context mContext;

    /**
     * Constructor to initialize variables.
     * @param context
     * @param userList
     * @param selectedList
     */
    public MultiSelectAdapter(Context context, ArrayList<SampleModel> userList,ArrayList<SampleModel> selectedList) {
        // The fields take the caller's lists themselves rather than copies, so the caller and the
        // adapter share them.
        mContext = context;
        usersList = userList;
        selected_usersList = selectedList;
    }

    /**
     * ViewHolder class that holds view of recycler view list item
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout ll_listitem;
        ImageView imageViewContactDisplay;
        TextView contactUserName,userStatus,ludoUserName,userRating;

        /**
         * Each child view is looked up once per holder, so binding does not search the view tree
         * again.
         */
        public MyViewHolder(View view) {
            super(view);
            contactUserName = (TextView) view.findViewById(R.id.text_view_contact_username);
            userRating = (TextView) view.findViewById(R.id.text_view_player_rating);
            userStatus = (TextView) view.findViewById(R.id.status);
            ludoUserName = (TextView) view.findViewById(R.id.text_view_ludo_user_name);
            imageViewContactDisplay = (ImageView) itemView.findViewById(R.id.image_view_contact_display);
            ll_listitem = (LinearLayout) view.findViewById(R.id.ll_listitem);
            ll_listitem.setMinimumWidth(view.getWidth());
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflate the layout, initialize the View Holder
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R .layout.row_contact, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // A null entry skips the block below, so a recycled holder keeps the texts and image of
        // the row it showed before.
        SampleModel userDetails = usersList.get(position);
        if(null != userDetails){
            holder.contactUserName.setText(userDetails.getContactUserName());
            holder.userRating.setText(userDetails.getUserRating());
            holder.userStatus.setText(userDetails.getUserStatus());
            holder.ludoUserName.setText(userDetails.getLudoUserName());

            // A non-zero photo id means the contact has a picture, loaded from a URI built by
            // appending the contact id to the contacts URI and then the photo directory.
            if (userDetails.getPhotoId() != 0) {
                Uri photUri = Uri.withAppendedPath(ContentUris.withAppendedId(
                        ContactsContract.Contacts.CONTENT_URI, userDetails.getContactId()),
                        ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);

                holder.imageViewContactDisplay.setImageURI(photUri);

            } else {
                holder.imageViewContactDisplay.setImageResource(R.drawable.facebook_avatar);
            }
        }
        // Both branches set a colour, so a recycled holder never keeps the highlight of its
        // previous row.
        if (selected_usersList.contains(usersList.get(position)))
        {
            holder.ll_listitem.setBackgroundColor(ContextCompat.getColor(mContext, R.color.list_item_selected_state));
        }
        else
        {
            holder.ll_listitem.setBackgroundColor(ContextCompat.getColor(mContext, R.color.list_item_normal_state));
            }
    }
    @Override
    public int getItemCount() {
        return usersList.size();
    }
}
