package unnamed;

import com.nordavel.yuenr.account.model.Requirement;

/** A row action of the my-requirements list. */
public interface OnEditClickListener {
    void OnEditCLick(Requirement item);
}
