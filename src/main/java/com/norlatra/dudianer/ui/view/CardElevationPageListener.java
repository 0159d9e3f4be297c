/*
 * Lifts and, when scaleEnabled is set, enlarges the two cards taking part in a ViewPager swipe, so
 * one card gains elevation as the other loses it. The constructor registers the instance as the
 * pager's page-change listener. Each onPageScrolled call compares the new offset with the one kept
 * from the previous call to pick a direction, then sets both cards between two and five times the
 * adapter's base elevation.
 */
package com.norlatra.dudianer.ui.view;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.norlatra.dudianer.ui.adapter.ProfileWorksAdapter;

public class CardElevationPageListener implements ViewPager.OnPageChangeListener, ViewPager.PageTransformer{

    private ProfileWorksAdapter adapter;
    //用前一个position跟当前position offset作对比
    private float lastOffset;
    private ViewPager viewPager;
    private boolean scaleEnabled;

    public CardElevationPageListener(ViewPager viewPager, ProfileWorksAdapter adapter){
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        this.adapter = adapter;
    }

    @Override
    public void transformPage(View page, float position) {
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float offset, int positionOffsetPixels) {

        float baseElevation = adapter.getCardElevation();
        float realOffset;
        int nextPosition, currentPosition;
        // An offset that shrank since the last callback counts as going left; lastOffset starts at
        // 0, so the first callback never does.
        boolean goingLeft = lastOffset > offset;
        // nextCard is raised as realOffset falls, currentCard as it grows
        if(goingLeft){
            nextPosition = position+1;
            currentPosition = position;
            realOffset = 1-offset;
        }else{
            currentPosition = position+1;
            nextPosition = position;
            realOffset = offset;
        }
        // On the last page position+1 is past the end, so no card changes.
        if(nextPosition > adapter.getCount()-1 || currentPosition > adapter.getCount()-1){
            return;
        }
        CardView nextCard = adapter.getCardView(nextPosition);
        CardView currentCard = adapter.getCardView(currentPosition);

        Logger.t("TEST").e("baseElevation="+baseElevation+", realOffset="+realOffset);
        if(nextCard != null){
            if(scaleEnabled){
                nextCard.setScaleX((float) (1+0.1*(1-realOffset)));
                nextCard.setScaleY((float) (1+0.1*(1-realOffset)));
            }
            // With base 4 and realOffset 0.25 this gives 8+12*0.75 = 17 here and 8+12*0.25 = 11
            // for currentCard below; the two always sum to seven times base, here 28.
            nextCard.setCardElevation(2*baseElevation+3*baseElevation*(1-realOffset));

        }
        if(currentCard != null){
            if(scaleEnabled) {
                currentCard.setScaleX((float) (1 + 0.1 * (realOffset)));
                currentCard.setScaleY((float) (1 + 0.1 * (realOffset)));
            }
            currentCard.setCardElevation(2*baseElevation+3*baseElevation*(realOffset));
        }


        // Kept for the next call's direction test.
        this.lastOffset = offset;
    }

    public void refreshElevation(){
        CardView cardView = adapter.getCardView(viewPager.getCurrentItem());
        // Gives the current item the top value, five times base, without waiting for a scroll
        // callback.
        if(cardView != null){
            cardView.setCardElevation(2*adapter.getCardElevation()+3*adapter.getCardElevation());
        }
    }

}
