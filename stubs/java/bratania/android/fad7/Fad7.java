// Stand-in for the maker's fragment library: a support DialogFragment that can also be embedded.
// As a dialog it shows an alert (message, buttons, icon) when one was set, or else the plain
// dialog holding the fragment's own view. Button answers go to the providers' messengers.
package bratania.android.fad7;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;

public class Fad7 extends DialogFragment {

    private static final String CLASSNAME = Fad7.class.getName();

    private static final String EXTRA_TASK_ID = CLASSNAME + ".TASK_ID";
    private static final String EXTRA_MESSAGE = CLASSNAME + ".MESSAGE";
    private static final String EXTRA_POSITIVE_TEXT = CLASSNAME + ".POSITIVE_TEXT";
    private static final String EXTRA_NEGATIVE_TEXT = CLASSNAME + ".NEGATIVE_TEXT";
    private static final String EXTRA_ICON = CLASSNAME + ".ICON";

    private static final int WHAT_POSITIVE = -3;
    private static final int WHAT_NEGATIVE = -2;

    private MessengerProvider[] messengerProviders;

    public Fad7() {
        // getArguments() is final in the support library; an empty bundle keeps it non-null.
        setArguments(new Bundle());
    }

    public Fad7(int taskId, MessengerProvider[] providers) {
        this();
        getArguments().putInt(EXTRA_TASK_ID, taskId);
        messengerProviders = providers;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isInLayout()) setShowsDialog(false);
    }

    public Fad7 setMessage(CharSequence message) {
        getArguments().putCharSequence(EXTRA_MESSAGE, message);
        return this;
    }

    public Fad7 setPositiveButton(int textRes) {
        getArguments().putInt(EXTRA_POSITIVE_TEXT, textRes);
        return this;
    }

    public Fad7 setNegativeButton(int textRes) {
        getArguments().putInt(EXTRA_NEGATIVE_TEXT, textRes);
        return this;
    }

    public Fad7 setCancellable(boolean cancellable) {
        setCancelable(cancellable);
        return this;
    }

    public Fad7 setIcon(int drawableRes) {
        getArguments().putInt(EXTRA_ICON, drawableRes);
        return this;
    }

    public void show(FragmentManager fm) {
        show(fm, getClass().getName());
    }

    /**
     * @return {@code true} if this fragment handled the back press.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Whether the view made by onCreateView becomes the dialog's content.
     */
    protected boolean isUsedForAlertDialog(LayoutInflater inflater) {
        return getShowsDialog();
    }

    public void finishActivity() {
        getActivity().finish();
    }

    public void finishActivity(int resultCode) {
        getActivity().setResult(resultCode);
        getActivity().finish();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (!args.containsKey(EXTRA_MESSAGE) && !args.containsKey(EXTRA_POSITIVE_TEXT)
                && !args.containsKey(EXTRA_NEGATIVE_TEXT))
            return super.onCreateDialog(savedInstanceState);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setMessage(args.getCharSequence(EXTRA_MESSAGE));
        if (args.containsKey(EXTRA_ICON)) builder.setIcon(args.getInt(EXTRA_ICON));
        if (args.containsKey(EXTRA_POSITIVE_TEXT))
            builder.setPositiveButton(args.getInt(EXTRA_POSITIVE_TEXT), newButtonListener(WHAT_POSITIVE));
        if (args.containsKey(EXTRA_NEGATIVE_TEXT))
            builder.setNegativeButton(args.getInt(EXTRA_NEGATIVE_TEXT), newButtonListener(WHAT_NEGATIVE));
        return builder.create();
    }

    private DialogInterface.OnClickListener newButtonListener(final int what) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendToProviders(what);
            }
        };
    }

    private void sendToProviders(int what) {
        if (messengerProviders == null) return;
        for (MessengerProvider provider : messengerProviders) {
            Messenger messenger = provider.getMessenger(this);
            if (messenger == null) continue;
            try {
                messenger.send(Message.obtain(null, what, getArguments().getInt(EXTRA_TASK_ID), 0, this));
            } catch (RemoteException e) {
                Log.e(CLASSNAME, String.valueOf(e), e);
            }
        }
    }

}
