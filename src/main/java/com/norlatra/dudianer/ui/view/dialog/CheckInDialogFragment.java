/*
 * Shows a seven-day check-in reward dialog, lets a logged-in user check in through the API, and
 * then shows the reward and up to two recommended books. showDialog puts a CheckInResult in the
 * arguments, onCreate reads it into mData, and onCreateView binds the views and fills the day
 * cells and the button from it. A tap on the button calls updateSignIn. The response either greys
 * the button out or opens the success panel, and in both cases posts an Envelope on the event bus.
 */
package com.norlatra.dudianer.ui.view.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.norlatra.common.util.ActivityUtils;
import com.norlatra.common.widget.RoundFrameLayout;
import com.norlatra.common.widget.RoundRelativeLayout;
import com.norlatra.dudianer.R;
import com.norlatra.dudianer.app.account.AccountManager;
import com.norlatra.dudianer.event.Envelope;
import com.norlatra.dudianer.event.EventBusHelper;
import com.norlatra.dudianer.model.api.ApiCallback;
import com.norlatra.dudianer.model.api.ApiClient;
import com.norlatra.dudianer.model.bean.CheckInResult;
import com.norlatra.dudianer.model.bean.RewardItem;
import com.norlatra.dudianer.model.image.ImageLoader;
import com.norlatra.dudianer.ui.activity.LoginActivity;
import com.norlatra.dudianer.ui.activity.WebActivity;

import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckInDialogFragment extends DialogFragment {

    @BindViews({ R.id.day_1_coin, R.id.day_2_coin, R.id.day_3_coin, R.id.day_4_coin, R.id.day_5_coin, R.id.day_6_coin, R.id.day_7_coin })
    List<TextView> checkInDays;

    @BindView(R.id.sign_in_title)
    TextView signInTitle;
    @BindView(R.id.ic_crown)
    ImageView icCrown;
    @BindView(R.id.btn_check_in_text)
    TextView btnCheckInTxt;
    @BindView(R.id.btn_check_in)
    RoundFrameLayout btnCheckIn;
    @BindView(R.id.coin_text)
    TextView coinText;
    @BindView(R.id.tv_prompt)
    TextView tvPrompt;
    @BindView(R.id.iv_coin_bg)
    ImageView coinBg;
    @BindView(R.id.reward_success_text)
    TextView rewardSuccessTv;

    @BindView(R.id.recommand_book_cover_1)
    ImageView recommandBookCover1;
    @BindView(R.id.recommand_book_title_1)
    TextView recommandBookTitle1;
    @BindView(R.id.recommand_book_cover_2)
    ImageView recommandBookCover2;
    @BindView(R.id.recommand_book_title_2)
    TextView recommandBookTitle2;
    @BindView(R.id.check_in_success_root)
    RoundRelativeLayout checkInSuccessRoot;
    @BindView(R.id.recommand_item1)
    FrameLayout recommandItem1;
    @BindView(R.id.recommand_item2)
    FrameLayout recommandItem2;

    Unbinder unbinder;

    /**
     * Null when no arguments or no result were given; onCreateView then leaves the layout as
     * inflated.
     */
    CheckInResult mData;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if(arguments != null){
            mData = arguments.getParcelable("data");
        }
    }

    @Nullable
       @Override
       public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


           final View view = inflater.inflate(R.layout.dialog_check_in, container, false);
           unbinder = ButterKnife.bind(this, view);
           // A transparent window background leaves only the layout's own drawing visible.
           if(getDialog().getWindow() != null)
               getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Cells are filled only when the reward list has exactly one entry per cell, seven; any
        // other size, or missing data, leaves the defaults.
        if(mData != null && mData.rewards != null && checkInDays.size() == mData.rewards.size()){
            // Ends as the index of the last signed day, or 0 if none is signed; flags true, true,
            // false, ... give 1, so coinText shows day two's reward.
            int selectDay = 0;
            for(int i=0; i<checkInDays.size(); i++){
                RewardItem rewardItem = mData.rewards.get(i);
                TextView day = checkInDays.get(i);
                day.setText(rewardItem.reward + "");
                if (mData.rewards.get(i).signed) {
                    selectDay = i;
                    day.setBackground(getResources().getDrawable(R.drawable.day_circle_checked));
                    day.setTextColor(Color.WHITE);
                }else{
                    day.setBackground(getResources().getDrawable(R.drawable.day_circle));
                    day.setTextColor(0xff8c8c8c);
                }
            }
            coinText.setText(mData.rewards.get(selectDay).reward + "");
            tvPrompt.setText(mData.prompt);
            coinText.setVisibility(View.VISIBLE);
            // Already signed gets the greyed style; otherwise the button gets a white label on a
            // fill and outline of the same color.
            if(mData.signed){
                setAlreadyCheckedInUi();
            }else{
                btnCheckInTxt.setTextColor(Color.WHITE);
                btnCheckIn.setBackgroundColor(0xfffeb302);
                btnCheckIn.setStrokeColor(0xfffeb302);
            }
        }
        return view;
    }

    @OnClick(R.id.close)
    public void closeDialog() {
        dismissAllowingStateLoss();
    }

    @OnClick(R.id.btn_check_in)
    public void signIn() {

        // Acts only while the label still reads the sign-in text. Once setAlreadyCheckedInUi
        // changes it, taps do nothing.
        if (TextUtils.equals(btnCheckInTxt.getText(), "签到")) {
            // Logged-out users are sent to the login screen and the dialog closes; no request is
            // made.
            if (AccountManager.getInstance().isLoggedIn()) {
                ApiClient.getInstance().getApiService().updateSignIn()
                        .enqueue(new ApiCallback<ResponseBody>() {
                            @Override
                            protected void onSuccess(retrofit2.Call<ResponseBody> call,
                                    ResponseBody response) {
                                // Drops the response once the fragment has left its activity,
                                // before any bound view is touched.
                                if (!isAdded() || isDetached()) return;
                                try {
                                    // Missing recommendBooks or reward keys throw here and land in
                                    // the catch, leaving the UI unchanged and posting no event.
                                    JSONObject obj = new JSONObject(response.string());
                                    JSONArray array = obj.getJSONArray("recommendBooks");
                                    int reward = obj.getInt("reward");
                                    // A zero reward is shown as already checked in, without the
                                    // success panel.
                                    if (reward == 0) {
                                        setAlreadyCheckedInUi();
                                    } else {
                                        setupSuccessView(obj, array);
                                    }

                                    // Reached only when parsing and the UI update succeed,
                                    // whichever branch ran.
                                    Envelope envelope = new Envelope<>();
                                    envelope.code = 8;
                                    EventBusHelper.getInstance().post(envelope);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }else{
                ActivityUtils.startActivity(getActivity(), LoginActivity.class, R.anim.activity_forward_enter, R.anim.activity_forward_exit);
                CheckInDialogFragment.this.dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Used both when mData.signed is true at view creation and when the API answers with reward 0.
     */
    private void setAlreadyCheckedInUi(){
        btnCheckInTxt.setTextColor(0xff8c8c8c);
        btnCheckInTxt.setText("已签到");
        btnCheckIn.setBackgroundColor(Color.WHITE);
        btnCheckIn.setStrokeColor(0xff8c8c8c);
        btnCheckIn.setStrokeWidth(1.0f);
    }

    private void setupSuccessView(JSONObject obj, JSONArray array) {
        checkInSuccessRoot.setVisibility(View.VISIBLE);
        coinBg.setImageResource(R.drawable.ic_check_in_sucess);
        coinText.setVisibility(View.INVISIBLE);
        try {
            // Only entries 0 and 1 fill the two slots and further books are ignored; with fewer
            // than two, the second slot keeps its layout defaults and gets no click listener.
            for (int i = 0; i < array.length(); i++) {
                JSONObject book = array.getJSONObject(i);
                final String title = book.getString("title");
                String bookId = book.getString("id");
                String cover = book.getString("cover");
                // Built from the book id and captured by that slot's click listener, which opens
                // it in WebActivity.
                final String bookUrl = "https://www.bookshelf.example/reader/chat/" + bookId + "/";
                if (i == 0) {

                    recommandBookTitle1.setText(title);
                    ImageLoader.load(ImageLoader.with(recommandBookCover1), cover, recommandBookCover1);
                    recommandItem1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WebActivity.startWithUrl(getActivity(), bookUrl);
                        }
                    });
                } else if (i == 1) {
                    recommandBookTitle2.setText(title);
                    ImageLoader.load(ImageLoader.with(recommandBookCover2), cover, recommandBookCover2);
                    recommandItem2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WebActivity.startWithUrl(getActivity(), bookUrl);
                        }
                    });
                }
            }
            // Read as a string here though read with getInt before, so a reward of 10 puts 10 into
            // the label. A JSONException inside the loop skips this line as well, and the label
            // keeps its default.
            String reward = obj.getString("reward");
            rewardSuccessTv.setText("已领取到" + reward + "金币");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void showDialog(FragmentManager fragmentManager, CheckInResult result) {
        if (fragmentManager != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Any fragment already tagged dialog is removed in the same transaction that shows the
            // new one, so the old one goes as the new one appears.
            Fragment dialogFragment = fragmentManager.findFragmentByTag("dialog");
            if (dialogFragment != null) {
                fragmentTransaction.remove(dialogFragment);
            }
            // The transaction goes on the back stack, so Back pops it and removes the dialog.
            fragmentTransaction.addToBackStack(null);

            Bundle args = new Bundle();
            // A null result leaves the key absent, so onCreate sets mData to null.
            if(result != null) {
                args.putParcelable("data", result);
            }
            DialogFragment fragment = new CheckInDialogFragment();
            fragment.setArguments(args);
            // show commits the transaction; any exception it throws is swallowed and no dialog
            // appears.
            try {
                if (!fragment.isAdded()) {
                    fragment.show(fragmentTransaction, "dialog");
                }
            } catch (Exception ignored) {}
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields; a second call would throw.
        unbinder.unbind();
    }
}
