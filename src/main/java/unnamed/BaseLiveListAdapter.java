package unnamed;

import android.content.Context;

import com.nordavel.yuenr.account.model.Skill;

/**
 * A list of live skills whose rows have a share icon; the listener hears which row was shared.
 */
public abstract class BaseLiveListAdapter extends DataListAdapter<Skill> {
    protected OnShareClickListener shareClickListener;

    public BaseLiveListAdapter(Context context) {
        super(context);
    }

    public void setOnShareClickListener(OnShareClickListener listener) {
        this.shareClickListener = listener;
    }

    public interface OnShareClickListener {
        void onShareClick(long id, Skill skill);
    }
}
