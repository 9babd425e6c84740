/*
 * Builds the add-feed dialog: an AlertDialog whose only view is an EditText inflated from a
 * layout. The Add button passes the raw typed text to the hosting activity through DialogListener,
 * and Cancel only closes the dialog.
 */
package john.is.amazing.summfeed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

/**
 * Asks for a feed URL. The positive button hands the typed text to the hosting activity, which
 * must implement DialogListener.
 */
public class AddFeedDialog extends DialogFragment {

    public interface DialogListener {
        void onFeedAdded(String feedUrl);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The layout's root must itself be an EditText, or this cast throws.
        final EditText feedUrl = (EditText) getActivity().getLayoutInflater()
                .inflate(R.layout.dialog_add_feed, null);

        return new AlertDialog.Builder(getActivity())
                .setTitle("Add feed")
                .setView(feedUrl)
                .setPositiveButton("Add", new DialogInterface.OnClickListener() {
                    // The activity is cast at click time, so one that lacks DialogListener fails
                    // with ClassCastException only when Add is pressed. The text is passed on
                    // unchecked, an empty field included.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((DialogListener) getActivity()).onFeedAdded(feedUrl.getText().toString());
                    }
                })
                .setNegativeButton("Cancel", null)
                .create();
    }
}
