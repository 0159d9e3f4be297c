/*
 * Shows a help dialog built on the platform DialogFragment, with a transparent window around the
 * inflated layout. Its single button opens WebActivity with the numeric id 1408 from the activity
 * that ActivityStack reports as current, then dismisses the dialog. showHelpDialog replaces any
 * fragment tagged "dialog" in the given manager and shows a new instance, ignoring any exception
 * from show.
 */
package com.norlatra.dudianer.ui.view.dialog;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlatra.common.ActivityStack;
import com.norlatra.dudianer.R;
import com.norlatra.dudianer.ui.activity.WebActivity;

public class HelpDialog extends DialogFragment
{

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            Bundle savedInstanceState)
    {
        final View root = inflater.inflate(R.layout.help_dialog, container, false);
        // Clearing the window background leaves only the layout's own shape visible.
        if (getDialog().getWindow() != null)
        {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // A missing btn_jump_tutorial view in the layout would make this throw while the view is
        // created.
        root.findViewById(R.id.btn_jump_tutorial).setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(final View v)
            {
                // The start is anchored on the current activity from ActivityStack, not on this
                // fragment's activity. The dismiss that follows does not throw if the state has
                // already been saved.
                WebActivity.startWithId(ActivityStack.getInstance().currentActivity(), 1408);
                dismissAllowingStateLoss();
            }
        });
        return root;
    }

    /**
     * A null manager does nothing. The bundle passed in is empty, and any exception from show is
     * swallowed, so a failed show gives no signal.
     */
    public static void showHelpDialog(FragmentManager manager)
    {
        if (manager != null)
        {
            FragmentTransaction ft = manager.beginTransaction();
            Fragment prev = manager.findFragmentByTag("dialog");
            if (prev != null)
            {
                ft.remove(prev);
            }
            // Because the transaction is on the back stack, Back removes the dialog and restores
            // any fragment removed above.
            ft.addToBackStack(null);

            final Bundle args = new Bundle();
            HelpDialog dialogFragment = new HelpDialog();
            dialogFragment.setArguments(args);
            try
            {
                dialogFragment.show(ft, "dialog");
            }
            catch (Exception ignored)
            {
            }
        }
    }

}
