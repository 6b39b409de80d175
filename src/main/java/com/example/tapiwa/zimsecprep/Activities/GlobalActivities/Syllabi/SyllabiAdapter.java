/*
 * Turns subject labels into card rows and, on a tap, maps the tapped label to a syllabus document
 * address and opens ViewWebView with it. The constructor keeps the list and the host Activity,
 * starts Crashlytics through Fabric and builds a Font. onCreateViewHolder inflates card_syllabi,
 * and onBindViewHolder sets the label text and a click listener. openView turns the label into the
 * address that is passed on as the "syllabusUrl" extra. getItemCount reads the same list, so
 * changes to that list must be reported to the adapter before the next layout.
 */
package com.example.tapiwa.zimsecprep.Activities.GlobalActivities.Syllabi;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.example.tapiwa.zimsecprep.Font;
import com.example.tapiwa.zimsecprep.R;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

public class SyllabiAdapter extends RecyclerView.Adapter<SyllabiAdapter.ViewHolder> {

    private String TAG = "SYLLABI_ADAPTER";
    private ArrayList<String> mSyllabi;
    /**
     * Serves as the context for starting ViewWebView in openView.
     */
    private Activity mActivity;
    private Font mFont;


    // Provide a suitable constructor (depends on the kind of dataset)
    public SyllabiAdapter(ArrayList<String> mSyllabiArr, Activity activity) {
        // The list is kept by reference, so later changes the caller makes to it show up on the
        // next bind.
        mSyllabi = mSyllabiArr;
        mActivity = activity;
        // Fabric.with registers the Crashlytics kit with the activity's context each time an
        // adapter is constructed.
        Fabric.with(activity, new Crashlytics());
        mFont = new Font(activity);
    }

    // Create new views (invoked by the layout manager)
    @Override
    public SyllabiAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                        int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_syllabi, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        holder.mSyllabiName.setText(mSyllabi.get(position));
        // Each bind sets a new listener, which replaces the one left from the row's earlier
        // position.
        holder.mSyllabiName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Reads the text shown on the view when the click happens, not the bound position,
                // so a recycled row opens whichever subject it currently displays.
                openView(holder.mSyllabiName.getText().toString());
            }
        });
    }

    /**
     * Picks the address by exact string match on the label. Each entry in the o_level_syllabi
     * array must match a case character for character, spaces and parentheses included: "BIOLOGY
     * (5008)" matches, but "BIOLOGY(5008)" does not. There is no default case, so a label that
     * matches nothing still launches ViewWebView, with url at its initial value.
     */
    private void openView(String subject) {
        String url = "";
        switch (subject) {
            case "ADDITIONAL MATHS (4033,4034)":
                url = "http://www.zimsec.co.zw/O_SYLLABUS/O%20level%20AddMaths.pdf";
                break;

            case "ART(6015)":
                url = "http://www.zimsec.co.zw/O_SYLLABUS/O-LEVEL%20ART.pdf";
                break;

            case "BIOLOGY (5008)":
                url = "http://www.zimsec.co.zw/O_SYLLABUS/O-LEVEL%20BIOLOGY.pdf";
                break;

            case "PHYSICS (5055)":
                url = "http://www.zimsec.co.zw/O_SYLLABUS/Physics%20O%20level.pdf";
                break;

            case "BUSINESS STUDIES(7116)":
                url = "http://www.zimsec.co.zw/O_SYLLABUS/O-LEVEL%20BUSINESS%20STUDIES%20-7116%20SYLLABUS%20-%202013%20-%202017.pdf";
                break;

            case "CHEMISTRY (5071)":
                url = "http://www.zimsec.co.zw/O_SYLLABUS/O_CHEMISTRY.pdf";
                break;

            case "COMMERCE (7103)":
                url = "http://www.zimsec.co.zw/O_SYLLABUS/O-LEVEL%20COMMERCE.pdf";
                break;

            case "COMPUTER STUDIES (7014)":
                url = "http://www.zimsec.co.zw/O_SYLLABUS/O_COMPUTERS.pdf";
                break;

            case "ECONOMICS(2283)":
                url = "http://www.zimsec.co.zw/O_SYLLABUS/O_ECONOMICS.pdf";
                break;

            case "ENGLISH (1122)":
                url = "http://www.zimsec.co.zw/O_SYLLABUS/O_ENGLISH.pdf";
                break;

            case "ENGLISH LITERATURE (2013)":
                url = "http://www.zimsec.co.zw/O_SYLLABUS/O-LEVEL%20ENGLISH%20LITERATURE.pdf";
                break;

            case "FRENCH (3011)":
                url = "http://www.zimsec.co.zw/O_SYLLABUS/O_FRENCH.pdf";
                break;

            case "GEOGRAPHY (2248)":
                url = "http://www.zimsec.co.zw/O_SYLLABUS/O-GEOGRAPHY.pdf";
                break;

            case "HISTORY (2167)":
                url = "http://www.zimsec.co.zw/O_SYLLABUS/O-LEVEL%20HISTORY.pdf";
                break;

            case "HOME ECONOMICS (FASHION AND FABRICS (6051), FOOD AND NUTRITION (6064),HOME MANAGEMENT (6078))":
                url = "http://www.zimsec.co.zw/O_SYLLABUS/O-HOME%20ECONOMICS.pdf";
                break;

            case "HUMAN AND SOCIAL BIOLOGY (5097)":
                url = "http://www.zimsec.co.zw/O_SYLLABUS/HUMAN%20AND%20SOCIAL%20BIOLOGY.pdf";
                break;

            case "INTEGRATED SCIENCE(5006)":
                url = "http://www.zimsec.co.zw/O_SYLLABUS/O-INTEGRATEDSCIENCE.pdf";
                break;

            case "LAW (2292)":
                url = "http://www.zimsec.co.zw/O_SYLLABUS/2292.pdf";
                break;

            case "MATHEMATICS (4008/4028)":
                url = "http://www.zimsec.co.zw/O_SYLLABUS/O-MATHEMATICS.pdf";
                break;

            case "METALWORK (6045)":
                url = "http://www.zimsec.co.zw/O_SYLLABUS/O-LEVEL%20METALWORK.pdf";
                break;

            case "MUSIC (6020)":
                url = "http://www.zimsec.co.zw/O_SYLLABUS/O_MUSIC.pdf";
                break;

            case "NDEBELE (3155)":
                url = "http://www.zimsec.co.zw/O_SYLLABUS/NDEBELE_OLEVEL.pdf";
                break;

            case "PHYSICAL SCIENCE(5009)":
                url = "http://www.zimsec.co.zw/O_SYLLABUS/O_PHYSICAL%20SCIENCE.pdf";
                break;

            case "PRINCIPLES OF ACCOUNTS (7112)":
                url = "http://www.zimsec.co.zw/O_SYLLABUS/O-LEVEL%20PRINCIPLES%20OF%20ACCOUNTS.pdf";
                break;

            case "RELIGIOUS STUDIES (2042,2043)":
                url = "http://www.zimsec.co.zw/O_SYLLABUS/O-LEVEL%20RELIGIOUS%20STUDIES.pdf";
                break;

            case "SOCIOLOGY (2252)":
                url = "http://www.zimsec.co.zw/O_SYLLABUS/O-LEVEL%20SOCIOLOGY.pdf";
                break;

            case "STATISTICS (4041)":
                url = "http://www.zimsec.co.zw/O_SYLLABUS/O-LEVEL%20STATISTICS.pdf";
                break;

            case "TECHNICAL GRAPHICS(7049)":
                url = "http://www.zimsec.co.zw/O_SYLLABUS/O-LEVEL%20TECHNICAL%20GRAPHICS.pdf";
                break;

            case "TONGA (3156)":
                url = "http://www.zimsec.co.zw/O_SYLLABUS/TONGA_OLEVEL.pdf";
                break;

            case "WOODWORK (6035)":
                url = "http://www.zimsec.co.zw/O_SYLLABUS/O-LEVEL%20WOODWORK.pdf";
                break;
        }
        // The address travels as a string extra under the key "syllabusUrl", and ViewWebView has
        // to read it under that same key.
        Intent intent = new Intent(mActivity, ViewWebView.class);
        intent.putExtra("syllabusUrl", url);
        mActivity.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        // The row count comes from the same list that onBindViewHolder indexes, so every bound
        // position stays within range.
        return mSyllabi.size();
    }

    /**
     * Holds the views found once when a card is inflated, so later binds do not search the view
     * hierarchy again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        // each data item is just a string in this case
        public TextView mSyllabiName;
        public CardView mCardView;

        public ViewHolder(View v) {
            super(v);
            mSyllabiName = (TextView) v.findViewById(R.id.syllabi_name);
            mCardView = (CardView) v.findViewById(R.id.syllabi_card);

        }
    }

}
