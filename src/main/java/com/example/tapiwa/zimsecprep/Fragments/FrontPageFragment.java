/*
 * Shows the front screen's three level cards (A Level, O Level, Grade 7), sets a bundled font on
 * their labels and slides each card in with its own animation. Only the O Level card leads
 * anywhere: a tap shrinks it and opens OlevelFrontPageActivity with the level label as an extra.
 * The other two cards only show a toast. onResume sets every card back to full scale, which undoes
 * the shrink left over from the last tap.
 */
package com.example.tapiwa.zimsecprep.Fragments;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.example.tapiwa.zimsecprep.Activities.OLevel.OlevelFrontPageActivity;
import com.example.tapiwa.zimsecprep.R;

import io.fabric.sdk.android.Fabric;

public class FrontPageFragment extends Fragment {

    private TextView mAlevelLabelTxtV, mOlevelLabelTxtV, mGrade7LabelTxtV;
    /**
     * Kept as fields because onResume resets their scale after onCreateView has bound them, so
     * onCreateView must run before onResume touches them.
     */
    private CardView mOLevelCard, mALevelCard, mGrade7Card;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        final View frontPageView = inflater.inflate(R.layout.fragment_front_page, container, false);

        mAlevelLabelTxtV = frontPageView.findViewById(R.id.a_level_label);
        mOlevelLabelTxtV = frontPageView.findViewById(R.id.o_level_label);
        mGrade7LabelTxtV = frontPageView.findViewById(R.id.grade_7_label);

        mOLevelCard = frontPageView.findViewById(R.id.o_level_tab);
        mALevelCard = frontPageView.findViewById(R.id.a_level_tab);
        mGrade7Card = frontPageView.findViewById(R.id.grade_7_tab);

        // The font is read from the app's assets each time the view is built. If the file is
        // missing, createFromAsset throws and no view is returned.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/sans_serif.ttf");

        mAlevelLabelTxtV.setTypeface(typeface);
        mOlevelLabelTxtV.setTypeface(typeface);
        mGrade7LabelTxtV.setTypeface(typeface);

        Animation slideUpSlowAnimation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(),R.anim.slide_up_slow);
        Animation slideUpSlowerAnimation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(),R.anim.slide_up_slower);
        Animation slideUpSlowestAnimation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(),R.anim.slide_up_slowest);

        // All three cards start at the same moment, each with a different animation resource. Any
        // difference in timing between them comes only from the resources.
        mALevelCard.startAnimation(slideUpSlowAnimation);
        mOLevelCard.startAnimation(slideUpSlowerAnimation);
        mGrade7Card.startAnimation(slideUpSlowestAnimation);

        // Crash reporting is started with the host activity here. ProfileFragment makes the same
        // call, so whichever screen is built first sets it up.
        Fabric.with(getActivity(), new Crashlytics());

        mOLevelCard.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The 600 ms shrink is started and startActivity follows at once, so the next
                // screen opens while the card is still shrinking. The card then stays at 0.3 scale
                // until onResume sets it back to 1.0.
                mOLevelCard.animate().scaleX(0.3f).scaleY(0.3f).setDuration(600).start();
                Intent intent = new Intent(getActivity(), OlevelFrontPageActivity.class);

                // enveloping the activity title so that it can be used in the OlevelFrontPageActivity
                intent.putExtra("educationLevel", getString(R.string.o_level_label));

                startActivity(intent);
            }
        });

        mGrade7Card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a toast is shown; no activity is started and the card keeps its scale.
                Toast.makeText(getActivity().getApplicationContext(), "Grade 7 will be supported very soon", Toast.LENGTH_SHORT).show();
            }
        });

        mALevelCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getActivity().getApplicationContext(), "A Level will be supported very soon", Toast.LENGTH_SHORT).show();
            }
        });

        return frontPageView;
    }

    @Override
    public void onResume() {
        super.onResume();
        //setting the scales of all the cards to their original size so that they can be animated again when we reach this class again
        mGrade7Card.setScaleX(1.0f);
        mGrade7Card.setScaleY(1.0f);

        mOLevelCard.setScaleX(1.0f);
        mOLevelCard.setScaleY(1.0f);

        mALevelCard.setScaleX(1.0f);
        mALevelCard.setScaleY(1.0f);
    }
}
