package com.nordavel.yuenr.user.ui;

/**
 * 微技能详情：skill_type 为 1 时 UserSkillDetailActivity 按微技能加载（getMicroSkillDetail）和显示
 */
public class MicroSkillDetailActivity extends UserSkillDetailActivity {
}
