/*
 * Static helpers for views: typed findViewById, visibility shortcuts, an enabled toggle that also
 * flips the selected state, and two binders that fill a user header and a skill row. The binders
 * look up child views by resource id in the given parent and load images through
 * ImageLoaderHelper, so the layouts they get must contain those ids.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.Skill;
import com.nordavel.yuenr.account.model.User;

/**
 * this helps to find views in different context
 */
public class ViewHelper {

    public static void setViewEnabled(View view, boolean enabled) {
        if (enabled) {
            enableView(view);
        } else {
            disableView(view);
        }
    }

    /**
     * Selected is kept as the inverse of enabled, so a disabled view reads as selected. Both
     * changes happen only when the enabled state actually differs, so a view that is already
     * enabled but selected stays selected.
     */
    public static void enableView(View view) {
        if (!view.isEnabled()) {
            view.setEnabled(true);
            view.setSelected(false);
        }
    }

    public static void disableView(View view) {
        if (view.isEnabled()) {
            view.setEnabled(false);
            view.setSelected(true);
        }
    }

    /**
     * Unchecked cast: the type comes from the call site, so a wrong target type fails with
     * ClassCastException at the caller's assignment, not here.
     */
    public static <T extends View> T findViewById(Activity activity, int resId) {
        return (T) activity.findViewById(resId);
    }

    public static <T extends View> T findViewById(View view, int resId) {
        return (T) view.findViewById(resId);
    }

    public static void showView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void hideView(View view) {
        // INVISIBLE keeps the view's space in the layout, unlike goneView.
        view.setVisibility(View.INVISIBLE);
    }

    public static void goneView(View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * Only VISIBLE counts; INVISIBLE and GONE both give false.
     */
    public static boolean isShow(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * This helps to show basic user info, such as avatar, nick name and label; the followers view is hidden
     *
     * @param parentView the view that contains the user info views
     * @param user       the user to be desplayed
     */
    public static void showUserInfoView(Context context, User user, View parentView) {
        // show avatar
        ImageView ivAvatar = findViewById(parentView, R.id.avatar);
        ImageLoaderHelper.getInstance().displayMiddleImage(ivAvatar, user.profileImage, R.drawable.default_avatar);

        // show nick name
        TextView tvName = (TextView) parentView.findViewById(R.id.name);
        tvName.setText(user.nickname);

        // show icon
        int iconResId = user.getGenderIconResId();
        // The gender icon goes in the right-hand drawable slot; 0 in the other slots clears them.
        tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconResId, 0);

        // hide followers
        TextView tvFollowers = (TextView) parentView.findViewById(R.id.followers);
        // The followers view is hidden unconditionally here.
        tvFollowers.setVisibility(View.GONE);

        // show info label: prior to verify, then user tags

        TextView tvTag = (TextView) parentView.findViewById(R.id.tag);
        // verifyTitle takes priority over userTags, and both go through the same auth_first format
        // string. This method only ever hides tvTag; it never sets it visible again.
        if (!StringUtils.isEmpty(user.verifyTitle)) {
            tvTag.setText(context.getString(R.string.auth_first, user.verifyTitle));
        } else if (!StringUtils.isEmpty(user.userTags)) {
            // Semicolons become full-width commas, so tags "a;b" show as "a，b".
            tvTag.setText(context.getString(R.string.auth_first, user.userTags.replaceAll(";", "，")));
        } else {
            tvTag.setVisibility(View.GONE);
        }
    }

    /**
     * Fills a skill row: cover image, name, and a price whose numeric part is drawn 1.15 times
     * larger; a free skill shows the free string enlarged instead.
     */
    public static void refreshSkillView(Skill skill, ImageView ivAvatar, TextView tvName, TextView tvPrice) {
        ImageLoaderHelper.getInstance().displayMiddleImage(ivAvatar, skill.coverImageUrl, R.drawable.default_logo_small);
        tvName.setText(skill.name);
        // show price
        if (!skill.isFree()) {
            String priceSpace = skill.getPriceSpace();
            // The yuan string follows the price. Example: if getPriceSpace gives "50", the span
            // covers offsets 0 to 2, so only the number is enlarged.
            SpannableString ss = new SpannableString(priceSpace + tvPrice.getContext().getString(R.string.yuan));
            int priceSpanLen = priceSpace.length();
            ss.setSpan(new RelativeSizeSpan(1.15f), 0, priceSpanLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvPrice.setText(ss);
        } else {
            SpannableString ss = new SpannableString(tvPrice.getContext().getString(R.string.free));
            // For a free skill the whole string is enlarged.
            ss.setSpan(new RelativeSizeSpan(1.15f), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvPrice.setText(ss);
        }
    }
}
