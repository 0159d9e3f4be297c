/*
 * Connects a CheckInDialogFragment to the views of its inflated layout. The constructor looks up
 * each id, checks its type and stores it in the fragment's field. It also gives the sign-in and
 * close views click listeners that call back into the fragment, and the fragment keeps this object
 * as its Unbinder until onDestroyView. unbind reverses the constructor and leaves the object
 * unusable.
 */
package com.norlatra.dudianer.ui.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlatra.common.widget.RoundFrameLayout;
import com.norlatra.common.widget.RoundRelativeLayout;
import com.norlatra.dudianer.R;

/**
 * Assigns the dialog's view fields and two click handlers from the inflated layout. unbind() undoes
 * both.
 */
public class CheckInDialogFragment_ViewBinding implements Unbinder {

	/**
	 * Set to null by unbind and checked there, so it also serves as the already-unbound flag.
	 */
	private CheckInDialogFragment target;

	/**
	 * Both views are kept so unbind can remove the listeners, which hold the fragment.
	 */
	private View signInButtonView;
	private View closeView;

	@UiThread
	public CheckInDialogFragment_ViewBinding(final CheckInDialogFragment target, View source) {
		this.target = target;

		target.signInTitle = Utils.findRequiredViewAsType(source, R.id.sign_in_title, "field 'signInTitle'", TextView.class);
		target.icCrown = Utils.findRequiredViewAsType(source, R.id.ic_crown, "field 'icCrown'", ImageView.class);
		target.btnCheckInTxt = Utils.findRequiredViewAsType(source, R.id.btn_check_in_text, "field 'btnCheckInTxt'", TextView.class);
		View view;
		// The sign-in view is found once and used for both the btnCheckIn field and the click
		// wiring.
		view = Utils.findRequiredView(source, R.id.btn_check_in, "field 'btnCheckIn' and method 'signIn'");
		target.btnCheckIn = Utils.castView(view, R.id.btn_check_in, "field 'btnCheckIn'", RoundFrameLayout.class);
		signInButtonView = view;
		// DebouncingOnClickListener drops a click that arrives before the re-enable it posts to
		// the main thread after the previous click has run, so a quick double tap calls signIn
		// once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.signIn();
			}
		});
		target.coinText = Utils.findRequiredViewAsType(source, R.id.coin_text, "field 'coinText'", TextView.class);
		target.tvPrompt = Utils.findRequiredViewAsType(source, R.id.tv_prompt, "field 'tvPrompt'", TextView.class);
		target.coinBg = Utils.findRequiredViewAsType(source, R.id.iv_coin_bg, "field 'coinBg'", ImageView.class);
		target.rewardSuccessTv = Utils.findRequiredViewAsType(source, R.id.reward_success_text, "field 'rewardSuccessTv'", TextView.class);
		target.recommandBookCover1 = Utils.findRequiredViewAsType(source, R.id.recommand_book_cover_1, "field 'recommandBookCover1'", ImageView.class);
		target.recommandBookTitle1 = Utils.findRequiredViewAsType(source, R.id.recommand_book_title_1, "field 'recommandBookTitle1'", TextView.class);
		target.recommandBookCover2 = Utils.findRequiredViewAsType(source, R.id.recommand_book_cover_2, "field 'recommandBookCover2'", ImageView.class);
		target.recommandBookTitle2 = Utils.findRequiredViewAsType(source, R.id.recommand_book_title_2, "field 'recommandBookTitle2'", TextView.class);
		target.checkInSuccessRoot = Utils.findRequiredViewAsType(source, R.id.check_in_success_root, "field 'checkInSuccessRoot'", RoundRelativeLayout.class);
		target.recommandItem1 = Utils.findRequiredViewAsType(source, R.id.recommand_item1, "field 'recommandItem1'", FrameLayout.class);
		target.recommandItem2 = Utils.findRequiredViewAsType(source, R.id.recommand_item2, "field 'recommandItem2'", FrameLayout.class);
		view = Utils.findRequiredView(source, R.id.close, "method 'closeDialog'");
		closeView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.closeDialog();
			}
		});
		// Order runs from day 1 to day 7, which onCreateView relies on to pair cells with rewards
		// by index.
		target.checkInDays = Utils.listOf(
				Utils.findRequiredViewAsType(source, R.id.day_1_coin, "field 'checkInDays'", TextView.class),
				Utils.findRequiredViewAsType(source, R.id.day_2_coin, "field 'checkInDays'", TextView.class),
				Utils.findRequiredViewAsType(source, R.id.day_3_coin, "field 'checkInDays'", TextView.class),
				Utils.findRequiredViewAsType(source, R.id.day_4_coin, "field 'checkInDays'", TextView.class),
				Utils.findRequiredViewAsType(source, R.id.day_5_coin, "field 'checkInDays'", TextView.class),
				Utils.findRequiredViewAsType(source, R.id.day_6_coin, "field 'checkInDays'", TextView.class),
				Utils.findRequiredViewAsType(source, R.id.day_7_coin, "field 'checkInDays'", TextView.class));
	}

	@CallSuper @Override
	public void unbind() {
		CheckInDialogFragment target = this.target;
		// Calling unbind twice throws, so the fragment must unbind exactly once per bind.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Nulls every view field so the fragment no longer holds the old view tree.
		target.signInTitle = null;
		target.icCrown = null;
		target.btnCheckInTxt = null;
		target.btnCheckIn = null;
		target.coinText = null;
		target.tvPrompt = null;
		target.coinBg = null;
		target.rewardSuccessTv = null;
		target.recommandBookCover1 = null;
		target.recommandBookTitle1 = null;
		target.recommandBookCover2 = null;
		target.recommandBookTitle2 = null;
		target.checkInSuccessRoot = null;
		target.recommandItem1 = null;
		target.recommandItem2 = null;
		target.checkInDays = null;

		// Removing the listeners breaks the link from each view back to the fragment captured by
		// the anonymous listener.
		signInButtonView.setOnClickListener(null);
		signInButtonView = null;
		closeView.setOnClickListener(null);
		closeView = null;
	}
}
