/*
 * Base screen for skill detail pages. It shows the rating and comment summary, the service type
 * and set meal picker with related live entries, a horizontal list of recommending users with a
 * like toggle that updates the screen before the server answers, and the owner card with a follow
 * button. Actions that need an account go through checkLoginThen with one of three request codes,
 * and onLoginSuccess sends each code to ordering, recommending or following. Server replies come
 * back keyed by URL in onDataReceived and onErrorResponse, which finish the recommend, report and
 * follow flows started here. Views are looked up inside initCommentViews, setupServiceTypeSelector
 * and bindUser, so those must run before the methods that use the same fields.
 */
package com.nordavel.yuenr.ui.base;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.YYApplication;
import com.nordavel.yuenr.account.model.SetMealEntity;
import com.nordavel.yuenr.account.model.Skill;
import com.nordavel.yuenr.account.model.SkillBasicInfo;
import com.nordavel.yuenr.account.model.User;
import com.nordavel.yuenr.order.ui.OrderActivity;
import com.nordavel.yuenr.user.ui.UserCommentListActivity;
import com.nordavel.yuenr.view.RatingStar;

import java.util.ArrayList;
import java.util.List;

import unnamed.FollowApi;
import unnamed.LiveApi;
import unnamed.RecommendApi;
import unnamed.ResultCodeResponse;
import unnamed.BaseResponse;
import unnamed.RecommendUserAdapter;
import unnamed.AnalyticsHelper;
import unnamed.DialogHelper;
import unnamed.TextFormatUtils2;
import unnamed.ImageLoaderHelper;
import unnamed.ListUtils;
import unnamed.OnItemClickListener;
import unnamed.SelectDialogHelper;
import unnamed.StringUtils;
import unnamed.ToastHelper;
import unnamed.ViewHelper;
import unnamed.RecommendIconAnimator;

/**
 * 技能详情基类
 *
 */
public abstract class BaseDetailActivity extends BaseLoginActivity {

    /**
     * Holds the related live entries. It is looked up in setupServiceTypeSelector, and
     * bindRelatedSkills keeps its first child while replacing the ones after it.
     */
    private LinearLayout relatedLiveLayout;
    protected View serviceTypeView;
    /**
     * Passed unchanged to the set meal dialog. It is not assigned in this class.
     */
    public boolean mealSelectable;
    public boolean multiSelect;
    public ImageView serviceTypeArrow;
    protected TextView selectSetMealText;
    public Skill skill;
    /**
     * -1 means no set meal has been chosen. Ordering stops with a prompt while it is -1, and it
     * becomes 0 automatically when there is exactly one set meal.
     */
    public int selectedSetMealIndex = -1;
    /**
     * When true, the comment section stays visible with a no-comment label even if there are zero
     * reviews.
     */
    private boolean forceShowComment = false;

    public TextView priceText;
    private View viewLine;
    private View commentLayout;
    private RatingStar ratingStar;
    private TextView ratingText;
    private TextView personNumberText;
    private View divider;
    private ImageView arrow;
    private TextView noCommentLabel;
    protected long skillId;
    private String skillName;
    private String[] serviceTypeNames;
    /**
     * Set when recommend is tapped while logged out. onLoginSuccess then calls onLoggedIn instead
     * of sending the recommend request.
     */
    private boolean loginPending = false;

    /**
     * serviceType, price and priceSetId are the order parameters that openOrderPage passes on.
     */
    public int serviceType;
    public String price;
    public int priceSetId;
    public long lastLoadedId;

    /**
     * These fields hold the section whose recommend icon was tapped last. They bridge the gap
     * between the tap and toggleRecommend, which may only run after a login round trip.
     */
    protected Skill recommendSkill;
    private RecommendUserAdapter recommendAdapter;
    private TextView recommendNumText;
    private ImageView recommendIcon;
    private boolean recommended;
    private int recommendCount;
    private List<User> recommendUsers;
    private View recommendIconLayout;
    private TextView followText;
    /**
     * Set when the follow button is tapped. The follow result handlers ignore replies unless it is
     * true.
     */
    public boolean followPending;
    /**
     * bindUser treats any value above 0 as followed.
     */
    protected int followStatus;

    public void hideServiceTypeView(Skill skill) {
        serviceTypeView.setVisibility(View.GONE);
    }

    /**
     * Subclass hook for micro skills. onLoginSuccess calls it instead of the own-skill, capacity
     * and set meal checks.
     */
    protected abstract void orderMicroSkill();

    @Override
    protected void onLoginSuccess(int requestCode) {
        super.onLoginSuccess(requestCode);
        if (requestCode == REQ_RECOMMEND) {
            if (loginPending) {
                loginPending = false;
                onLoggedIn();
            } else {
                toggleRecommend();
            }
        } else if (requestCode == REQ_ORDER) {
            if (skill.isMicroSkill()) {
                orderMicroSkill();
            } else if (getYYApplication().isSameUser(skill.user.id)) {
                ToastHelper.showToast(R.string.cannot_order_own_skill);
                multiSelect = false;
            } else if (skill.maxNum == -1 || skill.maxNum != skill.nowNum) {
                if (selectedSetMealIndex == -1) {
                    ToastHelper.showToast(getString(R.string.select_service_type_label));
                } else {
                    openOrderPage();
                }
            } else {
                ToastHelper.showToast(getString(R.string.people_is_full));
            }
        } else if (requestCode == REQ_FOLLOW) {
            if (user != null && getYYApplication().isSameUser(user.id)) {
                ToastHelper.showToast(getString(R.string.cannot_follow_self));
            } else {
                if (followStatus == User.FOLLOW_NOT) {
                    load(FollowApi.follow(user.id));
                }
            }
        }
    }

    /**
     * Hook for subclasses. It runs after a login that started from tapping recommend while logged
     * out.
     */
    protected void onLoggedIn() {
        // do nothing
    }

    private View createRelatedSkillView(SkillBasicInfo relatedInfo) {
        // Inflated without attaching to the parent, because bindRelatedSkills adds it and sets its
        // tag and click listener.
        RelativeLayout itemView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.view_related_skill, relatedLiveLayout, false);
        ImageView ivCover = (ImageView) itemView.findViewById(R.id.iv_user_avatar);
        TextView tvName = (TextView) itemView.findViewById(R.id.tv_skill);
        TextView tvPrice = (TextView) itemView.findViewById(R.id.tv_skill_price);
        tvName.setText(relatedInfo.name);
        // A free price shows the free label. Any other price is formatted to two decimals and
        // followed by the currency unit.
        if (StringUtils.isPriceFree(relatedInfo.price)) {
            tvPrice.setText(getString(R.string.free));
        } else {
            tvPrice.setText(TextFormatUtils2.get2DecimalValue(relatedInfo.price) + getString(R.string.yuan));
        }
        ImageLoaderHelper.getInstance().displaySkillSmallImage(ivCover, relatedInfo.coverImageUrl, R.drawable.default_logo_small);
        return itemView;
    }

    /**
     * 绑定可选的直播列表
     *
     * @param relatedSkillList
     */
    private void bindRelatedSkills(List<SkillBasicInfo> relatedSkillList) {
        // Only children after index 0 are removed, so repeated binds replace the old entries
        // instead of stacking new ones.
        if (relatedLiveLayout.getChildCount() > 1) {
            relatedLiveLayout.removeViews(1, relatedLiveLayout.getChildCount() - 1);
        }
        // relatedSkills is rebuilt in the same order as the added views, so a view's tag index
        // maps back to its entry.
        relatedSkills.clear();
        if (relatedSkillList != null && relatedSkillList.size() > 0) {
            int i = 0;
            for (SkillBasicInfo relatedInfo : relatedSkillList) {
                View relatedSkillView = createRelatedSkillView(relatedInfo);
                // The tag stores the entry's position, which the click listener uses to look it up
                // in relatedSkills.
                relatedSkillView.setTag(i);
                relatedSkillView.setOnClickListener(relatedSkillClickListener);
                relatedLiveLayout.addView(relatedSkillView);
                i++;
            }
            relatedSkills.addAll(relatedSkillList);
        }
    }

    protected List<SkillBasicInfo> relatedSkills = new ArrayList<>();
    View.OnClickListener relatedSkillClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the index given in bindRelatedSkills. It resolves against relatedSkills
            // and opens live playback for that entry's id.
            int position = (int) v.getTag();
            SkillBasicInfo relatedInfo = relatedSkills.get(position);
            startLivePlayActivity(relatedInfo.id);
        }
    };

    /**
     * Must run before updateRating, which writes to every view looked up here. viewLine may be
     * absent, and updateRating checks it for null.
     */
    public void initCommentViews() {
        commentLayout = findViewById(R.id.comment_layout);
        viewLine = findViewById(R.id.view_line);
        ratingStar = (RatingStar) findViewById(R.id.ratingstar);
        ratingText = (TextView) findViewById(R.id.rating);
        personNumberText = (TextView) findViewById(R.id.person_number);
        divider = findViewById(R.id.divider);
        arrow = (ImageView) findViewById(R.id.arrow);
        noCommentLabel = (TextView) findViewById(R.id.no_comment_label);

        // The tap opens the comment list with the skillId and skillName stored by the most recent
        // updateRating call.
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.countingEvent(BaseDetailActivity.this, "click_skill_detail_comment"); // 点击技能详情页评论icon
                Intent intent = new Intent(BaseDetailActivity.this, UserCommentListActivity.class);
                intent.putExtra("skill_id", skillId);
                intent.putExtra("skill_name", skillName);
                startActivity(intent);
            }
        });
    }

    public void bindRating(Skill skill) {
        updateRating(skill.id, skill.name, skill.score, skill.reviewNum);
    }

    /**
     * This relies on initCommentViews having looked up the comment views. The id and name stored here
     * are what the comment list screen receives when the section is tapped.
     */
    public void updateRating(long id, String name, float score, int reviewNum) {
        skillId = id;
        skillName = name;

        // Three outcomes. reviewNum 12 shows stars, score, count and arrow, and the section can be
        // tapped. reviewNum 0 with forceShowComment shows stars and the no-comment label with
        // tapping disabled. reviewNum 0 without it hides the whole section and the line.
        if (forceShowComment || reviewNum != 0) {
            ratingStar.setBigRatingStar(score);
            if (reviewNum > 0) {
                commentLayout.setEnabled(true);
                ratingText.setVisibility(View.VISIBLE);
                personNumberText.setVisibility(View.VISIBLE);
                arrow.setVisibility(View.VISIBLE);
                noCommentLabel.setVisibility(View.GONE);

                ratingText.setText(TextFormatUtils2.getRoundHalfUp1Value(score) + "");
                personNumberText.setText(getString(R.string.detail_comment_person_number, reviewNum));
            } else {
                commentLayout.setEnabled(false);
                ratingText.setVisibility(View.GONE);
                personNumberText.setVisibility(View.GONE);
                arrow.setVisibility(View.GONE);
                noCommentLabel.setVisibility(View.VISIBLE);
            }
        } else {
            commentLayout.setVisibility(View.GONE);
            if (viewLine != null) {
                viewLine.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Looks up the views that showSkillService, showSetMealDialog and bindRelatedSkills use, so it
     * must be called first. With no set meals the selector is hidden. With one set meal it is
     * selected automatically, and the selector appears, without an arrow, only if that meal has
     * live entries. With several set meals, a tap opens the picker dialog.
     */
    public void setupServiceTypeSelector(final List<SetMealEntity> setMeals, String price, boolean multiSelect, final int position) {
        this.multiSelect = multiSelect;
        serviceTypeView = findViewById(R.id.select_service_type_view);
        relatedLiveLayout = (LinearLayout) findViewById(R.id.ll_related_live);
        selectSetMealText = (TextView) findViewById(R.id.select_set_meal);
        serviceTypeArrow = (ImageView) findViewById(R.id.select_service_type_arrow);

        if (ListUtils.isNullOrEmpty(setMeals)) {
            serviceTypeView.setVisibility(View.GONE);
        } else if (setMeals.size() == 1) {
            // A single set meal needs no user choice, so its price and id become the order
            // parameters right away.
            this.price = setMeals.get(0).price;
            this.priceSetId = setMeals.get(0).id;
            selectedSetMealIndex = 0;
            this.price = setMeals.get(0).price;
            if (ListUtils.isNullOrEmpty(setMeals.get(0).lvbList)) {
                relatedLiveLayout.setVisibility(View.GONE);
                serviceTypeView.setVisibility(View.GONE);
            } else {
                bindRelatedSkills(setMeals.get(0).lvbList);
                relatedLiveLayout.setVisibility(View.VISIBLE);
                serviceTypeView.setVisibility(View.VISIBLE);
                selectSetMealText.setText(getString(R.string.selected_service_type, setMeals.get(0).name));
                serviceTypeArrow.setVisibility(View.GONE);
            }

        } else {
            serviceTypeView.setVisibility(View.VISIBLE);
            serviceTypeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads this.multiSelect when tapped rather than when the listener is created,
                    // so later changes to the field take effect.
                    showSetMealDialog(setMeals, BaseDetailActivity.this.multiSelect, position, mealSelectable);
                }
            });
        }

    }

    /**
     * Keeps the skill for ordering and sets price and serviceType. With one service type, the
     * price comes from the first service price if there are no price sets, from the only price set
     * if there is one, and from skill.price otherwise. With several types, serviceType is 0 and
     * price is "0" until a choice is made. An empty type array reaches the else branch, whose read
     * of serviceTypeNames[0] throws.
     */
    public void showSkillService(TextView serviceTypeLabel, Skill skill) {
        this.skill = skill;
        int[] serviceTypeIds = skill.getServiceTypeArray();
        String[] servicePrices = skill.getServicePriceArray();
        int length = serviceTypeIds.length;
        if (length == 1) {
            if (ListUtils.isNullOrEmpty(skill.priceSets)) {
                price = servicePrices[0];
            } else if (skill.priceSets.size() == 1) {
                price = skill.priceSets.get(0).price;
            } else {
                price = skill.price;
            }

            serviceType = serviceTypeIds[0];

            // This chain has no activity type, unlike getServiceTypeName. An unmatched type leaves
            // the name null, and setServiceTypeLabel then clears the label.
            String serviceTypeName = null;
            if (serviceType == Skill.SERVICE_TYPE_ONLINE) {
                serviceTypeName = getString(R.string.skill_service_type_online);
            } else if (serviceType == Skill.SERVICE_TYPE_BUYER_VISIT) {
                serviceTypeName = getString(R.string.skill_service_type_buyer_visit);
            } else if (serviceType == Skill.SERVICE_TYPE_SELLER_VISIT) {
                serviceTypeName = getString(R.string.skill_service_type_seller_visit);
            } else if (serviceType == Skill.SERVICE_TYPE_POST) {
                serviceTypeName = getString(R.string.skill_service_type_post);
            }
            setServiceTypeLabel(serviceTypeLabel, serviceTypeName);
        } else {
            // Uses serviceTypeView and serviceTypeArrow, so setupServiceTypeSelector must already
            // have run.
            serviceTypeView.setEnabled(true);
            serviceTypeArrow.setVisibility(View.VISIBLE);

            serviceType = 0;
            this.price = "0";
            serviceTypeNames = new String[length];
            for (int i = 0; i < length; i++) {
                serviceTypeNames[i] = getServiceTypeName(serviceTypeIds[i]);
            }

            setServiceTypeLabel(serviceTypeLabel, serviceTypeNames[0]);
        }
        // For this one hard-coded skill id, the selector is hidden whatever the branch above
        // decided.
        if (skill.id == 151L) {
            serviceTypeView.setVisibility(View.GONE);
        }
    }

    public void showSetMealDialog(final List<SetMealEntity> setMeals, boolean multiSelect, final int position, boolean mealSelectable) {
        // Picking an item records its index, price and id at once. The related live entries are
        // rebound only for position 0.
        SelectDialogHelper.showSelectSetMealDialog(this, setMeals, selectedSetMealIndex, multiSelect, position, mealSelectable, new SelectDialogHelper.ItemClickListener() {
            @Override
            public void onItemClick(int index, Object item) {
                selectedSetMealIndex = index;
                selectSetMealText.setText(getString(R.string.selected_service_type, ((SetMealEntity) item).name));
                price = ((SetMealEntity) item).price;
                priceSetId = ((SetMealEntity) item).id;
                if (position == 0) {
                    if (ListUtils.isNullOrEmpty(setMeals.get(index).lvbList)) {
                        relatedLiveLayout.setVisibility(View.GONE);
                    } else {
                        bindRelatedSkills(setMeals.get(index).lvbList);
                        relatedLiveLayout.setVisibility(View.VISIBLE);
                    }
                }

            }
        }, new SelectDialogHelper.ApplyClickListener() {
            @Override
            public void onApplyClick(int index, Object item) {
                // For position 0, the login check runs directly and onLoginSuccess then rejects an
                // unselected meal. Otherwise the selection is checked here, before the login.
                if (position == 0) {
                    checkLoginThen(REQ_ORDER);
                } else {

                    if (selectedSetMealIndex == -1) {
                        ToastHelper.showToast(getString(R.string.select_service_type_label));
                    } else {
                        checkLoginThen(REQ_ORDER);
                    }
                }
            }
        });
    }

    /**
     * Reads the skill stored by showSkillService. The time length is sent only for count-charged
     * skills; any other charge type sends 0.
     */
    public void openOrderPage() {
        Intent intent = new Intent(BaseDetailActivity.this, OrderActivity.class);
        intent.putExtra("skill", skill);
        intent.putExtra("skill_service_type", serviceType);
        intent.putExtra("skill_price", price);
        intent.putExtra("skill_priceSetId", priceSetId);
        intent.putExtra("skill_time_length", skill.chargeType == Skill.CHARGE_TYPE_COUNT ? skill.timeLength : 0.0F);
        startActivity(intent);
    }

    /**
     * When set meals exist, skill.price is recomputed from them, the unit becomes per-item, and
     * the price argument is replaced by that value. Without set meals, an empty unit falls back to
     * the currency unit. priceText is not assigned in this class, so it must be set before this
     * runs.
     */
    public void updatePrice(List<SetMealEntity> serviceTypeList, String price) {
        if (!ListUtils.isNullOrEmpty(serviceTypeList)) {
            skill.price = TextFormatUtils2.getServicePrice(serviceTypeList);
            price = skill.price;
            skill.unit = getString(R.string.skill_price_unit_each);
        } else if (StringUtils.isEmpty(skill.unit)) {
            skill.unit = getString(R.string.yuan);
        }

        if (StringUtils.isPriceFree(price)) {
            priceText.setText(getString(R.string.free));
        } else {
            priceText.setText(price + " " + getString(R.string.yuan));
        }

    }

    private void setServiceTypeLabel(TextView serviceTypeLabel, String serviceTypeName) {
        // An empty or null name clears the label instead of filling the template with nothing.
        if (StringUtils.isEmpty(serviceTypeName)) {
            serviceTypeLabel.setText("");
        } else {
            serviceTypeLabel.setText(getString(R.string.order_detail_service_type_label, serviceTypeName));
        }
    }

    /**
     * Covers five service types, including activity, and returns null for any other value.
     */
    private String getServiceTypeName(int type) {
        if (type == Skill.SERVICE_TYPE_ONLINE) {
            return getString(R.string.skill_service_type_online);
        } else if (type == Skill.SERVICE_TYPE_SELLER_VISIT) {
            return getString(R.string.skill_service_type_seller_visit);
        } else if (type == Skill.SERVICE_TYPE_BUYER_VISIT) {
            return getString(R.string.skill_service_type_buyer_visit);
        } else if (type == Skill.SERVICE_TYPE_POST) {
            return getString(R.string.skill_service_type_post);
        } else if (type == Skill.SERVICE_TYPE_ACTIVITY) {
            return getString(R.string.skill_service_type_activity);
        }
        return null;
    }

    /**
     * These codes tell onLoginSuccess which action to resume after login.
     */
    private static final int REQ_RECOMMEND = 12289;
    private static final int REQ_ORDER = 112;
    private static final int REQ_FOLLOW = 12297;

    /**
     * Looks up the section's views inside the given view rather than the activity, so several
     * recommend sections can be bound independently.
     */
    public void bindRecommendSection(View view, Skill skillData) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        TextView recommendNumCount = (TextView) view.findViewById(R.id.recommend_number);
        View layoutIcon = view.findViewById(R.id.recommend_icon_layout);
        ImageView icon = (ImageView) view.findViewById(R.id.recommend_icon);

        setupRecommendList(recyclerView, recommendNumCount, layoutIcon, icon, skillData);
    }

    /**
     * The adapter gets its own copy of the model's list. Local toggles change only the copy, and
     * onRecommendResult changes the model list.
     */
    private void setupRecommendList(RecyclerView recyclerView, final TextView countView, final View iconLayout, final ImageView iconView, final Skill skill) {
        final List<User> recommendUserList;

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        if (skill.recommendUserList == null) {
            skill.recommendUserList = new ArrayList<>();
        }
        // The adapter works on a copy of the model's recommender list. Optimistic edits in
        // applyRecommendLocally change only this copy. The model list changes in
        // onRecommendResult, once the server answers.
        recommendUserList = new ArrayList<>();
        recommendUserList.addAll(skill.recommendUserList);
        final RecommendUserAdapter adapter = new RecommendUserAdapter(this, recommendUserList);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView view, int position) {
                User item = adapter.getRecommendUserList().get(position);
                startUserDetailActivity(item.id);
            }
        });

        recyclerView.setAdapter(adapter);
        // The count is capped for display: 150 shows "99+" and 42 shows "42".
        countView.setText(skill.recommendNum > 99 ? "99+" : "" + skill.recommendNum);

        // The foreground fields hold the state on screen, apart from the server-confirmed
        // recommendNum and isLike. Repeated taps before a reply therefore toggle from what the
        // user sees.
        skill.foreGroundRecommendNum = skill.recommendNum;
        skill.foreGroundIsRecommend = skill.isLike();

        iconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This section's objects are copied into shared fields because the toggle may
                // happen later, after a login. A tap on another section replaces them.
                recommendSkill = skill;
                recommendAdapter = adapter;
                recommendNumText = countView;
                recommendIcon = iconView;
                recommended = skill.foreGroundIsRecommend;

                recommendCount = skill.foreGroundRecommendNum;
                recommendUsers = recommendUserList;
                recommendIconLayout = iconLayout;

                // Read before checkLoginThen, so that onLoginSuccess can tell a fresh login apart
                // from an existing one.
                loginPending = !getYYApplication().isLogin();

                checkLoginThen(REQ_RECOMMEND);
            }
        });

        // The starting icon reflects the confirmed isLike, not the foreground state.
        iconView.setImageResource(skill.isLike() ? R.drawable.ic_good_selected : R.drawable.ic_good_unselected);
    }

    private void toggleRecommend() {
        // The same request serves both like and unlike. The server's result field tells
        // onRecommendResult which one happened.
        execute(RecommendApi.recommentSkill(recommendSkill.id), false);

        // 推荐/取消推荐
        recommended = !recommended;
        applyRecommendLocally();
        RecommendIconAnimator animator = RecommendIconAnimator.getInstance();
        animator.animateRecommendIcon(recommendIconLayout, recommendIcon, recommended, R.drawable.ic_good_unselected, R.drawable.ic_good_selected);
    }

    /**
     * Linear scan that returns the first index whose id matches the logged-in user, or -1.
     */
    private int findSelfIndex(List<User> userList) {
        for (int i = 0; i < userList.size(); i++) {
            User user = userList.get(i);
            if (getYYApplication().isSameUser(user.id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Updates the screen before the server answers. For example, with 7 recommenders a like makes
     * the count 8 and puts the current user at the front if absent, and an unlike makes it 6 and
     * removes them. The adapter is notified only when the list changes. The new values are written
     * back to the foreground fields for the next tap.
     */
    private void applyRecommendLocally() {
        if (recommended) {
            recommendCount++;
            if (findSelfIndex(recommendUsers) < 0) {
                recommendUsers.add(0, YYApplication.getInstance().currentUser);
                recommendAdapter.notifyDataSetChanged();
            }
        } else {
            recommendCount--;
            int index = findSelfIndex(recommendUsers);
            if (index >= 0) {
                recommendUsers.remove(index);
                recommendAdapter.notifyDataSetChanged();
            }
        }
        recommendNumText.setText(recommendCount > 99 ? "99+" : "" + recommendCount);

        recommendSkill.foreGroundIsRecommend = recommended;
        recommendSkill.foreGroundRecommendNum = recommendCount;
    }

    /**
     * Applies the confirmed outcome to the model: result 1 marks it liked and result 0 marks it
     * unliked. Any other result changes nothing. The adapter copy and the foreground fields are
     * not touched here.
     */
    private void onRecommendResult(ResultCodeResponse response) {
        // 如果请求成功，则更新界面和数据
        if (recommendSkill != null && response.isSuccess()) {
            if (response.result == 1) {
                recommendSkill.isLike = Skill.IS_LIKE_YES;
                recommendSkill.recommendNum++;
                if (findSelfIndex(recommendSkill.recommendUserList) < 0) {
                    recommendSkill.recommendUserList.add(0, YYApplication.getInstance().currentUser);
                }
            } else if (response.result == 0) {
                recommendSkill.isLike = Skill.IS_LIKE_NO;
                recommendSkill.recommendNum--;
                int index = findSelfIndex(recommendSkill.recommendUserList);
                if (index >= 0) {
                    recommendSkill.recommendUserList.remove(index);
                }
            }

            // 更新技能详情主界面的数据
            if (user != null) {
                if (user.skillList != null && !user.skillList.isEmpty()) {
                    for (Skill found : user.skillList) {
                        if (found.id == recommendSkill.id) {
                            found.recommendNum = recommendSkill.recommendNum;
                            break;
                        }
                    }
                } else {
                    if (user.skillList == null) {
                        user.skillList = new ArrayList<>();
                    }
                    user.skillList.add(recommendSkill);
                }

                bindUser(user, followStatus, true, true);
            }
        }
    }

    /**
     * The owner shown in the card. It is set by bindUser and read by the follow flow and
     * onRecommendResult.
     */
    private User user;

    /**
     * showArrow makes the whole card open the owner's detail page. Because showFollow is applied
     * afterwards, it decides the final visibility of the follow button. A click listener is
     * attached only in the not-followed state.
     */
    public void bindUser(final User user, int status, boolean showArrow, boolean showFollow) {
        this.followStatus = status;
        this.user = user;

        View view = findViewById(R.id.user_item);
        followText = (TextView) findViewById(R.id.follow_text);
        if (showArrow) {
            followText.setVisibility(View.VISIBLE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startUserDetailActivity(BaseDetailActivity.this.user.id);
                }
            });
        } else {
            followText.setVisibility(View.GONE);
        }
        ViewHelper.showUserInfoView(this, user, view);

        if (showFollow) {
            followText.setVisibility(View.VISIBLE);
        } else {
            followText.setVisibility(View.GONE);
        }
        if (followStatus > 0) {
            followText.setText(getString(R.string.has_followed));
            followText.setTextColor(getResources().getColor(R.color.text_color_grey));
            followText.setBackgroundResource(R.drawable.btn_unfollow_bg_shape);
        } else {
            followText.setText(getString(R.string.follow));
            followText.setTextColor(getResources().getColor(R.color.orange));
            followText.setBackgroundResource(R.drawable.btn_follow_bg_shape);
            followText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    followPending = true;
                    checkLoginThen(REQ_FOLLOW);
                }
            });
        }
    }

    @Override
    protected void onDataReceived(String url, Object resultObj) {
        super.onDataReceived(url, resultObj);

        if (url.equals("http://api.service.example/app/recommend/updateRecommend")) {
            ResultCodeResponse response = (ResultCodeResponse) resultObj;
            onRecommendResult(response);
        } else if (url.equals("http://api.liveapp.example/app/lvb/report")) {
            BaseResponse response = (BaseResponse) resultObj;
            if (response.isSuccess()) {
                ToastHelper.showToast(R.string.report_success);
            }
        } else if (url.equals("http://api.app.example/app/follow/follow")) {
            if (followPending) {
                BaseResponse response = (BaseResponse) resultObj;
                if (response.isSuccess()) {
                    followText.setText(getString(R.string.has_followed));
                    followText.setTextColor(getResources().getColor(R.color.text_color_grey));
                    followText.setBackgroundResource(R.drawable.btn_unfollow_bg_shape);
                    followStatus = User.FOLLOW;
                }
            }
        }
    }

    @Override
    protected void onErrorResponse(String url, String errorId, String errorMsg) {
        super.onErrorResponse(url, errorId, errorMsg);
        if (url.equals("http://api.app.example/app/follow/follow")) {
            if (followPending) {
                if ("20606".equals(errorId)) {//已关注
                    followText.setBackgroundResource(R.drawable.btn_unfollow_bg_shape);
                    followText.setText(getString(R.string.has_followed));
                    followText.setTextColor(getResources().getColor(R.color.text_color_grey));
                    followStatus = User.FOLLOW;
                }
            }
        } else if (url.equals("http://api.app.example/app/follow/unFollow")) {
            if (followPending) {
                if ("20607".equals(errorId)) {//未关注
                    followText.setBackgroundResource(R.drawable.btn_follow_bg_shape);
                    followText.setText(getString(R.string.follow));
                    followText.setTextColor(getResources().getColor(R.color.orange));
                    followStatus = User.FOLLOW_NOT;
                }
            }
        }
    }

    /**
     * The chosen report type name is sent with the live id. The success toast comes from
     * onDataReceived.
     */
    public void showReportDialog(final long liveId) {
        DialogHelper.showReportSkillDialog(this, new DialogHelper.ReportTypeListener() {
            @Override
            public void onReportTypeClick(String typeName) {
                execute(LiveApi.report(liveId, typeName), false);
            }
        });
    }

    /**
     * Confirms before dialing. Without the CALL_PHONE permission, it either shows a toast when a
     * rationale should be shown or requests the permission. With the permission, it opens the
     * dialer with the service number filled in; ACTION_DIAL only shows the number and does not
     * place the call.
     */
    public void callServicePhone() {
        DialogHelper.showDoubleButtonDialog(this, null, getString(R.string.call_service_phone), true, getString(R.string.cancel), getString(R.string.dial), new DialogHelper.DoubleButtonListener() {
            @Override
            public void onLeftButtonClick() {

            }

            @Override
            public void onRightButtonClick() {
                if (ContextCompat.checkSelfPermission(BaseDetailActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(BaseDetailActivity.this, Manifest.permission.CALL_PHONE)) {
                        ToastHelper.showToast(R.string.no_call_phone_permission);
                    } else {
                        ActivityCompat.requestPermissions(BaseDetailActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 106);
                    }
                } else {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.settings_service_real_phone))));
                }


            }
        });
    }
}
