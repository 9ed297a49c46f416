// Stand-in for the maker's fragment library: a Fad7 showing a RecyclerView with an empty text and
// a progress bar with text, from the layout named by getLayoutResourceId() or a built-in one
// (ids: @android:id/list, @android:id/empty, @android:id/progress, @android:id/message). It keeps
// per-screen settings for the process's life and sends the Messages kept in its arguments.
package bratania.android.fad7.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import bratania.android.fad7.Fad7;
import bratania.android.underdogs.LayoutRes;
import bratania.android.underdogs.Nullable;

import java.util.HashMap;
import java.util.Map;

public class RecyclerViewFragment extends Fad7 {

    /**
     * Settings by settings id, kept while the process lives.
     */
    private static final Map<Object, Bundle> SETTINGS = new HashMap<>();

    private RecyclerView recyclerView;
    private TextView textEmpty;
    private View progressContainer;
    private TextView textProgressMessage;

    private RecyclerView.Adapter adapter;
    private CharSequence emptyText;

    private final RecyclerView.AdapterDataObserver adapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    @LayoutRes
    protected int getLayoutResourceId() {
        return 0;
    }

    protected RecyclerView.LayoutManager newLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    protected Object getSettingsId() {
        return getClass().getName();
    }

    protected Bundle getSettings() {
        synchronized (SETTINGS) {
            Object id = getSettingsId();
            Bundle settings = SETTINGS.get(id);
            if (settings == null) {
                settings = new Bundle();
                SETTINGS.put(id, settings);
            }
            return settings;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutResId = getLayoutResourceId();
        View result = layoutResId != 0
                ? inflater.inflate(layoutResId, container, false)
                : newBuiltInLayout(inflater.getContext());

        recyclerView = result.findViewById(android.R.id.list);
        textEmpty = result.findViewById(android.R.id.empty);
        progressContainer = result.findViewById(android.R.id.progress);
        textProgressMessage = result.findViewById(android.R.id.message);

        recyclerView.setLayoutManager(newLayoutManager());
        recyclerView.setAdapter(adapter);
        progressContainer.setVisibility(View.GONE);
        updateEmptyView();

        return result;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        recyclerView = null;
        textEmpty = null;
        progressContainer = null;
        textProgressMessage = null;
    }

    /**
     * The layout used when getLayoutResourceId() is 0: a list with side margins.
     */
    View newBuiltInLayout(Context context) {
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        return buildLayout(context, margin);
    }

    static View buildLayout(Context context, int listSideMargin) {
        FrameLayout root = new FrameLayout(context);

        RecyclerView list = new RecyclerView(context);
        list.setId(android.R.id.list);
        FrameLayout.LayoutParams listParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        listParams.leftMargin = listSideMargin;
        listParams.rightMargin = listSideMargin;
        root.addView(list, listParams);

        TextView empty = new TextView(context);
        empty.setId(android.R.id.empty);
        empty.setGravity(Gravity.CENTER);
        root.addView(empty, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        LinearLayout progress = new LinearLayout(context);
        progress.setId(android.R.id.progress);
        progress.setOrientation(LinearLayout.VERTICAL);
        progress.setGravity(Gravity.CENTER_HORIZONTAL);
        progress.addView(new ProgressBar(context));
        TextView message = new TextView(context);
        message.setId(android.R.id.message);
        message.setGravity(Gravity.CENTER);
        progress.addView(message);
        root.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        return root;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        if (this.adapter != null) this.adapter.unregisterAdapterDataObserver(adapterDataObserver);
        this.adapter = adapter;
        if (adapter != null) adapter.registerAdapterDataObserver(adapterDataObserver);
        if (recyclerView != null) recyclerView.setAdapter(adapter);
        updateEmptyView();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setEmptyText(int textRes) {
        setEmptyText(getText(textRes));
    }

    /**
     * The text shows while the adapter has no items; {@code null} hides it.
     */
    public void setEmptyText(@Nullable CharSequence text) {
        emptyText = text;
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (textEmpty == null) return;
        textEmpty.setText(emptyText);
        textEmpty.setVisibility(emptyText != null && (adapter == null || adapter.getItemCount() == 0)
                ? View.VISIBLE : View.GONE);
    }

    public void showProgressBarWithText(int textRes) {
        if (progressContainer == null) return;
        textProgressMessage.setText(textRes);
        progressContainer.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        if (progressContainer == null) return;
        progressContainer.setVisibility(View.GONE);
    }

    /**
     * Sends a copy of the Message kept in the arguments under {@code argKey}, with {@code arg1}
     * set. Nothing is sent when there is none.
     */
    protected void sendMsg(String argKey, int arg1) {
        Message msg = cloneMessage(argKey);
        if (msg == null) return;
        msg.arg1 = arg1;
        sendMsg(msg);
    }

    protected void sendMsg(Message msg) {
        msg.sendToTarget();
    }

    @Nullable
    protected Message cloneMessage(String argKey) {
        Message msg = getArguments().getParcelable(argKey);
        return msg != null ? Message.obtain(msg) : null;
    }

    /**
     * A RecyclerView adapter over a Cursor; changing the cursor closes the old one.
     */
    public static abstract class BaseCursorAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

        private final Context context;
        private Cursor cursor;

        public BaseCursorAdapter(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        public Resources getResources() {
            return context.getResources();
        }

        public Cursor getCursor() {
            return cursor;
        }

        public void changeCursor(Cursor cursor) {
            if (cursor == this.cursor) return;
            Cursor old = this.cursor;
            this.cursor = cursor;
            notifyDataSetChanged();
            if (old != null) old.close();
        }

        @Override
        public int getItemCount() {
            return cursor != null ? cursor.getCount() : 0;
        }

    }

}
