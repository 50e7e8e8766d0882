/*
 * Lets the user choose which apps (type 2), pictures (type 4) or music (type 5) from
 * OPhoneSendFragment.pendingSelection will be sent. The type comes from the fragment arguments and
 * picks the layout manager, the row layout, the binding and which shared list is shown. loadItems
 * copies each item of that list into a ListModel row. Tapping a row flips it, writes the flag back
 * into the source item at the same position, recounts the selected items and resets the shared
 * pendingSelection.selected flag, which decides the select-all label. The select-all action flips
 * that flag and pushes it to every item. onResume sets the title and reloads the rows, so the rows
 * are rebuilt from the shared lists each time the page shows.
 */
package com.lorvidor.huanji.fragment.ophone;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.BaseBundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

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
import com.xuexiang.xui.adapter.recyclerview.BaseRecyclerAdapter;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;
import com.xuexiang.xui.adapter.recyclerview.XGridLayoutManager;
import com.xuexiang.xui.adapter.recyclerview.XLinearLayoutManager;
import com.xuexiang.xui.utils.DensityUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.button.roundbutton.RoundButton;
import com.xuexiang.xui.widget.imageview.ImageLoader;

@Page(name = "选择发送")
public class SendSelectInfoFragment extends BaseFragment {

    @BindView(R.id.select_recyclerList)
    public RecyclerView select_recyclerList;
    @BindView(R.id.select_button)
    public RoundButton select_button;
    public SelectListAdapter selectAdapter;
    /**
     * Holds -1 when the arguments lack "type", and stays 0 when there are no arguments at all.
     */
    public int type;
    public TitleBar titleBar;
    public TextView selectAllView;

    @Override
    public void initView() {
        BaseBundle arguments = getArguments();
        if (arguments != null) {
            type = arguments.getInt("type", -1);
        }

        titleBar = createDefaultTitleBar();
        // The label is taken from the shared flag when the action is created, so opening the page
        // with every item already selected shows the cancel-all text.
        TitleBar.TextAction textAction = new TitleBar.TextAction(getSelectAllText()) {
            @Override
            public void a(View view) {
                // Flips the shared flag and then forces every item to it, so a tap while every item
                // is selected clears them all, and otherwise selects the rest.
                OPhoneSendFragment.pendingSelection.selected = !OPhoneSendFragment.pendingSelection.selected;
                // Only types 2, 4 and 5 touch a list; any other type just flips the flag. The list
                // for the current type must be non-null, or the loop throws.
                switch (type) {
                    case 2:
                        for (LocalAppInfo app : OPhoneSendFragment.pendingSelection.appList) {
                            app.selected = OPhoneSendFragment.pendingSelection.selected;
                        }
                        break;
                    case 4:
                        for (PicInfo picInfo : OPhoneSendFragment.pendingSelection.picList) {
                            picInfo.selected = OPhoneSendFragment.pendingSelection.selected;
                        }
                        break;
                    case 5:
                        for (MusicInfo musicInfo : OPhoneSendFragment.pendingSelection.musicList) {
                            musicInfo.selected = OPhoneSendFragment.pendingSelection.selected;
                        }
                        break;
                }

                TextView textView = (TextView) view;
                textView.setText(getSelectAllText());
                // The rows are copies, so they are rebuilt here to pick up the flags just written
                // into the source items.
                selectAdapter.loadItems();
            }
        };
        // The label view is kept in a field so row clicks can refresh the same text after the
        // selection count changes.
        selectAllView = (TextView) titleBar.a((textAction));

        // Apps and pictures use a four-column grid with spacing, and music uses a single-column
        // list. The spacing is only added when a context is available.
        switch (type){
            case 2:
                select_recyclerList.setLayoutManager(new XGridLayoutManager(select_recyclerList.getContext(), 4));
                if (getContext() != null) {
                    select_recyclerList.addItemDecoration(new SpacesItemDecoration(DensityUtils.b(getContext(), 5f)));
                }
                break;
            case 4:
                select_recyclerList.setLayoutManager(new XGridLayoutManager(select_recyclerList.getContext(), 4));
                if (getContext() != null) {
                    select_recyclerList.addItemDecoration(new SpacesItemDecoration(DensityUtils.b(getContext(), 5f)));
                }
                break;
            case 5:
                select_recyclerList.setLayoutManager(new XLinearLayoutManager(select_recyclerList.getContext()));
                break;
        }


        // Tells RecyclerView that adapter changes don't change its own size, so updates don't
        // trigger a new layout pass for it.
        select_recyclerList.setHasFixedSize(true);

        selectAdapter = new SelectListAdapter(type);
        select_recyclerList.setAdapter(selectAdapter);
        // Selections are already written into pendingSelection on each tap, so the button only has
        // to pop back, with no result to pass.
        select_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popToBack();
            }
        });

    }

    public String getSelectAllText(){
        return OPhoneSendFragment.pendingSelection.selected ? "全部取消" : "全部选中";
    }

    public void refreshList() {
        selectAdapter.loadItems();
    }


    /**
     * Adds the same spacing to all four sides of each item, so neighbours are 2 × spacing apart
     * and edges get one spacing. For example, a spacing of 10 leaves 20 between cells and 10 at
     * the list edge.
     */
    public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        public final int spacing;

        public SpacesItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing;
            outRect.top = spacing;
        }
    }

    @Override
    public void onResume() {
        // The title is chosen per type, and the list is reloaded each time the page returns. This
        // relies on initView having already created selectAdapter.
        super.onResume();

        switch (type){
            case 2:
                titleBar.u("软件");
                break;
            case 4:
                titleBar.u("图片");
                break;
            case 5:
                titleBar.u("音乐");
                break;
        }


        refreshList();

    }

    @Override
    public int getLayoutId() {
        return R.layout.huanji_fragment_sendselectinfo;
    }


    /**
     * Non-static so it can reach the fragment's type, selectAllView, context and label text. Its
     * own type comes from the fragment's type at creation, so both always agree.
     */
    public class SelectListAdapter extends BaseRecyclerAdapter<ListModel> {

        public int type;

        public SelectListAdapter(int type) {
            this.type = type;
        }

        @Override
        public int m(int viewType) {
            switch (type) {
                case 2:
                    return R.layout.item_app;
                case 4:
                    return R.layout.item_photo;
                default:
                    return R.layout.item_music;
            }
        }

        @Override
        public void e(@NonNull RecyclerViewHolder holder, int position, final ListModel model) {
            switch (type) {
                case 2:
                    holder.h(R.id.ivLogo, model.icon);
                    holder.j(R.id.tvName, model.name);
                    break;
                case 4:
                    String url = "content://media/external/file/" + model.data;
                    ImageLoader.d().a(holder.e(R.id.ivLogo), url);
                    break;
                case 5:
                    holder.j(R.id.tvName, model.name);
                    holder.j(R.id.tvSize, Formatter.formatFileSize(SendSelectInfoFragment.this.getContext(), model.data));
                    break;
            }

            if (model.selected) {
                holder.g(R.id.ivCheck, R.drawable.checkbox_on);
            } else {
                holder.g(R.id.ivCheck, R.drawable.checkbox_off);
            }

            // The handler captures this row's model and position. The position indexes the source
            // list directly, which holds only while that list keeps the order loadItems copied.
            holder.a(R.id.itemView, new View.OnClickListener() {

                @SuppressLint("NotifyDataSetChanged")
                @Override
                public void onClick(View v) {
                    // The row copy and the source item are both updated, so the checkbox can be
                    // redrawn without a reload while pendingSelection stays the place the send
                    // reads from.
                    model.selected = !model.selected;
                    int selectNum = 0;
                    switch (SendSelectInfoFragment.this.type) {
                        case 2:
                            OPhoneSendFragment.pendingSelection.appList.get(position).selected = model.selected;
                            for (LocalAppInfo app : OPhoneSendFragment.pendingSelection.appList) {
                                if (app.selected) {
                                    selectNum++;
                                }
                            }
                            break;
                        case 4:
                            OPhoneSendFragment.pendingSelection.picList.get(position).selected = model.selected;
                            for (PicInfo picInfo : OPhoneSendFragment.pendingSelection.picList) {
                                if (picInfo.selected) {
                                    selectNum++;
                                }
                            }
                            break;
                        case 5:
                            OPhoneSendFragment.pendingSelection.musicList.get(position).selected = model.selected;
                            for (MusicInfo musicInfo : OPhoneSendFragment.pendingSelection.musicList) {
                                if (musicInfo.selected) {
                                    selectNum++;
                                }
                            }
                            break;
                    }

                    // The shared flag is true only while every item is selected; for example, 1
                    // selected out of 20 gives false.
                    if (selectNum < getItemCount()) {
                        OPhoneSendFragment.pendingSelection.selected = false;
                    } else {
                        OPhoneSendFragment.pendingSelection.selected = true;

                    }
                    selectAllView.setText(getSelectAllText());
                    // Redraws every row so the tapped row's checkbox reflects its new flag.
                    notifyDataSetChanged();
                }
            });


        }


        @SuppressLint("NotifyDataSetChanged")
        public void loadItems() {
            this.a.clear();
            switch (type) {
                case 2:
                    for (LocalAppInfo app : OPhoneSendFragment.pendingSelection.appList) {
                        ListModel model = new ListModel();
                        model.name = app.packageName;
                        model.icon = app.icon;
                        model.selected = app.selected;
                        this.a.add(model);
                    }
                    break;
                case 4:
                    for (PicInfo picInfo : OPhoneSendFragment.pendingSelection.picList) {
                        ListModel model = new ListModel();
                        model.data = picInfo.id;
                        model.selected = picInfo.selected;
                        this.a.add(model);
                    }
                    break;
                case 5:
                    for (MusicInfo musicInfo : OPhoneSendFragment.pendingSelection.musicList) {
                        ListModel model = new ListModel();
                        model.name = musicInfo.title;
                        model.data = musicInfo.size;
                        model.selected = musicInfo.selected;
                        this.a.add(model);
                    }
                    break;
            }
            notifyDataSetChanged();
        }
    }

}
