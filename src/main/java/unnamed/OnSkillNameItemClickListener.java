package unnamed;

/**
 * A skill name chosen in a SkillNameView, by its 0-based position.
 */
public interface OnSkillNameItemClickListener {
    void onSkillNameItemClick(int position);
}
