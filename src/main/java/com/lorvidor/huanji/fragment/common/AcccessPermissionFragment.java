/*
 * Shows which permissions of a fixed set the app holds, and offers a button that opens the app's
 * system settings page. On each resume the fragment reads a nested bundle from its arguments. That
 * bundle holds the names of the denied permissions and a type. Both go to PermissionListAdapter,
 * which rebuilds one row per permission from the array that the type selects. Rows whose
 * permission appears in the denied array are marked disabled and all others are enabled. The
 * settings button opens the app details screen and then leaves this page.
 */
package com.lorvidor.huanji.fragment.common;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.BaseBundle;
import android.provider.Settings;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lorvidor.huanji.R;
import com.lorvidor.huanji.fragment.NPhoneRecvFragment;
import com.lorvidor.huanji.fragment.OPhoneSendFragment;
import com.lorvidor.huanji.model.ListModel;
import com.lorvidor.page.base.BaseFragment;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.adapter.recyclerview.BaseRecyclerAdapter;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;
import com.xuexiang.xui.adapter.recyclerview.XLinearLayoutManager;
import com.xuexiang.xui.widget.button.roundbutton.RoundButton;

@Page(name = "权限获取")
public class AcccessPermissionFragment extends BaseFragment {

    @BindView(R.id.permission_recyclerList)
    public RecyclerView permission_recyclerList;

    @BindView(R.id.permission_button)
    public RoundButton permission_button;

    /**
     * Set in initViews; updatePermissions calls into it, so initViews must have run before any
     * update arrives.
     */
    public PermissionListAdapter adapter;

    /**
     * Last type read from the arguments: 0 and 1 each select a permission array in
     * loadPermissions, and any other value, including this initial -1, produces no rows.
     */
    public int permissionType = -1;

    public AcccessPermissionFragment() {
    }

    @Override
    public void initViews() {
        createDefaultTitleBar();
        permission_recyclerList.setLayoutManager(new XLinearLayoutManager(permission_recyclerList.getContext()));
        adapter = new PermissionListAdapter();
        permission_recyclerList.setAdapter(adapter);
        permission_button.setOnClickListener(view -> {
            Intent localIntent = new Intent();
            localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.parse("package:" + getContext().getPackageName());
            localIntent.setData(uri);
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Settings is launched before popToBack so the fragment is still attached while
            // getContext and startActivity run.
            startActivity(localIntent);
            popToBack();
        });
    }

    public void updatePermissions(String[] state,int type) {
        adapter.loadPermissions(state, type);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The arguments carry a bundle under APP_PERMISSIONS, which in turn holds a String array
        // under the same key and an int under type. Reading it on every resume refreshes the rows
        // whenever the page returns to the front. Without the inner bundle the rows are left as
        // they were.
        BaseBundle bundle = getArguments().getBundle("APP_PERMISSIONS");
        if (null != bundle) {
            String[] denied = bundle.getStringArray("APP_PERMISSIONS");
            permissionType = bundle.getInt("type");
            updatePermissions(denied, permissionType);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.huanji_fragment_accesspermission;
    }

    public static class PermissionListAdapter extends BaseRecyclerAdapter<ListModel> {

        /**
         * Binds one permission row; only the text colour handling below differs between enabled
         * and disabled items.
         */
        @SuppressLint("NonConstantResourceId")
        @Override
        public void e(@NonNull RecyclerViewHolder holder, int position, ListModel item) {
            holder.j(R.id.text, item.title);
            holder.g(R.id.icon, item.iconRes);
            TextView text = holder.itemView.findViewById(R.id.text);
            // Records the text view's own ColorStateList the first time the view is bound, keyed
            // by R.id.text, before any later bind can change it.
            if (text.getTag(R.id.text) == null) {
                text.setTag(R.id.text, text.getTextColors());
            }
            if (!item.enabled) {
                holder.k(R.id.text, R.color.gray_icon);
            } else {
                // Enabled rows get back the colours recorded on first bind, so a recycled view
                // last bound to a disabled item does not keep what the disabled branch applied.
                text.setTextColor((ColorStateList) text.getTag(R.id.text));
            }
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.item_permission_layout;
        }

        /**
         * Builds one ListModel per entry of the array chosen by permissionType. An entry is
         * enabled and given the granted icon unless it appears in the permissions argument, which
         * lists the denied names.
         */
        @SuppressLint("NotifyDataSetChanged")
        public void loadPermissions(String[] permissions, int permissionType) {
            a.clear();
            String[] permission_array = null;
            if (permissionType == 0) {
                permission_array = OPhoneSendFragment.permissions;
            } else if (permissionType == 1) {
                permission_array = NPhoneRecvFragment.PERMISSIONS;
            }
            // Any type other than 0 or 1 returns without building rows, still calling
            // notifyDataSetChanged so the list redraws.
            if (permission_array == null) {
                notifyDataSetChanged();
                return;
            }
            for (int i = 0; i < permission_array.length; i++) {
                String dangerous = permission_array[i];
                ListModel model = new ListModel();
                // Titles and both icon arrays are read from OPhoneSendFragment by the same index
                // for either type, so those arrays must be at least as long as the chosen
                // permission array.
                model.title = OPhoneSendFragment.permissionNames[i];
                boolean nogranged = true;
                // A null denied array leaves nogranged true for every entry, so all rows come out
                // enabled.
                if (null != permissions) {
                    for (String permission : permissions) {
                        if (dangerous.equals(permission)) {
                            nogranged = false;
                        }
                    }
                }
                // Example: if the denied array holds only permission_array[1], row 1 gets the
                // normal icon and enabled false, and every other row gets the granted icon and
                // enabled true.
                if (nogranged) {
                    model.iconRes = OPhoneSendFragment.permissionIconsGranted[i];
                    model.enabled = true;
                } else {
                    model.iconRes = OPhoneSendFragment.permissionIconsNormal[i];
                    model.enabled = false;
                }
                a.add(model);
            }
            notifyDataSetChanged();
        }
    }

}
