package unnamed;

import com.nordavel.yuenr.account.model.Requirement;

/** A row action of the my-requirements list. */
public interface OnReEditClickListener {
    void OnReEditClick(Requirement item);
}
