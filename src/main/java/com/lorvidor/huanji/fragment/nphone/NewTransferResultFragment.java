/*
 * Shows the summary page after a receive finishes. It has one row per category of data in
 * NPhoneRecvFragment.currentModel, each showing its item count in a completed state. initViews
 * sets up the title bar, the list and its adapter, then calls loadData, which has the adapter
 * rebuild its rows from that shared model. The confirm button and any key press both set RESULT_OK
 * as the fragment result. The button also leaves the page, while a key press is passed on to the
 * base class.
 */
package com.lorvidor.huanji.fragment.nphone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lorvidor.huanji.R;
import com.lorvidor.huanji.fragment.NPhoneRecvFragment;
import com.lorvidor.huanji.model.ListModel;
import com.lorvidor.huanji.model.MusicInfo;
import com.lorvidor.huanji.model.PicInfo;
import com.lorvidor.page.base.BaseFragment;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.adapter.recyclerview.BaseRecyclerAdapter;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;
import com.xuexiang.xui.adapter.recyclerview.XLinearLayoutManager;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.button.roundbutton.RoundButton;

@Page(anim = CoreAnim.none, name = "接收文件结果")
@SuppressLint("NonConstantResourceId")
public class NewTransferResultFragment extends BaseFragment {

    @BindView(R.id.recyclerList)
    public RecyclerView recyclerList;
    @BindView(R.id.sure_button)
    public RoundButton sure_button;

    public TitleBar titleBar;

    /**
     * Created in initViews before loadData runs, because loadItems is called on it.
     */
    public TransferResultListAdapter adapter;

    public NewTransferResultFragment() {
    }

    @Override
    public void initViews() {
        titleBar = createDefaultTitleBar();
        titleBar.u("");
        sure_button.setOnClickListener(v -> {
            // RESULT_OK with no data is set before popping, so leaving through the button always
            // reports success.
            setFragmentResult(Activity.RESULT_OK, null);
            popToBack();
        });
        recyclerList.setLayoutManager(new XLinearLayoutManager(recyclerList.getContext()));
        adapter = new TransferResultListAdapter();
        recyclerList.setAdapter(adapter);

        titleBar.q("全部接收完成");
        titleBar.p(R.drawable.icon_success);
        titleBar.n(null);
        // Must stay after the adapter is created and attached, or loadData would call loadItems on
        // a null adapter.
        loadData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key code, not just back, records RESULT_OK here; the return value and any further
        // handling come from the base class.
        setFragmentResult(Activity.RESULT_OK, null);
        return super.onKeyDown(keyCode, event);
    }

    public void loadData() {

        adapter.loadItems();
    }

    @Override
    public int getLayoutId() {
        return R.layout.huanji_fragment_transfer_result;
    }

    /**
     * Binds the ListModel rows built in loadItems, reading only iconRes, title and count from
     * each.
     */
    public static class TransferResultListAdapter extends BaseRecyclerAdapter<ListModel> {

        @Override
        public void e(@NonNull RecyclerViewHolder holder, int position, ListModel item) {
            holder.g(R.id.ivLogo, item.iconRes);
            holder.j(R.id.tvName, item.title);
            // The count is shown with a fixed suffix, so a count of 12 becomes the text 12项.
            holder.j(R.id.tvNum, item.count + "项");
            // Each row is bound the same way whatever the item holds: GONE is passed for the
            // progress view and VISIBLE for the completion mark.
            holder.l(R.id.tvProgress, View.GONE);
            holder.l(R.id.ivComplete, View.VISIBLE);
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.item_transfer;
        }

        /**
         * Rebuilds rows in a fixed order: contacts, call log, SMS, pictures, music, apps. A null
         * list omits its row, while an empty list still yields a row with count 0. currentModel
         * itself must be non-null, or the first check throws.
         */
        @SuppressLint("NotifyDataSetChanged")
        public void loadItems() {
            a.clear();

            ListModel model = NPhoneRecvFragment.currentModel;
            if (null != model.contactList) {
                ListModel listModel = new ListModel();
                // Contacts, call log, SMS and apps count every entry in their list, while pictures
                // and music count only selected entries.
                listModel.count = model.contactList.size();
                listModel.progress = 0;
                listModel.iconRes = R.drawable.icon_constact;
                listModel.title = "联系人";
                a.add(listModel);
            }

            if (null != model.callLogList) {
                ListModel listModel = new ListModel();
                listModel.count = model.callLogList.size();
                listModel.progress = 0;
                listModel.iconRes = R.drawable.icon_callog;
                listModel.title = "通话记录";
                a.add(listModel);
            }
            if (null != model.smsList) {
                ListModel listModel = new ListModel();
                listModel.count = model.smsList.size();
                listModel.progress = 0;
                listModel.iconRes = R.drawable.icon_sms;
                listModel.title = "短信";
                a.add(listModel);
            }
            if (null != model.picList) {
                ListModel listModel = new ListModel();
                listModel.count = 0;
                // Example: five pictures with two selected give a count of 2.
                for (PicInfo item : model.picList) {
                    if (item.selected) {
                        listModel.count++;
                    }
                }
                listModel.progress = 0;
                listModel.iconRes = R.drawable.icon_photo;
                listModel.title = "图片";
                a.add(listModel);
            }

            if (null != model.musicList) {
                ListModel listModel = new ListModel();
                listModel.count = 0;
                for (MusicInfo item : model.musicList) {
                    if (item.selected) {
                        listModel.count++;
                    }
                }
                listModel.progress = 0;
                listModel.iconRes = R.drawable.icon_music;
                listModel.title = "音乐";
                a.add(listModel);
            }

            if (null != model.appList) {
                ListModel listModel = new ListModel();
                listModel.count = model.appList.size();
                listModel.progress = 0;
                listModel.iconRes = R.drawable.icon_file;
                listModel.title = "软件";
                a.add(listModel);
            }
            notifyDataSetChanged();
        }
    }
}
