package unnamed;

import com.nordavel.yuenr.account.ui.requirement.RequirementDetailActivity;

/**
 * Runs once the detail's header is laid out: takes the header's width and the location icon's
 * width, then fits the nickname and the title to them.
 */
public class HeaderMeasureRunnable implements Runnable {

    private final RequirementDetailActivity activity;

    public HeaderMeasureRunnable(RequirementDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        RequirementDetailActivity.setScreenWidth(activity, RequirementDetailActivity.getHeaderLayout(activity).getWidth());
        RequirementDetailActivity.setBadgeWidth(activity, RequirementDetailActivity.getLocationIcon(activity).getWidth());
        RequirementDetailActivity.setLayoutDone(activity, true);
        RequirementDetailActivity.callFitNicknameWidth(activity);
        RequirementDetailActivity.callFitTitleWidth(activity);
    }
}
