/*
 * Builds the paged subscription screen. Each position's entry in itemTypes picks its page: type 0
 * inflates the plan page and any other type inflates the FAQ page, and both are sized to the given
 * width and height. The plan page shows monthly and yearly prices from PurchaseHelper, lets the
 * user pick a plan, and reports picks and button taps to a PayActionListener. The FAQ page shows
 * three title and description pairs, plus a list of three numbered questions built once in the
 * constructor. selectedPlan is shared between the plan cards and the pay button. faqHeight is
 * measured after the FAQ list lays out and then fed back into that list's rows.
 */
package sports.physical.fitness.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalor.explore.util.LocaleHelper;

import java.util.ArrayList;

import sports.physical.fitness.R;
import sports.physical.fitness.dialog.weightsetdialog.DensityUtils;
import sports.physical.fitness.model.ExerciseData;
import sports.physical.fitness.utils.PurchaseHelper;
import sports.physical.fitness.utils.RemoteConfigHelper;
import sports.physical.fitness.view.LinearLayoutForListView;
import sports.physical.fitness.widget.list.ListAdapter;
import sports.physical.fitness.widget.list.ViewHolder;

public class PayPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Filled by initFaq with three entries. It reuses ExerciseData, with id as the shown number,
     * name as the title and detail as the description.
     */
    private ArrayList<ExerciseData> faqItems = new ArrayList();

    /**
     * Created once in initFaq. It is attached to the FAQ page's list on every bind, and attached
     * again after that list is laid out.
     */
    private ListAdapter<ExerciseData> faqAdapter;

    private Context context;

    /**
     * Measured height of the FAQ list in pixels. It stays 0 until the posted runnable in
     * onBindViewHolder reads it, and while it is 0 the rows keep their layout's own height.
     */
    private int faqHeight;

    /**
     * One view type per page; its size is the item count.
     */
    private ArrayList<Integer> itemTypes;

    /**
     * Pixel size forced onto every inflated page, replacing the size the layout's params carried.
     */
    private int itemWidth;
    private int itemHeight;

    /**
     * 0 means the yearly plan, which is the starting value, and 1 means the monthly plan. The pay
     * button reads it to decide which listener call to make.
     */
    private int selectedPlan;

    private PayActionListener listener;

    /**
     * Read once from remote config when the adapter is built. It decides whether the plan page
     * shows the button that finishes the host Activity.
     */
    private boolean showCloseButton = false;

    public PayPageAdapter(Context context, ArrayList<Integer> itemTypes, int itemWidth, int itemHeight, PayActionListener listener) {
        this.context = context;
        this.itemTypes = itemTypes;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.listener = listener;
        this.showCloseButton = RemoteConfigHelper.isNewLockEnabled(context);
        // Must come after the context field is set, because initFaq reads strings through it.
        initFaq();
    }

    /**
     * Marks one plan card as chosen (filled ripple background, white text, check icon visible) or
     * not chosen (empty ripple background, white_50 text, check icon gone). subtitle may be null,
     * which is how the yearly card is styled, since it has no subtitle passed.
     */
    private void setPlanSelected(View background, TextView title, TextView subtitle, ImageView icon, boolean selected) {
        if (selected) {
            background.setBackgroundResource(R.drawable.bg_pay_btn_fill_ripple);
            title.setTextColor(context.getResources().getColor(R.color.white));
            if (subtitle != null) {
                subtitle.setTextColor(context.getResources().getColor(R.color.white));
            }
            icon.setVisibility(View.VISIBLE);
        } else {
            background.setBackgroundResource(R.drawable.bg_pay_btn_empty_ripple);
            title.setTextColor(context.getResources().getColor(R.color.white_50));
            if (subtitle != null) {
                subtitle.setTextColor(context.getResources().getColor(R.color.white_50));
            }
            icon.setVisibility(View.GONE);
        }
    }

    /**
     * Each FAQ string must contain a line break. The text before the first break becomes the title
     * and the rest becomes the description, so "Q\nA" gives the title "Q" and the description "A".
     * This runs with no try, so a string without a break makes substring throw while the adapter
     * is being constructed.
     */
    private void initFaq() {
        String faq1Text = context.getString(R.string.faq_1_no_diet);
        String faq2Text = context.getString(R.string.faq_2_android, context.getString(R.string.app_name));
        String faq3Text = context.getString(R.string.faq_3_android);

        String faq1Title = faq1Text.substring(0, faq1Text.indexOf("\n"));
        String faq1Desc = faq1Text.substring(faq1Text.indexOf("\n") + 1, faq1Text.length());
        String faq2Title = faq2Text.substring(0, faq2Text.indexOf("\n"));
        String faq2Desc = faq2Text.substring(faq2Text.indexOf("\n") + 1, faq2Text.length());
        String faq3Title = faq3Text.substring(0, faq3Text.indexOf("\n"));
        String faq3Desc = faq3Text.substring(faq3Text.indexOf("\n") + 1, faq3Text.length());

        ExerciseData faq1 = new ExerciseData();
        faq1.id = 1;
        faq1.name = faq1Title;
        faq1.detail = faq1Desc;
        faqItems.add(faq1);

        ExerciseData faq2 = new ExerciseData();
        faq2.id = 2;
        faq2.name = faq2Title;
        faq2.detail = faq2Desc;
        faqItems.add(faq2);

        ExerciseData faq3 = new ExerciseData();
        faq3.id = 3;
        faq3.name = faq3Title;
        faq3.detail = faq3Desc;
        faqItems.add(faq3);

        // Binds one FAQ row: the id as its number, the name as its title, the description, and the
        // tips layout height once faqHeight is known.
        faqAdapter = new ListAdapter<ExerciseData>(context, faqItems, R.layout.layout_pay_page_faq) {
            public void bindView(ViewHolder viewHolder, ExerciseData itemData, int position) {
                if (itemData == null) {
                    return;
                }
                TextView numTextView = (TextView) viewHolder.findView(R.id.tv_num);
                TextView titleView = (TextView) viewHolder.findView(com.pridelor.common.R.id.tv_title);
                TextView descView = (TextView) viewHolder.findView(R.id.tv_des);
                numTextView.setText("" + itemData.id);
                titleView.setText(itemData.name);

                String desc = itemData.detail;
                // In right-to-left languages, an HTML numeric character reference is prefixed to
                // the text and the result is passed through Html.fromHtml. Because the whole
                // string is parsed as HTML, any markup in the description is interpreted, and
                // toString keeps only the plain characters.
                if (LocaleHelper.getInstance().isRtlLanguage(PayPageAdapter.this.context)) {
                    desc = Html.fromHtml("&#8207;" + desc).toString();
                }

                descView.setText(desc);
                View tipsLayout = viewHolder.findView(R.id.ly_tips);
                // On the first bind faqHeight is still 0, so the layout's height stays. The
                // adapter is set again after measuring, and that rebind applies the measured
                // height to each row's tips layout.
                if (PayPageAdapter.this.faqHeight != 0) {
                    tipsLayout.getLayoutParams().height = PayPageAdapter.this.faqHeight;
                }
            }
        };
    }

    /**
     * On screens shorter than 720 by DensityUtils' measure, this hides the gift icon, its
     * background, the free label, the free-trial description and its tip background. Taller
     * screens only get the label text set. Nothing here makes hidden views visible again.
     */
    private void applyFreeLayout(ImageView smallGiftIcon, ImageView smallGiftBackground, View freeTipView, View freeTipBg, TextView freeText, String text) {
        if (DensityUtils.getScreenHeight(context) < 720) {
            smallGiftIcon.setVisibility(View.GONE);
            smallGiftBackground.setVisibility(View.GONE);
            freeText.setVisibility(View.GONE);
            freeTipView.setVisibility(View.GONE);
            freeTipBg.setVisibility(View.GONE);
        } else {
            freeText.setText(text);
        }
    }

    public int getItemCount() {
        return itemTypes.size();
    }

    /**
     * If itemTypes is null or the position is past its end, this falls back to RecyclerView's
     * default type 0, which onCreateViewHolder turns into a plan page.
     */
    public int getItemViewType(int position) {
        if (itemTypes == null || position >= itemTypes.size()) {
            return super.getItemViewType(position);
        }
        return itemTypes.get(position);
    }

    /**
     * Fills the page for its holder type and attaches click handlers. The handlers are replaced on
     * every bind and capture this holder, so a recycled page always acts on its current views.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder == null) {
            return;
        }
        if (viewHolder instanceof PayPlanViewHolder) {
            final PayPlanViewHolder payPlanViewHolder = (PayPlanViewHolder) viewHolder;
            applyFreeLayout(payPlanViewHolder.icon, payPlanViewHolder.iconBackground, payPlanViewHolder.freeTrialDesc, payPlanViewHolder.freeTipBackground, payPlanViewHolder.freeLabel, context.getString(R.string.free));
            TextView textView = payPlanViewHolder.monthSubTitle;
            Context context = this.context;
            textView.setText(context.getString(R.string.sub_month, PurchaseHelper.getSubMonthPrice(context)));

            String noRiskText = this.context.getString(R.string.no_risk);
            String freeTrialText = this.context.getString(R.string.free_7_days_trial);
            // Shows only the part after the first line break. With no break, indexOf gives -1, the
            // substring starts at 0, and the whole string is shown.
            payPlanViewHolder.freeTrialDesc.setText(freeTrialText.substring(freeTrialText.indexOf("\n") + 1, freeTrialText.length()));
            // The catch only logs, so any failure while building these texts leaves cancelTip and
            // tip3 showing their previous text.
            try {
                noRiskText = noRiskText.substring(noRiskText.indexOf("\n") + 1, noRiskText.length());
                // Produces "<trial text>,<then-yearly-price text>" on the first line and the
                // no-risk description on the second.
                StringBuilder sb = new StringBuilder();
                sb.append(this.context.getString(R.string.free_7_days_trial_1));
                sb.append(",");
                Context context2 = this.context;
                sb.append(context2.getString(R.string.then_year, PurchaseHelper.getSubYearPrice(context2)));
                sb.append("\n");
                sb.append(noRiskText);
                payPlanViewHolder.cancelTip.setText(sb.toString());
                // The count "300" is passed as a string argument into the workout-count text.
                payPlanViewHolder.tip3.setText(this.context.getString(R.string.over_number_workouts_for_fat_burning, "300"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Picking the monthly card marks it chosen and the yearly card not chosen, sets
            // selectedPlan to 1, and calls onContinueClicked at once.
            payPlanViewHolder.monthBackground.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    setPlanSelected(payPlanViewHolder.monthBackground, payPlanViewHolder.monthTitle, payPlanViewHolder.monthSubTitle, payPlanViewHolder.monthChecked, true);
                    setPlanSelected(payPlanViewHolder.yearBackground, payPlanViewHolder.yearTitle, null, payPlanViewHolder.yearChecked, false);
                    selectedPlan = 1;
                    if (listener != null) {
                        listener.onContinueClicked();
                    }
                }
            });
            // Picking the yearly card does the reverse, sets selectedPlan to 0, and reports pay
            // mode 0.
            payPlanViewHolder.yearBackground.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    setPlanSelected(payPlanViewHolder.monthBackground, payPlanViewHolder.monthTitle, payPlanViewHolder.monthSubTitle, payPlanViewHolder.monthChecked, false);
                    setPlanSelected(payPlanViewHolder.yearBackground, payPlanViewHolder.yearTitle, null, payPlanViewHolder.yearChecked, true);
                    selectedPlan = 0;
                    if (listener != null) {
                        listener.onPayModeChanged(0);
                    }
                }
            });
            payPlanViewHolder.backButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    if (listener != null) {
                        listener.onBackClicked();
                    }
                }
            });
            payPlanViewHolder.infoButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    if (listener != null) {
                        listener.onInfoClicked();
                    }
                }
            });
            // Repeats the call of the last picked card. A value of 0, which is also the state
            // before any pick, reports pay mode 0; a value of 1 calls onContinueClicked; any other
            // value does nothing.
            payPlanViewHolder.payButtonBackground.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    if (selectedPlan == 0) {
                        if (listener != null) {
                            listener.onPayModeChanged(0);
                        }
                    } else if (selectedPlan == 1 && listener != null) {
                        listener.onContinueClicked();
                    }
                }
            });
            // Control close button visibility
            if (showCloseButton) {
                payPlanViewHolder.continueButton.setVisibility(View.VISIBLE);
            } else {
                payPlanViewHolder.continueButton.setVisibility(View.GONE);
            }
            // Finishes the host only when the adapter's context is an Activity; with any other
            // Context the click does nothing.
            payPlanViewHolder.continueButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            });
        } else {
            // Every holder that is not a plan page is cast to PayFaqViewHolder. This matches
            // onCreateViewHolder, which builds one for every type other than 0.
            final PayFaqViewHolder payFaqViewHolder = (PayFaqViewHolder) viewHolder;
            // Splits three strings at their first line break into a title and a description.
            // Unlike initFaq this sits inside a try, so a missing break throws before any setText
            // runs, the error is logged, and all six views keep their old text.
            try {
                String noRiskText = context.getString(R.string.no_risk);
                String noChargeText = context.getString(R.string.no_charges);
                String easyCancelText = context.getString(R.string.easy_to_cancel_android);
                String faq1Title2 = noRiskText.substring(0, noRiskText.indexOf("\n"));
                String faq1Desc2 = noRiskText.substring(noRiskText.indexOf("\n") + 1, noRiskText.length());
                String faq2Title2 = noChargeText.substring(0, noChargeText.indexOf("\n"));
                String faq2Desc2 = noChargeText.substring(noChargeText.indexOf("\n") + 1, noChargeText.length());
                String faq3Title2 = easyCancelText.substring(0, easyCancelText.indexOf("\n"));
                String faq3Desc2 = easyCancelText.substring(easyCancelText.indexOf("\n") + 1, easyCancelText.length());
                payFaqViewHolder.noRiskTitle.setText(faq1Title2);
                payFaqViewHolder.noRiskDesc.setText(faq1Desc2);
                payFaqViewHolder.noChargeTitle.setText(faq2Title2);
                payFaqViewHolder.noChargeDesc.setText(faq2Desc2);
                payFaqViewHolder.easyCancelTitle.setText(faq3Title2);
                payFaqViewHolder.easyCancelDesc.setText(faq3Desc2);
            } catch (Exception e) {
                e.printStackTrace();
            }
            TextView textView3 = payFaqViewHolder.yearSubTitle;
            Context context3 = context;
            // This page shows only the yearly price text, not the monthly one.
            textView3.setText(context3.getString(R.string.then_year, PurchaseHelper.getSubYearPrice(context3)));
            payFaqViewHolder.faqList.setAdapter(faqAdapter);
            // This page's yearly card reports pay mode 1, whereas the plan page's yearly card and
            // pay button report 0.
            payFaqViewHolder.yearBackground.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    if (listener != null) {
                        listener.onPayModeChanged(1);
                    }
                }
            });
            // Runs after the list has been laid out. It records the list's height, then sets the
            // adapter again so every row rebinds with that height applied to its tips layout.
            payFaqViewHolder.faqList.post(new Runnable() {

                public void run() {
                    faqHeight = payFaqViewHolder.faqList.getHeight();
                    payFaqViewHolder.faqList.setAdapter(faqAdapter);
                }
            });
        }
        // Tags the page view with its adapter position as an Integer.
        viewHolder.itemView.setTag(Integer.valueOf(position));
    }

    /**
     * Type 0 inflates the plan page and every other type inflates the FAQ page. Inflating against
     * the parent with attachToRoot false gives the view the parent's layout params, whose width
     * and height are then overwritten with itemWidth and itemHeight.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 0) {
            View planView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_pay_1, viewGroup, false);
            ViewGroup.LayoutParams layoutParams = planView.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemHeight;
            planView.setLayoutParams(layoutParams);
            return new PayPlanViewHolder(planView);
        }
        View faqView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_pay_2, viewGroup, false);
        ViewGroup.LayoutParams faqLayoutParams = faqView.getLayoutParams();
        faqLayoutParams.width = itemWidth;
        faqLayoutParams.height = itemHeight;
        faqView.setLayoutParams(faqLayoutParams);
        return new PayFaqViewHolder(faqView);
    }

    /**
     * Looks up the FAQ page's views once, at creation. onBindViewHolder uses every one of them, so
     * each id must exist in layout_pay_2.
     */
    public static class PayFaqViewHolder extends RecyclerView.ViewHolder {
        public LinearLayoutForListView faqList;
        public View yearBackground;
        public TextView yearSubTitle;
        public TextView noRiskTitle;
        public TextView noRiskDesc;
        public TextView noChargeTitle;
        public TextView noChargeDesc;
        public TextView easyCancelTitle;
        public TextView easyCancelDesc;


        public PayFaqViewHolder(View view) {
            super(view);
            this.faqList = view.findViewById(R.id.faqlist);
            this.yearBackground = view.findViewById(R.id.view_year_bg);
            this.yearSubTitle = view.findViewById(R.id.tv_year_sub_title);
            this.noRiskTitle = view.findViewById(R.id.tv_no_risk);
            this.noRiskDesc = view.findViewById(R.id.tv_no_risk_des);
            this.noChargeTitle = view.findViewById(R.id.tv_no_charge);
            this.noChargeDesc = view.findViewById(R.id.tv_no_charge_des);
            this.easyCancelTitle = view.findViewById(R.id.tv_easy_cancel);
            this.easyCancelDesc = view.findViewById(R.id.tv_easy_cancel_des);
        }
    }

    /**
     * Looks up the plan page's views once, at creation. onBindViewHolder uses every one of them,
     * so each id must exist in layout_pay_1.
     */
    public static class PayPlanViewHolder extends RecyclerView.ViewHolder {
        public TextView freeLabel;
        public ImageView icon;
        public ImageView iconBackground;
        public View freeTipBackground;
        public TextView freeTrialDesc;
        public View monthBackground;
        public TextView monthSubTitle;
        public View payButtonBackground;
        public ImageView backButton;
        public ImageView infoButton;
        public TextView monthTitle;
        public ImageView monthChecked;
        public View yearBackground;
        public TextView cancelTip;
        public TextView tip3;
        public TextView continueButton;
        public TextView yearTitle;
        public ImageView yearChecked;


        public PayPlanViewHolder(View view) {
            super(view);
            freeLabel = view.findViewById(R.id.tv_free);
            icon = view.findViewById(com.pridelor.common.R.id.iv_icon);
            iconBackground = view.findViewById(R.id.iv_icon_bg);
            freeTrialDesc = view.findViewById(com.asthewind.yangqiworkout.R.id.a84);
            freeTipBackground = view.findViewById(R.id.view_free_tip_bg);
            monthBackground = view.findViewById(R.id.view_month_bg);
            yearBackground = view.findViewById(R.id.view_year_bg);
            payButtonBackground = view.findViewById(R.id.bg_pay_btn);
            monthTitle = view.findViewById(R.id.tv_month_title);
            monthSubTitle = view.findViewById(R.id.tv_month_sub_title);
            monthChecked = view.findViewById(R.id.iv_month_checked);
            yearTitle = view.findViewById(R.id.tv_year_title);
            yearChecked = view.findViewById(R.id.iv_year_checked);
            backButton = view.findViewById(com.pridelor.common.R.id.iv_back);
            infoButton = view.findViewById(R.id.iv_info);
            cancelTip = view.findViewById(R.id.tv_cancel_tip);
            tip3 = view.findViewById(R.id.tv_tip3);
            continueButton = view.findViewById(R.id.tv_continue_ads);
        }
    }

    /**
     * Receives taps from both pages. Each call is made only when a listener was passed.
     */
    public interface PayActionListener {

        void onBackClicked();

        /**
         * Called when the monthly card is picked, and when the pay button is pressed while the
         * monthly card is selected.
         */
        void onContinueClicked();

        void onInfoClicked();

        /**
         * payMode is 0 from the plan page's yearly card and pay button, and 1 from the FAQ page's
         * yearly card.
         */
        void onPayModeChanged(int payMode);
    }
}
