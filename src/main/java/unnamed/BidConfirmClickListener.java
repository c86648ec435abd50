/*
 * On click, the selected skill is taken from the activity's skill list by its selected index. A
 * bidding request is then built with the requirement id, that skill's id and the message, and sent
 * with the "handling" label.
 */
package unnamed;

import android.view.View;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.Skill;
import com.nordavel.yuenr.account.ui.requirement.BidRequirementActivity;

/** The confirm button of the bid screen: bids with the selected skill and the message. */
public class BidConfirmClickListener implements View.OnClickListener {

    private final BidRequirementActivity activity;

    public BidConfirmClickListener(BidRequirementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The cast is needed because getSkills' result is used as a raw list. The selected index
        // must lie inside that list.
        Skill skill = (Skill) BidRequirementActivity.getSkills(activity).get(BidRequirementActivity.getSelectedIndex(activity));
        BidRequirementActivity.sendRequest(activity, RequirementApi.bidding(BidRequirementActivity.getRequirementId(activity),
                skill.id, BidRequirementActivity.getMessage(activity)), R.string.handling);
    }
}
