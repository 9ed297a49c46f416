// Stand-in for the maker's fragment library: an AppCompatActivity that sets its layout, hosts the
// fragment named in its intent, can use a Toolbar as action bar, asks for runtime permissions
// and is a MessengerProvider for Fad7 results.
package bratania.android.fad7;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Messenger;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import bratania.android.underdogs.LayoutRes;
import bratania.android.underdogs.Nullable;

import java.util.ArrayList;
import java.util.List;

public class ActivityWithFragments extends AppCompatActivity implements MessengerProvider {

    private static final String CLASSNAME = ActivityWithFragments.class.getName();

    public static final String EXTRA_USE_TOOLBAR_AS_ACTION_BAR = CLASSNAME + ".USE_TOOLBAR_AS_ACTION_BAR";

    private static final String EXTRA_FRAGMENT_CLASS = CLASSNAME + ".FRAGMENT_CLASS";
    private static final String EXTRA_FRAGMENT_ARGS = CLASSNAME + ".FRAGMENT_ARGS";

    private static final int REQ__PERMISSIONS = 0x7ad7;

    private PermissionsHandler permissionsHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int layoutResId = getLayoutResourceId();
        if (layoutResId != 0) setContentView(layoutResId);

        if (getIntent().getBooleanExtra(EXTRA_USE_TOOLBAR_AS_ACTION_BAR, false) && getSupportActionBar() == null) {
            // The toolbar goes above the content view, in the content view's own parent.
            View content = findViewById(android.R.id.content);
            ViewGroup parent = (ViewGroup) content.getParent();
            Toolbar toolbar = new Toolbar(this);
            parent.addView(toolbar, parent.indexOfChild(content),
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            setSupportActionBar(toolbar);
        }

        String fragmentClass = getIntent().getStringExtra(EXTRA_FRAGMENT_CLASS);
        if (fragmentClass != null && savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, Fragment.instantiate(this, fragmentClass,
                            getIntent().getBundleExtra(EXTRA_FRAGMENT_ARGS)))
                    .commit();
        }
    }

    /**
     * @return the layout set as content view in onCreate, or 0 for none.
     */
    @LayoutRes
    protected int getLayoutResourceId() {
        return 0;
    }

    /**
     * @return a builder that writes into this activity's own intent.
     */
    protected IntentBuilder assignIntentBuilder() {
        return new IntentBuilder(this, getIntent());
    }

    public Context getContext() {
        return this;
    }

    @Override
    public Messenger getMessenger(Fad7 instance) {
        return null;
    }

    /**
     * Requests the handler's permissions that are not granted yet; when all are granted already,
     * the handler is approved at once.
     */
    public void setPermissionsHandler(PermissionsHandler handler) {
        permissionsHandler = handler;

        List<String> missing = new ArrayList<>();
        for (String permission : handler.getPermissions())
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                missing.add(permission);

        if (missing.isEmpty()) {
            handler.onPermissionsApproved();
        } else {
            showToast(handler.getPermissionsDetailsMessage());
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQ__PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQ__PERMISSIONS || permissionsHandler == null) return;

        boolean approved = grantResults.length > 0;
        for (int result : grantResults)
            if (result != PackageManager.PERMISSION_GRANTED) approved = false;

        if (approved) {
            permissionsHandler.onPermissionsApproved();
        } else {
            showToast(permissionsHandler.getUserDenialExplainingMessage());
            if (permissionsHandler.shouldFinishWhenRequestingPermissionsNotApproved()) finish();
        }
    }

    private void showToast(@Nullable CharSequence text) {
        if (text != null) Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    public interface PermissionsHandler {

        String[] getPermissions();

        CharSequence getPermissionsDetailsMessage();

        CharSequence getUserDenialExplainingMessage();

        boolean shouldFinishWhenRequestingPermissionsNotApproved();

        void onPermissionsApproved();

    }

    public static class IntentBuilder {

        private final Context context;
        private final Intent intent;

        public IntentBuilder(Context context, Class<? extends Activity> cls) {
            this(context, new Intent(context, cls));
        }

        private IntentBuilder(Context context, Intent intent) {
            this.context = context;
            this.intent = intent;
        }

        public IntentBuilder makeRestartTask() {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            return this;
        }

        public IntentBuilder setUseToolbarAsActionBar() {
            intent.putExtra(EXTRA_USE_TOOLBAR_AS_ACTION_BAR, true);
            return this;
        }

        /**
         * The activity adds a new instance of {@code cls}, with {@code args} as its arguments, to
         * its content.
         */
        public IntentBuilder setFragment(Class<? extends Fragment> cls, @Nullable Bundle args) {
            intent.putExtra(EXTRA_FRAGMENT_CLASS, cls.getName());
            if (args != null) intent.putExtra(EXTRA_FRAGMENT_ARGS, args);
            return this;
        }

        protected Intent getIntent() {
            return intent;
        }

        public Intent build() {
            return intent;
        }

        public void start() {
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

    }

}
