/*
 * Rejects edits that bring in emoji by restoring the text as it was before the change.
 * beforeTextChanged saves a snapshot of the text before each edit. When an edit inserts two or
 * more chars, onTextChanged scans the whole text with containsEmoji and, on a hit, puts the
 * snapshot back with the cursor at the end. The isRestoring flag keeps that restore from being
 * saved or checked again.
 */
package com.nordavel.yuenr.view;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Edittext 禁止输入emoji
 */

public class ForbidEmojiEditText extends EditText{
    private Context context;
    /**
     * Set just before setText restores the snapshot; the nested callbacks skip saving and
     * checking, and the nested onTextChanged clears the flag.
     */
    private boolean isRestoring;
    private String lastText;
    private int lastSelection;

    public ForbidEmojiEditText(Context context) {
        super(context);
        this.context = context;
        initTextWatcher();
    }

    public ForbidEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initTextWatcher();
    }

    public ForbidEmojiEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initTextWatcher();
    }

    private void initTextWatcher(){
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!isRestoring) {
                    lastSelection = getSelectionEnd();
                    lastText = s.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!isRestoring) {
                    // Only edits inserting two or more chars are checked, such as a paste or one
                    // emoji stored as a surrogate pair; single-char edits pass unchecked.
                    if(count>=2){
                        // Scans the whole text, not just the inserted part, so any disallowed char
                        // anywhere rejects the edit.
                        if(containsEmoji(getText().toString())){
                            isRestoring = true;
                            setText(lastText);
                            CharSequence text = getText();
                            // The cursor goes to the end of the restored text rather than back to
                            // where it was.
                            if (text instanceof Spannable)
                                Selection.setSelection((Spannable) text, text.length());
                        }
                    }

                } else {
                    isRestoring = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 检测是否有emoji表情
     */
    public static boolean containsEmoji(String source) {
        int len = source.length();
        boolean isEmoji = false;
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            // Stops at the first disallowed char; an empty string returns false.
            if (!isValidChar(codePoint)) {
                isEmoji = true;
                break;
            }
        }
        return isEmoji;
    }

    /**
     * 判断是否是emoji表情
     *
     * @param codePoint 比较的单个字符
     * @return 不是emoji表情时返回true
     */
    private static boolean isValidChar(char codePoint) {
        // Any surrogate char from 0xD800 to 0xDFFF fails these ranges, so a character outside the
        // basic plane, such as an emoji stored as a surrogate pair, is rejected. So are control
        // chars other than tab, LF and CR, and 0xFFFE and 0xFFFF.
        if ((codePoint == 0x0)
                || (codePoint == 0x9)
                || (codePoint == 0xA)
                || (codePoint == 0xD)
                ||                          // 判断是否在范围内（U+0020 ～ U+D7FF）
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
                || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
                || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF))) {
            return true;
        } else {
            return false;
        }
    }
}
