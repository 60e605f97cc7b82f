/*
 * Keeps a list preference whose entries from a configured free count onward stay locked until a
 * per-item flag is set in the preference's own SharedPreferences. Locked rows carry a suffix, and
 * tapping one stores its index and asks the ad manager to perform "reward" instead of choosing it.
 * onRewardEarned then unlocks, chooses and closes the dialog. unlockItem can also be called alone
 * and refreshes the open dialog in place through the adapter that onPrepareDialogBuilder builds.
 */
package com.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import com.LoveTreeLiveWallpaper.R;

import java.util.ArrayList;
import java.util.List;

public class PartSelectableList extends ListPreference {

    // Item waiting for the rewarded video to unlock it
    int rewardIndex = -1;
    /**
     * Built anew each time the dialog is prepared, so unlockItem can refill it while the dialog
     * shows.
     */
    ArrayAdapter<CharSequence> adapter;

    public PartSelectableList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // The first few backgrounds are free; the others stay locked until unlocked here.
    boolean isLocked(int i) {
        // Flags are keyed by preference key plus list position, e.g. index 3 uses key +
        // "_unlocked_3", so they track position rather than entry value.
        return i >= getContext().getResources().getInteger(R.integer.free_backgrounds)
                && !getSharedPreferences().getBoolean(getKey() + "_unlocked_" + i, false);
    }

    List<CharSequence> labels() {
        List<CharSequence> labels = new ArrayList<>();
        CharSequence[] entries = getEntries();
        for (int i = 0; i < entries.length; i++) {
            // Labels follow entry order, so a row's position equals its index into the entries and
            // entry values.
            labels.add(isLocked(i) ? entries[i] + " " + getContext().getString(R.string.locked) : entries[i]);
        }
        return labels;
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.select_dialog_singlechoice, labels());
        // findIndexOfValue gives -1 when the stored value matches no entry, leaving no row
        // checked.
        builder.setSingleChoiceItems(adapter, findIndexOfValue(getValue()), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A locked tap keeps the dialog open and changes no value; the choice waits for
                // onRewardEarned, and rewardIndex stays set even if performAction shows nothing.
                if (isLocked(which)) {
                    rewardIndex = which;
                    AdManager.getInstance(getContext()).performAction("reward");
                } else {
                    choose(which);
                    dialog.dismiss();
                }
            }
        });
        // With no positive button, a row tap is the only way to commit a choice.
        builder.setPositiveButton(null, null);
    }

    void choose(int i) {
        String value = getEntryValues()[i].toString();
        // A change listener can veto, in which case the stored value stays as it was.
        if (callChangeListener(value)) {
            setValue(value);
        }
    }

    public boolean isActive() {
        return getDialog() != null && getDialog().isShowing();
    }

    public void unlockItem(int i) {
        getSharedPreferences().edit().putBoolean(getKey() + "_unlocked_" + i, true).apply();
        // When the dialog is closed, the next onPrepareDialogBuilder rebuilds labels from
        // preferences anyway.
        if (isActive()) {
            adapter.clear();
            adapter.addAll(labels());
        }
    }

    public void onRewardEarned() {
        // Guards against a reward that arrives with no locked item tapped.
        if (rewardIndex < 0) {
            return;
        }
        unlockItem(rewardIndex);
        choose(rewardIndex);
        // Reset so a repeated reward callback does nothing.
        rewardIndex = -1;
        if (getDialog() != null) {
            getDialog().dismiss();
        }
    }
}
