/*
 * A RelativeLayout for a "mine" page, made of a user header, a VIP card and a settings list built
 * from resource arrays. The constructor inflates the layout, wires clicks, registers three
 * login-related listeners plus an observer on the VIP LiveData, calls refreshLayout, and only then
 * fills the list data. Every login, exit or logout callback runs refreshLayout again. That rereads
 * user info, asks VipInfoManager to load VIP info and decides whether the VIP card shows.
 * Detaching removes all four registrations and a later attach re-adds them. Subclasses can hide
 * list items or handle unmatched item clicks.
 */
package com.pridelor.libbase.scafflibbase.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.CornerFamily;
import com.pridelor.libbase.AppConfigViewModel;
import com.pridelor.libbase.R;
import com.pridelor.libbase.appbase.ui.web.BrowserActivity;
import com.pridelor.libbase.libvipinfo.VipInfoManager;
import com.pridelor.libbase.libvipinfo.http.entity.VipInfoEntity;
import com.pridelor.libbase.login.LoginActivity;
import com.pridelor.libbase.login.LoginExitManager;
import com.pridelor.libbase.login.LoginListenerManager;
import com.pridelor.libbase.login.LogoutAccountManager;
import com.pridelor.libbase.login.UserInfoManager;
import com.pridelor.libbase.login.adapter.LoginListener;
import com.pridelor.libbase.login.http.entity.bean.UserInfoBean;
import com.pridelor.libbase.paylibrary.VipPayHelper;
import com.pridelor.libbase.qlog.Logger;
import com.pridelor.libbase.scafflibbase.ui.about.AboutActivity;
import com.pridelor.libbase.scafflibbase.ui.userinfo.UserInfoActivity;
import com.pridelor.libbase.ui.setting.bean.SettingItemBean;
import com.pridelor.libbase.utils.DeviceUtils;
import com.pridelor.libbase.utils.MarketUtils;
import com.pridelor.libbase.utils.SystemUiUtils;

import java.util.ArrayList;
import java.util.List;

import qcom.common.review.ReviewHelper;

public class MineContainerView extends RelativeLayout {

    private static final String TAG = "MineContainerView";
    private Context mContext;
    private ShapeableImageView mIvUserIconView;
    private TextView mTvUserName;
    private View iv_head_right;

    private RecyclerView mRvList;
    private MineListAdapter mMineListAdapter;
    /**
     * Read directly by the adapter; filled once by initData, after the adapter is attached but
     * before RecyclerView first lays out, so no change notification is made.
     */
    private List<SettingItemBean> mMineListData = new ArrayList<>();
    /**
     * Recomputed on each refreshUserInfo; while true, both the header click and the VIP card click
     * return without doing anything.
     */
    private boolean isHideLogin;
    /**
     * Passed as the second argument to isHideItem on every bind.
     */
    private String mHidesSwitch;
    /**
     * Substring searched in AppConfigViewModel.hideMyLogin; for example a value of "login,vip"
     * contains it, so login is hidden.
     */
    private String HIDE_MY_LOGIN = "login";
    private LoginListener mLoginListener;
    private LogoutAccountManager.LogoutAccountListener mLogoutAccountListener;
    private LoginExitManager.LoginExitListener mLoginExitListener;
    private ImageView mIvVipBackground;
    private TextView mTvVipTitle;
    private TextView mTvVipHint;
    private TextView mTvVipMore;
    private ConstraintLayout mClVipContainer;
    /**
     * Kept in a field so the same observer instance can be removed on detach and re-added on
     * attach.
     */
    private Observer<VipInfoEntity> mVipInfoChangeOberver;
    /**
     * True between a detach and the next attach; because it starts false, the first attach does
     * not register a second time on top of the constructor's registration.
     */
    private boolean mListenersRemoved;

    public MineContainerView(Context context) {
        this(context, null);
    }

    public MineContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
        initData();
    }

    /**
     * Pairs the icon array with the title array by index; the loop length comes from the icon
     * array, so the title array needs at least that many entries or items[i] throws.
     */
    private void initData() {
        // 初始化数据
        mMineListData.clear();
        TypedArray iconRes = mContext.getResources().obtainTypedArray(R.array.array_set_item_icon);
        // Read only for its length; the actual resource ids come from the TypedArray above.
        int[] icons = mContext.getResources().getIntArray(R.array.array_set_item_icon);
        String[] items = mContext.getResources().getStringArray(R.array.array_set_item_title);
        for (int i = 0; i < icons.length; i++) {
            SettingItemBean bean = new SettingItemBean();
            // Falls back to ic_set_about when entry i is not a resource reference.
            int resourceId = iconRes.getResourceId(i, R.mipmap.ic_set_about);
            bean.setIconRes(resourceId);
            bean.setTitle(items[i]);
            mMineListData.add(bean);
        }
        // The TypedArray must be recycled after the last getResourceId call.
        iconRes.recycle();
    }

    /**
     * Finds every view before initRecyclerView, the click setup and the listeners run, and before
     * refreshLayout reads those views.
     */
    private void initView() {
        LayoutInflater.from(mContext).inflate(com.pridelor.libbase.scafflibbase.R.layout.qnet_scaff_mine_container_view, this, true);
        mIvUserIconView = findViewById(com.pridelor.libbase.scafflibbase.R.id.iv_user_icon);
        mTvUserName = findViewById(com.pridelor.libbase.scafflibbase.R.id.tv_user_name);
        iv_head_right = findViewById(com.pridelor.libbase.scafflibbase.R.id.iv_head_right);
        mRvList = findViewById(com.pridelor.libbase.scafflibbase.R.id.rv_mine_item_list);
        mClVipContainer = findViewById(com.pridelor.libbase.scafflibbase.R.id.csl_vip);
        mIvVipBackground = findViewById(com.pridelor.libbase.scafflibbase.R.id.iv_vip_background);
        mTvVipTitle = findViewById(com.pridelor.libbase.scafflibbase.R.id.tv_vip_title);
        mTvVipHint = findViewById(com.pridelor.libbase.scafflibbase.R.id.tv_vip_sub_title);
        mTvVipMore = findViewById(com.pridelor.libbase.scafflibbase.R.id.tv_more_bt);
        //设置圆角
        mIvUserIconView.setShapeAppearanceModel(
                mIvUserIconView.getShapeAppearanceModel().toBuilder()
                        .setAllCorners(CornerFamily.ROUNDED, SystemUiUtils.dpToPx(mContext, 62.0F) / 2)
                        .build());
        initRecyclerView();
        initLoginClick();
        initLoginListener();
        refreshLayout();
    }

    private void initLoginListener() {
        // Null values are ignored, leaving the card showing its previous content.
        mVipInfoChangeOberver = vipInfoEntity -> {
            if (vipInfoEntity == null) {
                return;
            }
            if(vipInfoEntity == null){
                return;
            }
            // The isVip flag drives the selected state of the background, title, hint and button,
            // and picks one of two button strings.
            mIvVipBackground.setSelected(vipInfoEntity.isVip);
            mTvVipTitle.setText(vipInfoEntity.title);
            mTvVipTitle.setSelected(vipInfoEntity.isVip);
            mTvVipHint.setText(vipInfoEntity.slogan);
            mTvVipHint.setSelected(vipInfoEntity.isVip);
            mTvVipMore.setText(vipInfoEntity.isVip ? getResources().getString(com.pridelor.libbase.scafflibbase.R.string.my_vip_container_more_text_selected) : getResources().getString(com.pridelor.libbase.scafflibbase.R.string.my_vip_container_more_text_unselected));
            mTvVipMore.setSelected(vipInfoEntity.isVip);
        };
        // observeForever is not tied to a lifecycle, so the observer stays active until
        // removeObserver in onDetachedFromWindow.
        VipInfoManager.getInstance().getVipInfoLiveData().observeForever(mVipInfoChangeOberver);
        mLoginListener = new LoginListener() {
            @Override
            public void onLoginChanged(String type) {
                // The login type is ignored; any login change refreshes the whole layout,
                // including another VIP load.
                refreshLayout();
            }

        };
        LoginListenerManager.getInstance().addListener(mLoginListener);
        mLoginExitListener = () -> refreshLayout();
        LoginExitManager.getInstance().addListener(mLoginExitListener);
        mLogoutAccountListener = () -> refreshLayout();
        LogoutAccountManager.getInstance().addListener(mLogoutAccountListener);
    }

    /**
     * Both handlers check isHideLogin as set by the last refreshUserInfo call, not the current
     * config.
     */
    private void initLoginClick() {
        //登录视图点击事件
        findViewById(com.pridelor.libbase.scafflibbase.R.id.layout_login_view_container).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isHideLogin) {
                    return;
                }
                // Logged-in users open UserInfoActivity; otherwise LoginActivity opens with the
                // type "login".
                if (UserInfoManager.getInstance().isLogin()) {
                    Logger.logDebug(TAG, "登录状态点击 , 进入用户页面");
                    UserInfoActivity.start(mContext);
                } else {
                    Logger.logDebug(TAG, "未登录状态点击 ,弹出登录dialog");
                    LoginActivity.start(mContext, "login");
                }
            }
        });
        findViewById(com.pridelor.libbase.scafflibbase.R.id.csl_vip).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isHideLogin) {
                    return;
                }
                Logger.logDebug(TAG, "onVipClick");
                // A new VipPayHelper is created for each click.
                new VipPayHelper().startVipPay(mContext);
            }
        });
    }

    /**
     * User info is applied synchronously. The VIP card's text is not set here; it changes only
     * when the VIP LiveData observer fires. Card visibility is decided last.
     */
    public void refreshLayout() {
        refreshUserInfo();
        refreshVipInfo();
        refreshVipIsOpen();
    }

    private void initRecyclerView() {

        mRvList.setLayoutManager(new LinearLayoutManager(mContext));

        mMineListAdapter = new MineListAdapter();
        mRvList.setAdapter(mMineListAdapter);
    }


    /**
     * 更新vip 信息
     */
    public void refreshVipInfo() {
        // Only triggers a load; its outcome reaches the card through mVipInfoChangeOberver.
        VipInfoManager.getInstance().loadVipInfo();

    }

    /**
     * 刷新vip 是否打开
     */
    public void refreshVipIsOpen() {

        // Uses the same isOpenLoginVip flag that hides login in refreshUserInfo; when that flag is
        // false or the device is limited, the card is gone whatever the pay helper reports.
        if (DeviceUtils.isLimitedDevice(mContext) || !getResources().getBoolean(com.pridelor.libbase.scafflibbase.R.bool.isOpenLoginVip)) {
            mClVipContainer.setVisibility(View.GONE);
        } else {
            mClVipContainer.setVisibility(new VipPayHelper().isVipPayAvailable() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 刷新用户信息
     */
    public void refreshUserInfo() {
        // Writes "" back into the shared static field, so the contains check below cannot hit null
        // and finds no "login" in it.
        if (AppConfigViewModel.hideMyLogin == null) {
            AppConfigViewModel.hideMyLogin = "";
        }
        // Login is hidden when the config names it or when the login/VIP resource flag is off.
        isHideLogin = AppConfigViewModel.hideMyLogin.contains(HIDE_MY_LOGIN) || !getResources().getBoolean(com.pridelor.libbase.scafflibbase.R.bool.isOpenLoginVip);
        mIvUserIconView.setEnabled(!isHideLogin);
        mTvUserName.setEnabled(!isHideLogin);
        UserInfoBean userInfoBean = UserInfoManager.getInstance().getUserInfo();
        // When getUserInfo returns null, the header keeps whatever it showed before.
        if (userInfoBean != null) {
            if (!isHideLogin) {
                if (userInfoBean.isLogin()) {
                    // An empty icon URL or name leaves the previous avatar, or the previous name
                    // and arrow visibility, unchanged.
                    if (!TextUtils.isEmpty(userInfoBean.getIconUrl())) {
                        Glide.with(mIvUserIconView.getContext()).load(userInfoBean.getIconUrl()).into(mIvUserIconView);
                    }
                    if (!TextUtils.isEmpty(userInfoBean.getUserName())) {
                        mTvUserName.setText(userInfoBean.getUserName());
                        iv_head_right.setVisibility(VISIBLE);
                    }
                } else {
                    // Logged out: login prompt, default avatar, and no arrow.
                    mTvUserName.setText(getResources().getString(com.pridelor.libbase.scafflibbase.R.string.my_top_login_title));
                    mIvUserIconView.setImageResource(com.pridelor.libbase.scafflibbase.R.mipmap.ic_avatar);
                    iv_head_right.setVisibility(GONE);
                }
            } else {
                // Login hidden: a welcome text and default avatar, with the arrow hidden,
                // regardless of login state.
                mTvUserName.setText(getResources().getString(com.pridelor.libbase.scafflibbase.R.string.text_welcome_use));
                mIvUserIconView.setImageResource(com.pridelor.libbase.scafflibbase.R.mipmap.ic_avatar);

                iv_head_right.setVisibility(GONE);
            }

        }
    }

    /**************
     * RecyclerView Adapter
     ****************/

    public class MineListAdapter extends RecyclerView.Adapter {


        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The cast holds because createMineViewHolder is the only source of holders for this
            // adapter.
            bindItem((MineListViewHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createMineViewHolder(parent, viewType);
        }

        public MineListViewHolder createMineViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches item views itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(com.pridelor.libbase.scafflibbase.R.layout.qnet_scaff_mine_list_item, parent, false);
            return new MineListViewHolder(itemView);
        }

        public void bindItem(MineListViewHolder holder, int position) {
            // A position past the list end returns early, leaving the holder's views as they were
            // from a previous bind.
            if (mMineListData == null || mMineListData.size() <= position) {
                return;
            }
            SettingItemBean settingItemBean = mMineListData.get(position);
            String title = settingItemBean.getTitle();

            // A value of 2 hides every divider; any other value lets isHideItem decide per item.
            if (mContext.getResources().getInteger(com.pridelor.libbase.scafflibbase.R.integer.set_divider_small_visible) == 2) {
                //设置项 分割线 短 ，不显示
                holder.bottomLine.setVisibility(GONE);
            } else {
                //根据设置，设置分割线显示 可见 或者 不可见
                holder.bottomLine.setVisibility(isHideItem(title, mHidesSwitch) ? GONE : VISIBLE);
            }
            // Hidden items also get a transparent divider color, so a divider made visible again
            // on a rebind shows no line.
            holder.bottomLine.setBackgroundColor(isHideItem(title, mHidesSwitch) ? getResources().getColor(R.color.transparent) : getResources().getColor(R.color.color_set_item_line_background));

            holder.iconView.setImageResource(settingItemBean.getIconRes());
            /*是否隐藏item*/
            holder.rootLayout.setVisibility(isHideItem(title, mHidesSwitch) ? GONE : VISIBLE);
            // The tip is shown only on the item whose title equals the save_route string.
            holder.tipView.setVisibility(mContext.getString(R.string.save_route).equals(title) ? VISIBLE : GONE);
            holder.titleView.setText(title);
            // Dispatch compares the item title with four string resources; any title that matches
            // none goes to itemOnClick.
            holder.rootLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getResources().getString(R.string.my_evaluate).equals(title)) {
                        if (mContext instanceof Activity) {
                            // An Activity context gets the in-app review request; any other
                            // context opens the app market instead.
                            ReviewHelper.requestReview((Activity) mContext);
                        } else {
                            // 去好评
                            MarketUtils.getInstance().openMarket(mContext);
                        }
                    } else if (getResources().getString(R.string.my_join_qq).equals(title)) {
                        //加入QQ群
                        joinQQGroup();
                    } else if (getResources().getString(R.string.text_about).equals(title)) {
                        //关于
                        AboutActivity.start(mContext);
                    } else if (getResources().getString(R.string.my_feedback).equals(title)) {
                        //意见反馈
                        BrowserActivity.start(BrowserActivity.TYPE_FEEDBACK, mContext);
                    } else {
                        itemOnClick(title);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Matches the range checked in bindItem, so binding never reads past the list.
            return mMineListData == null ? 0 : mMineListData.size();
        }


        /**
         * Views are looked up once per holder and reused on every bind.
         */
        class MineListViewHolder extends RecyclerView.ViewHolder {
            public final ConstraintLayout rootLayout;
            public final AppCompatImageView iconView;
            public final TextView titleView;
            private final View bottomLine;
            private final TextView tipView;
            private final AppCompatImageView arrowView;

            public MineListViewHolder(@NonNull View itemView) {
                super(itemView);
                rootLayout = itemView.findViewById(com.pridelor.libbase.scafflibbase.R.id.layout);
                iconView = itemView.findViewById(com.pridelor.libbase.scafflibbase.R.id.iv_icon);
                titleView = itemView.findViewById(com.pridelor.libbase.scafflibbase.R.id.tv_route_title);
                tipView = itemView.findViewById(com.pridelor.libbase.scafflibbase.R.id.tv_tip);
                arrowView = itemView.findViewById(com.pridelor.libbase.scafflibbase.R.id.iv_arrow);
                bottomLine = itemView.findViewById(com.pridelor.libbase.scafflibbase.R.id.view_bottom_line);
            }
        }
    }

    /**
     * The base version hides nothing; subclasses can override it to hide items using the title and
     * mHidesSwitch.
     */
    protected boolean isHideItem(String MineListItemTitle, String hiddenTitle) {
        return false;
    }

    /**
     * Receives every clicked title not handled by the four built-in entries; it does nothing here.
     */
    protected void itemOnClick(String title) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-registers only after a detach; the first attach relies on the constructor's
        // registration.
        if (mListenersRemoved) {
            mListenersRemoved = false;
            LoginListenerManager.getInstance().addListener(mLoginListener);
            LoginExitManager.getInstance().addListener(mLoginExitListener);
            LogoutAccountManager.getInstance().addListener(mLogoutAccountListener);
            // On re-observing, LiveData delivers its latest value if one is set, so the VIP card
            // catches up with changes made while detached.
            VipInfoManager.getInstance().getVipInfoLiveData().observeForever(mVipInfoChangeOberver);
            // Only user info is reread; this path makes no new VIP load.
            refreshUserInfo();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registrations in initLoginListener. They are re-added in
        // onAttachedToWindow if the view is attached again.
        mListenersRemoved = true;
        LoginListenerManager.getInstance().removeListener(mLoginListener);
        LoginExitManager.getInstance().removeListener(mLoginExitListener);
        LogoutAccountManager.getInstance().removeListener(mLogoutAccountListener);
        VipInfoManager.getInstance().getVipInfoLiveData().removeObserver(mVipInfoChangeOberver);
    }

    /**
     * Builds an implicit intent carrying only the URI from join_qq_link, with no action set.
     */
    private void joinQQGroup() {
        Intent intent = new Intent();
        Uri uri = Uri.parse(mContext.getResources().getString(R.string.join_qq_link));
        intent.setData(uri);
        try {
            // When no installed app handles the URI, startActivity throws; the exception is caught
            // and ignored, so the click does nothing.
            mContext.startActivity(intent);
        } catch (Exception exception) {
            // 未安装手Q或安装的版本不支持
        }
    }
}
