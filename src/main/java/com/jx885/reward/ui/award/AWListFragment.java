/*
 * Shows the award records as a list grouped by month, with per-row preview, share, edit and delete
 * actions, and loads the template data those actions need. Records arrive either from the fragment
 * arguments or from the award list request. Once records are shown, the template request runs and,
 * on success, triggers the template background request, which fills templateBgMap and rebinds the
 * rows so thumbnails appear. Every request goes through request(id), doInBackground and
 * onSuccess/onFailure, keyed by the API_* ids. Deleting a record removes it locally,
 * and if the list becomes empty, event 43 is posted so the host activity shows its help page.
 */
package com.jx885.reward.ui.award;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jx885.library.dialog.PLDialog;
import com.jx885.library.dialog.PLDialogLoad;
import com.jx885.library.http.network.HttpException;
import com.jx885.library.http.response.BaseResponse;
import com.jx885.library.util.Common;
import com.jx885.library.util.EnumShareFlag;
import com.jx885.library.util.UtilTime;
import com.jx885.library.util.UtilToast;
import com.jx885.library.view.BaseFragment;
import com.jx885.reward.R;
import com.jx885.reward.common.DataSynEvent;
import com.jx885.reward.http.AwardAction;
import com.jx885.reward.http.JavaDictionaryAction;
import com.jx885.reward.http.response.AWListResponse;
import com.jx885.reward.http.response2.GetAWTemplateResponse;
import com.jx885.reward.model.BeanAW;
import com.jx885.reward.model.BeanAWTemplate;
import com.jx885.reward.model.BeanAWTemplateBg;
import com.jx885.reward.model.BeanAWTemplateCommon;
import com.jx885.reward.storage.UserPreferences;
import com.jx885.reward.ui.view.DialogShare;
import com.pengl.PLRecyclerView.AbstractAdapter;
import com.pengl.PLRecyclerView.AbstractViewHolder;
import com.pengl.PLRecyclerView.PLLinearLayoutManager;
import com.pengl.PLRecyclerView.PLRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 获奖记录 界面
 */
public class AWListFragment extends BaseFragment {

    private AWListAdapter mAdapter;
    /**
     * Id of the record being deleted. It is set on the UI thread just before
     * request(API_AWARD_DEL) and read by doInBackground, and it holds one id at a time.
     */
    private int delPositionId;
    private BeanAWTemplate mBeanAWTemplate;
    /**
     * Common template settings such as the URL prefix and image path. This stays null until
     * API_AW_TEMPLATE succeeds; the row click, share and thumbnail code only read it once
     * templateBgMap has an entry, which can only happen after that success.
     */
    private BeanAWTemplateCommon TemplateCommon;

    private final int API_AWARD = 8;
    private final int API_AWARD_DEL = 18;

    private final int API_AW_TEMPLATE = 28;
    private final int API_AW_TEMPLATE_BG = 38;


    /**
     * key：背景id
     * value：模板背景
     */
    private HashMap<Integer, BeanAWTemplateBg> templateBgMap = new HashMap<>();

    /**
     * Guards refresh against overlapping list requests; it is cleared in both onSuccess and
     * onFailure for API_AWARD.
     */
    private boolean isApiGetIng = false; // 标记是否在请求中

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle == null) {
            refresh();
        } else {
            // A list passed in by AWListActivity is shown directly; only a missing or empty one
            // causes a network fetch.
            ArrayList<BeanAW> list = (ArrayList<BeanAW>) bundle.getSerializable("data");
            if (list == null || list.size() == 0) {
                refresh();
            } else {
                mAdapter.addAll(list);
                // 判断是否有获取的模板信息
                if (templateBgMap == null || templateBgMap.size() == 0) {
                    request(API_AW_TEMPLATE);
                }
            }
        }
    }

    private View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.aw_fragment_list, null);
        PLRecyclerView pl_recycler = view.findViewById(R.id.recycler);
        mAdapter = new AWListAdapter();
        pl_recycler.setLayoutManager(new PLLinearLayoutManager(mContext));
        pl_recycler.setAdapterWithLoading(mAdapter);
        // Pull-to-refresh goes through refresh so the in-flight guard applies.
        pl_recycler.setRefreshListener(this::refresh);
        View fab = view.findViewById(R.id.aw_btn_add_fab);
        fab.setOnClickListener(v -> AWCreateActivity.startCreate(mContext));

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments the add button keeps its layout visibility; with arguments it
            // defaults to visible.
            boolean isShowAdd = bundle.getBoolean("isShowAdd", true);
            fab.setVisibility(isShowAdd ? View.VISIBLE : View.GONE);
        }
        return view;
    }

    public void refresh() {
        if (isApiGetIng) {
            // A second refresh while a list request is pending only shows a toast; it is not
            // queued.
            UtilToast.show("请稍候...");
        } else {
            isApiGetIng = true;
            request(API_AWARD);
        }
    }

    /**
     * 删除某一项
     */
    private void delAward(int position) {
        PLDialog dialog = new PLDialog(getActivity());
        dialog.setData("删除", "您确定要删除这条记录吗？", "取消", "删除");
        dialog.setCallBack(new PLDialog.PLDialogCallBack() {

            @Override
            public void onClickRight() {
                // The loading dialog stays up until the delete response arrives in onSuccess,
                // which dismisses it.
                PLDialogLoad.show(mContext);
                // The record id, not the position, is kept, so removePosition matches by id when
                // the response comes back.
                delPositionId = mAdapter.get(position).getId();
                request(API_AWARD_DEL);
            }

            @Override
            public void onClickLeft() {
            }
        });
        dialog.show();
    }

    /**
     * 删除记录返回后，在本地更新列表（id相同才删除）
     */
    private void removePosition() {
        ArrayList<BeanAW> list = (ArrayList<BeanAW>) mAdapter.getData();
        // Walking backwards keeps the indices of unvisited items stable while removing. Every
        // entry with the matching id is removed, so duplicates go too.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getId() == delPositionId) {
                mAdapter.remove(i);
            }
        }
        mAdapter.notifyDataSetChanged();
        // When the last record is gone, the empty view is shown and event 43 tells AWListActivity
        // to swap in the help page, which also drops its reference to this fragment.
        if (mAdapter.getDataSize() == 0) {
            mAdapter.showEmpty();
            EventBus.getDefault().post(new DataSynEvent(DataSynEvent.AW_SHOW_HELP));
        }
    }

    @Override
    public Object doInBackground(int id, String param) throws HttpException {
        if (id == API_AWARD) {
            return AwardAction.AWGetAwardList();
        } else if (id == API_AWARD_DEL) {
            return AwardAction.AWDelAward(delPositionId);
        } else if (id == API_AW_TEMPLATE) {//获奖模板信息
            return JavaDictionaryAction.getDictAward();
        } else if (id == API_AW_TEMPLATE_BG) {//获奖模板背景信息
            return JavaDictionaryAction.getDictAwardTemplate();
        }
        return super.doInBackground(id, param);
    }

    @Override
    public void onSuccess(int id, Object s) {
        if (id == API_AWARD) {
            //获奖列表
            AWListResponse response = (AWListResponse) s;
            // The adapter is cleared before the response is checked, so a failed or empty reload
            // shows the empty view rather than stale rows.
            mAdapter.clear();
            if (response.isSuccess()) {
                ArrayList<BeanAW> list = (ArrayList<BeanAW>) response.getDatas();
                if (list != null && list.size() > 0) {
                    mAdapter.addAll(list);
                    // 判断是否有获取的模板信息
                    if (templateBgMap == null || templateBgMap.size() == 0) {
                        request(API_AW_TEMPLATE);
                    }
                } else {
                    mAdapter.showEmpty();
                }
            } else {
                mAdapter.showEmpty();
            }
            isApiGetIng = false;
        } else if (id == API_AWARD_DEL) {
            //删除记录
            PLDialogLoad.dismiss(mContext);
            BaseResponse response = (BaseResponse) s;
            if (response.isSuccess()) {
                removePosition();
            } else {
                UtilToast.show(response.getErrInfo());
            }
        } else if (id == API_AW_TEMPLATE) {
            //获取模板信息
            GetAWTemplateResponse template = (GetAWTemplateResponse) s;
            if (template.isSucc()) {
                // Both template requests are decoded as GetAWTemplateResponse. The first supplies
                // the common settings and then chains the background request.
                mBeanAWTemplate = template.getData();
                TemplateCommon = mBeanAWTemplate.getCommon();
                // 获取背景图
                request(API_AW_TEMPLATE_BG);
            }
        } else if (id == API_AW_TEMPLATE_BG) {
            //获取模板背景信息
            GetAWTemplateResponse templateBeanBaseResponse = (GetAWTemplateResponse) s;
            if (templateBeanBaseResponse.isSucc()) {
                List<BeanAWTemplateBg> list = templateBeanBaseResponse
                        .getData().getTemplate().getAWTemplate();
                if (list != null && list.size() > 0) {
                    // A fresh map replaces the old one only when the background list is non-empty.
                    // Entries are keyed by background id, and a later duplicate id overwrites an
                    // earlier one. The rows are then rebound so thumbnails and click actions pick
                    // up the map.
                    templateBgMap = new HashMap<>();
                    for (BeanAWTemplateBg beanBg : list) {
                        templateBgMap.put(beanBg.getId(), beanBg);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        }

        super.onSuccess(id, s);
    }

    @Override
    public void onFailure(int id, int errType, Object err) {
        if (id == API_AWARD) {
            // A failed list request shows the empty state and releases the refresh guard.
            mAdapter.showEmpty();
            isApiGetIng = false;
        }
        super.onFailure(id, errType, err);
    }

    private class AWListAdapter extends AbstractAdapter<BeanAW, AWListViewHolder> {
        @Override
        protected AWListViewHolder onNewCreateViewHolder(ViewGroup parent, int viewType) {
            return new AWListViewHolder(parent);
        }

        @Override
        protected void onNewBindViewHolder(AWListViewHolder holder, int position) {
            final BeanAW beanAW = get(position);
            holder.setData(get(position));
            holder.layout.setOnClickListener( view -> {
                // A row opens the preview only when its template id has a background in the map.
                // Before the template requests finish, or for an unknown template, the click does
                // nothing.
                if (templateBgMap.containsKey(beanAW.getTemplate())) {
                    AWReviewRealActivity.start(getActivity(), beanAW, TemplateCommon,
                            templateBgMap.get(beanAW.getTemplate()));
                }
            });
            holder.btnShare.setOnClickListener(view -> share(get(position)));
            holder.btnEdit.setOnClickListener(view -> editAward(get(position)));
            holder.btnDelete.setOnClickListener(view -> delAward(position));

            // A month header appears on the first row and on any row whose createTime starts with
            // different first seven characters than the previous row's. For example, rows 0, 1 and
            // 2 with prefixes A, A and B show headers on rows 0 and 2. createTime needs at least
            // seven characters here.
            if (position == 0) {
                holder.layout_head.setVisibility(View.VISIBLE);
            } else {
                String oldMonth = get(position - 1).getCreateTime()
                        .substring(0, 7);
                String newMonth = get(position).getCreateTime().substring(0, 7);
                if (TextUtils.equals(oldMonth, newMonth)) {
                    holder.layout_head.setVisibility(View.GONE);
                } else {
                    holder.layout_head.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private class AWListViewHolder extends AbstractViewHolder<BeanAW> {
        private View layout;
        private View layout_head;
        private TextView month;
        private ImageView templateBg;
        private TextView content;
        private Button btnEdit;
        private Button btnShare;
        private Button btnDelete;

        private int imageW, imageH;

        private AWListViewHolder(ViewGroup parent) {
            super(parent, R.layout.aw_listview);
            layout = itemView.findViewById(R.id.layout);
            layout_head = itemView.findViewById(R.id.layout_head);
            month = itemView.findViewById(R.id.month);
            templateBg = itemView.findViewById(R.id.photoview);

            content = itemView.findViewById(R.id.content);
            btnEdit = itemView.findViewById(R.id.btn_edit);
            btnShare = itemView.findViewById(R.id.btn_share);
            btnDelete = itemView.findViewById(R.id.btn_delete);

            // imageW starts at zero in every new holder, so each holder computes the getPixels(96)
            // by getPixels(64) size it passes to Glide's override.
            if (imageW == 0) {
                imageW = Common.getPixels(96);
                imageH = Common.getPixels(64);
            }
        }

        @Override
        public void setData(BeanAW beanAW) {
            month.setText(UtilTime.getMonth(beanAW.getCreateTime()));

            // 加载模板背景图
            if (templateBgMap != null && templateBgMap.containsKey(beanAW.getTemplate())) {
                BeanAWTemplateBg bg = templateBgMap.get(beanAW.getTemplate());
                if (bg != null) {
                    Glide.with(templateBg.getContext())
                            .load(TemplateCommon.getImageOSSPath() + bg.getSmallimg())
                            .error(R.mipmap.ic_logo_4_3)
                            .override(imageW, imageH)
                            .centerCrop().dontAnimate().into(templateBg);
                } else {
                    templateBg.setImageResource(R.drawable.trans);
                }
            } else {
                templateBg.setImageResource(R.drawable.trans);
            }

            // Full-width commas and enumeration commas in the name are changed to ASCII commas
            // before the name is placed into the HTML text.
            String name = beanAW.getName().replace("，", ",").replace("、", ",");//获奖人姓名
            String subject = Common.doNullStr(beanAW.getSubject());//考试科目
            String color16 = getResources().getColor(R.color.text_333) + "";
            String color = getResources().getColor(R.color.text_333) + "";

            content.setText(Html.fromHtml("恭喜 <font color=\"" + color16 + "\">" + name +
                    "</font> 通过了 <font color=\"" + color + "\">" + subject + "</font> 考试"));
        }
    }

    /**
     * 分享获奖记录
     */
    private void share(BeanAW beanAW) {
        // Sharing silently does nothing until the record's template background is known; a key
        // mapped to null shows an error toast instead.
        if (templateBgMap == null || !templateBgMap.containsKey(beanAW.getTemplate())) {
            return;
        }

        BeanAWTemplateBg beanAWTemplateBg = templateBgMap.get(beanAW.getTemplate());
        if (beanAWTemplateBg == null) {
            UtilToast.showErr("分享失败");
            return;
        }
        String title = "恭喜" + beanAW.getName() + "同学，通过了" + beanAW.getSubject() + "考试";

        // The share link is built by plain concatenation: URL prefix, the background's share
        // address, the record id, then the coachId parameter taken from UserPreferences.
        String shareAddress = TemplateCommon.getUrlPrefix()
                + beanAWTemplateBg.getShareAddress() + beanAW.getId() + "&coachId=" + UserPreferences.getUserId();
        String shareImage = TemplateCommon.getImageOSSPath() + beanAWTemplateBg.getSmallimg();

        Log.v("info", "分享的url------->" + shareAddress);
        DialogShare dialog = new DialogShare(getActivity());
        dialog.setCustomFlag(EnumShareFlag.AW);
        dialog.setData(title, title, shareAddress, shareImage);
        dialog.show();
    }

    /**
     * 编辑获奖记录
     */
    private void editAward(BeanAW beanAW) {
        // Editing always opens, passing a null background when the template is not in the map.
        // mBeanAWTemplate is null until the template request succeeds.
        if (templateBgMap == null || !templateBgMap.containsKey(beanAW.getTemplate())) {
            AWCreateActivity.startEdit(getActivity(), beanAW, mBeanAWTemplate, null);
            return;
        }

        AWCreateActivity.startEdit(getActivity(), beanAW, mBeanAWTemplate,
                templateBgMap.get(beanAW.getTemplate()));
    }


}
