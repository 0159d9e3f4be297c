/*
 * Shows a dialog asking the user to follow one author, whose int id reaches the fragment through
 * its arguments. showDialog creates the fragment, onCreate reads the id, and onCreateView inflates
 * the layout and binds the views and clicks through ButterKnife. The close and cancel views
 * dismiss the dialog. The follow view either sends a follow request or, when nobody is logged in,
 * opens the login screen. When the request succeeds, showFollowSuccess swaps the content for a
 * success image, schedules a dismiss on mHandler and posts two event envelopes carrying the author
 * id.
 */
package com.norlatra.dudianer.ui.view.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.norlatra.common.util.ActivityUtils;
import com.norlatra.common.widget.RoundTextView;
import com.norlatra.dudianer.R;
import com.norlatra.dudianer.app.account.AccountManager;
import com.norlatra.dudianer.event.Envelope;
import com.norlatra.dudianer.event.EventBusHelper;
import com.norlatra.dudianer.model.api.ApiCallback;
import com.norlatra.dudianer.model.api.ApiClient;
import com.norlatra.dudianer.ui.activity.LoginActivity;

import okhttp3.ResponseBody;

public class FollowDialog extends DialogFragment
{

    /**
     * Argument key that showDialog writes and onCreate reads; both sides must use the same key.
     */
    private static final String KEY_AUTHOR_ID = "author_id";

    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.desc)
    TextView mDescTv;
    @BindView(2131296328)
    ImageView mBtnClose;
    @BindView(2131296325)
    RoundTextView mBtnCancel;
    @BindView(R.id.btn_follow)
    RoundTextView mBtnFollow;

    @BindView(R.id.follow_content_root)
    View mFollowContentRoot;
    @BindView(R.id.follow_success)
    ImageView followSuccessIv;

    /**
     * Used only for the delayed dismiss after a successful follow; onDestroyView clears its queue
     * so that dismiss cannot fire after the views are gone.
     */
    private Handler mHandler = new Handler();

    /**
     * Stays 0 when the fragment has no arguments, and that 0 is then sent as the author id.
     */
    int mAuthorId;

    /**
     * Set by showDialog and called from onDismiss on every kind of dismissal.
     */
    private DismissListener mDismissListener;

    /**
     * Returned by ButterKnife.bind in onCreateView; unbind nulls the bound fields, and a second
     * unbind throws.
     */
    Unbinder unbinder;

    @Override public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();
        // Arguments are null only when the fragment was created without setArguments, as
        // showDialog always sets them.
        if (args != null)
        {
            mAuthorId = args.getInt(KEY_AUTHOR_ID);
        }
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState)
    {
        final View root = inflater.inflate(R.layout.follow_dialog, container, false);
        // The transparent window background leaves only the layout's own drawing visible around
        // the content.
        if (getDialog().getWindow() != null)
        {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // After this call the @BindView fields are set and the click methods below are wired.
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override public void onDestroyView()
    {
        super.onDestroyView();
        // Unbinding nulls mFollowContentRoot, and showFollowSuccess later checks that field to
        // tell whether the view still exists.
        unbinder.unbind();
        // Passing null removes every pending callback, including the 1600 ms dismiss.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The close and cancel views both route here; the state-loss variant does not throw if the
     * state has already been saved.
     */
    @OnClick({2131296328, 2131296325}) void onCancel()
    {
        dismissAllowingStateLoss();
    }

    @OnClick(R.id.btn_follow) void subscribleUpdate()
    {
        // When not logged in, the dialog stays open behind the login screen and no request is
        // sent.
        if (AccountManager.getInstance().isLoggedIn())
        {
            ApiClient.getInstance().getApiService().followAuthor(mAuthorId).enqueue(new ApiCallback<okhttp3.ResponseBody>()
            {
                @Override protected void onSuccess(final retrofit2.Call<ResponseBody> call, final ResponseBody response)
                {
                    showFollowSuccess();
                }

                // An empty response counts as success, just like a response with a body.
                @Override protected void onNoContent(final retrofit2.Call<ResponseBody> call)
                {
                    showFollowSuccess();
                }
            });
        }
        else
        {
            ActivityUtils.startActivity(getActivity(), LoginActivity.class, R.anim.activity_forward_enter,
                    R.anim.activity_forward_exit);
        }
    }

    private void showFollowSuccess()
    {
        // If the response arrives after onDestroyView, the field is null, so the UI step is
        // skipped but the events below are still posted.
        if (mFollowContentRoot != null && mHandler != null)
        {
            mFollowContentRoot.setVisibility(View.INVISIBLE);
            followSuccessIv.setVisibility(View.VISIBLE);
            // The success image stays on screen for 1600 ms before the dialog closes itself.
            mHandler.postDelayed(new Runnable()
            {
                @Override public void run()
                {
                    // The dismiss is skipped if the fragment has been detached or its state saved
                    // while the delay was running.
                    if (!isStateSaved() && isAdded())
                    {
                        dismissAllowingStateLoss();
                    }
                }
            }, 1600);
        }
        // Two envelopes, with codes 6 and 7, each carry the author id and are posted in that order
        // on every success, whether or not the dialog is still visible.
        Envelope envelope = new Envelope();
        envelope.code = 6;
        envelope.data = mAuthorId;
        EventBusHelper.getInstance().post(envelope);

        Envelope subscriptionEnvelope = new Envelope();
        subscriptionEnvelope.code = 7;
        subscriptionEnvelope.data = mAuthorId;
        EventBusHelper.getInstance().post(subscriptionEnvelope);
    }

    public void setDismissListener(final DismissListener dismissListener)
    {
        mDismissListener = dismissListener;
    }

    @Override public void onDismiss(final DialogInterface dialog)
    {
        // The listener runs after the base class has handled the dismissal.
        super.onDismiss(dialog);
        if (mDismissListener != null)
        {
            mDismissListener.onDismissed();
        }
    }

    /**
     * A null manager does nothing. Any fragment already tagged "dialog" is removed in the same
     * transaction that shows the new one, so only one of them exists at a time.
     */
    public static void showDialog(FragmentManager manager, int authorId, DismissListener listener)
    {
        if (manager != null)
        {
            FragmentTransaction ft = manager.beginTransaction();
            Fragment prev = manager.findFragmentByTag("dialog");
            if (prev != null)
            {
                ft.remove(prev);
            }
            // With the transaction on the back stack, Back pops it: the dialog is removed and any
            // fragment removed above comes back.
            ft.addToBackStack(null);

            final Bundle args = new Bundle();
            args.putInt(KEY_AUTHOR_ID, authorId);
            FollowDialog dialogFragment = new FollowDialog();
            dialogFragment.setArguments(args);
            dialogFragment.setDismissListener(listener);
            // Any exception from show is swallowed, so a failed show leaves no dialog and gives no
            // error to the caller.
            try
            {
                dialogFragment.show(ft, "dialog");
            }
            catch (Exception ignored)
            {
            }
        }
    }

    /**
     * Callback for the host, fired from onDismiss.
     */
    public interface DismissListener
    {
        /**
         * 消失回调
         */
        void onDismissed();
    }

}
