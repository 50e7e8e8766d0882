/*
 * Shows the summary screen after a send: one row per category of
 * OPhoneSendFragment.transferSelection, each with its item count and drawn as finished. The
 * fragment owns a TransferResultListAdapter that rebuilds its rows from that shared static
 * selection. initView creates the adapter before it calls refreshList, which is the order the code
 * needs. The confirm button and any key press both set an Activity.RESULT_OK fragment result. The
 * button then pops back, while a key press hands the event on to the base class.
 */
package com.lorvidor.huanji.fragment.ophone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lorvidor.huanji.R;
import com.lorvidor.huanji.fragment.OPhoneSendFragment;
import com.lorvidor.huanji.model.ListModel;
import com.lorvidor.huanji.model.LocalAppInfo;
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

@Page(name = "发送文件结果", anim = CoreAnim.none)
public class OldTransferResultFragment extends BaseFragment {

    @BindView(R.id.recyclerList)
    public RecyclerView recyclerList;
    @BindView(R.id.sure_button)
    public RoundButton sure_button;
    public TitleBar titleBar;
    public TransferResultListAdapter adapter;

    @Override
    public void initView() {
        titleBar = createDefaultTitleBar();
        titleBar.u("");
        // The confirm button sets RESULT_OK with no data and then leaves the page, so the caller
        // gets the same result as when the user leaves by a key press.
        sure_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFragmentResult(Activity.RESULT_OK,null);
                popToBack();
            }
        });

        recyclerList.setLayoutManager(new XLinearLayoutManager(recyclerList.getContext()));
        adapter = new TransferResultListAdapter();
        recyclerList.setAdapter(adapter);


        titleBar.p(R.drawable.icon_success);
        titleBar.n(null);
        titleBar.q("全部发送完成");

        refreshList();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        setFragmentResult(Activity.RESULT_OK,null);
        return super.onKeyDown(keyCode, event);
    }

    public void refreshList() {
        adapter.loadItems();
    }

    @Override
    public int getLayoutId() {
        return R.layout.huanji_fragment_transfer_result;
    }

    /**
     * It is static, so it reaches no fragment state and reads only the static
     * OPhoneSendFragment.transferSelection.
     */
    public static class TransferResultListAdapter extends BaseRecyclerAdapter<ListModel> {

        @Override
        public int m(int viewType) {
            return R.layout.item_transfer;
        }

        @Override
        public void e(@NonNull RecyclerViewHolder holder, int position, ListModel item) {
            holder.g(R.id.ivLogo, item.iconRes);
            holder.j(R.id.tvName, item.name);
            holder.j(R.id.tvNum, item.count + "项");
            holder.l(R.id.tvProgress, View.GONE);
            holder.l(R.id.ivComplete, View.VISIBLE);
        }

        @SuppressLint("NotifyDataSetChanged")
        public int loadItems() {
            this.a.clear();
            ListModel sels = OPhoneSendFragment.transferSelection;
            ListModel updated = new ListModel();
            if (sels.contactList != null) {
                updated = new ListModel();
                // Contacts, call logs and SMS count every entry in their list, with no check of
                // any selection flag.
                updated.count = sels.contactList.size();
                updated.progress = 0;
                updated.iconRes = R.drawable.icon_constact;
                updated.name = "联系人";
                this.a.add(updated);
            }
            if (sels.callLogList != null) {
                updated = new ListModel();
                updated.count = sels.callLogList.size();
                updated.progress = 0;
                updated.iconRes = R.drawable.icon_callog;
                updated.name = "通话记录";
                this.a.add(updated);
            }
            if (sels.smsList != null) {
                updated = new ListModel();
                updated.count = sels.smsList.size();
                updated.progress = 0;
                updated.iconRes = R.drawable.icon_sms;
                updated.name = "短信";
                this.a.add(updated);
            }
            if (sels.picList != null) {
                // Pictures, music and apps count only the items whose selected flag is set. For
                // example, a picList of 10 entries with 3 selected gives a row count of 3.
                updated = new ListModel();
                updated.count = 0;
                for (PicInfo picInfo : sels.picList) {
                    if (picInfo.selected) {
                        updated.count++;
                    }
                }
                updated.progress = 0;
                updated.iconRes = R.drawable.icon_photo;
                updated.name = "图片";
                this.a.add(updated);
            }
            if (sels.musicList != null) {
                // Music is counted the same way as pictures, so unselected tracks don't add to the
                // count shown here.
                updated = new ListModel();
                updated.count = 0;
                for (MusicInfo musicInfo : sels.musicList) {
                    if (musicInfo.selected) {
                        updated.count++;
                    }
                }
                updated.progress = 0;
                updated.iconRes = R.drawable.icon_music;
                updated.name = "音乐";
                this.a.add(updated);
            }
            if (sels.appList != null) {
                updated = new ListModel();
                updated.count = 0;
                for (LocalAppInfo app : sels.appList) {
                    // Apps are counted by selected, the same flag the select page toggles for
                    // apps.
                    if (app.selected) {
                        updated.count++;
                    }
                }
                updated.progress = 0;
                updated.iconRes = R.drawable.icon_file;
                updated.name = "软件";
                this.a.add(updated);
            }
            notifyDataSetChanged();
            return this.a.size();
        }


    }
}
