/*
 * Wraps an Android WebView around one contenteditable element and drives it by script. Each public
 * editing call builds a snippet that calls the page's RE helpers. exec runs the snippet at once
 * after the page has finished loading, or queues it in pendingScripts until onPageFinished runs
 * the queue in order. The page calls back through the object registered as RichEditor: each input,
 * command or setHtml sends the whole innerHTML to onTextChange, which caches it in html, and each
 * selection change sends the active styles to onState. Both callbacks use post, so fields and
 * listeners are touched on the main thread.
 */
package com.nordavel.yuenr.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Rich text editor: a WebView holding one editable element. Commands are run in the page as
 * script; the page reports each change of its HTML and the styles at the caret back.
 */
public class RichEditor extends WebView {

    public enum Type {
        BOLD, ITALIC, UNDERLINE
    }

    public interface OnTextChangeListener {
        void onTextChange(String text);
    }

    public interface OnDecorationStateListener {
        void onStateChangeListener(String text, List<Type> types);
    }

    /**
     * RE.changed calls onTextChange before RE.state. RE.state joins the active style names with
     * commas, and those names must match the Type constants, because onState parses them back with
     * valueOf.
     */
    private static final String PAGE = "<html><head>"
            + "<meta name=\"viewport\" content=\"width=device-width, user-scalable=no\">"
            + "<style>body{margin:0;padding:8px;word-wrap:break-word}"
            + "#editor{outline:0;min-height:100%}"
            + "#editor:empty:before{content:attr(placeholder);color:#999}"
            + "img,video{max-width:100%}</style></head>"
            + "<body><div id=\"editor\" contenteditable=\"true\"></div><script>"
            + "var RE={editor:document.getElementById('editor')};"
            + "RE.changed=function(){RichEditor.onTextChange(RE.editor.innerHTML);RE.state();};"
            + "RE.state=function(){var t=[];"
            + "if(document.queryCommandState('bold'))t.push('BOLD');"
            + "if(document.queryCommandState('italic'))t.push('ITALIC');"
            + "if(document.queryCommandState('underline'))t.push('UNDERLINE');"
            + "RichEditor.onState(t.join(','));};"
            + "RE.exec=function(c,v){document.execCommand(c,false,v);RE.changed();};"
            + "RE.setHtml=function(h){RE.editor.innerHTML=h;RE.changed();};"
            + "RE.remove=function(id){var e=document.getElementById(id);if(e){e.parentNode.removeChild(e);RE.changed();}};"
            + "RE.caretAtEnd=function(){RE.editor.focus();var r=document.createRange();r.selectNodeContents(RE.editor);"
            + "r.collapse(false);var s=window.getSelection();s.removeAllRanges();s.addRange(r);};"
            + "RE.editor.addEventListener('input',RE.changed);"
            + "document.addEventListener('selectionchange',RE.state);"
            + "</script></body></html>";

    /**
     * Scripts asked for before the page has loaded, kept in call order.
     */
    private final List<String> pendingScripts = new ArrayList<String>();
    /**
     * Set by onPageFinished; from then on exec runs scripts directly instead of queueing them.
     */
    private boolean ready;
    /**
     * Last HTML known here: setHtml sets it at once, and each page report replaces it.
     */
    private String html = "";
    private OnTextChangeListener onTextChangeListener;
    private OnDecorationStateListener onDecorationStateListener;

    @SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        // The page script calls this object as the global RichEditor, so both names must match or
        // neither callback arrives.
        addJavascriptInterface(new Bridge(), "RichEditor");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                ready = true;
                // Replays queued scripts in the order they were asked for. For example, setHtml
                // followed by placeCaretAtEnd still puts the caret after the new content.
                for (String script : pendingScripts) {
                    evaluateJavascript(script, null);
                }
                pendingScripts.clear();
            }
        });
        // The page comes from the string above with no base URL; onPageFinished fires after this
        // load.
        loadDataWithBaseURL(null, PAGE, "text/html", "utf-8", null);
    }

    /** Page calls, run on a background thread: handed over to the main thread. */
    private class Bridge {

        @JavascriptInterface
        public void onTextChange(final String text) {
            // The page calls arrive on a background thread, so the work is posted to the view's
            // main-thread queue.
            post(new Runnable() {
                @Override
                public void run() {
                    html = text;
                    if (onTextChangeListener != null) {
                        onTextChangeListener.onTextChange(text);
                    }
                }
            });
        }

        @JavascriptInterface
        public void onState(final String state) {
            post(new Runnable() {
                @Override
                public void run() {
                    List<Type> types = new ArrayList<Type>();
                    // A state with no active styles is an empty string, which splits to one empty
                    // name that is skipped. "BOLD,ITALIC" gives [BOLD, ITALIC].
                    for (String name : state.split(",")) {
                        if (!name.isEmpty()) {
                            types.add(Type.valueOf(name));
                        }
                    }
                    if (onDecorationStateListener != null) {
                        // The listener gets the cached html with the styles, not HTML read from
                        // the page at this moment.
                        onDecorationStateListener.onStateChangeListener(html, types);
                    }
                }
            });
        }
    }

    /**
     * Every editing method goes through here, so calls made right after construction run once the
     * page loads instead of being lost.
     */
    private void exec(String script) {
        if (ready) {
            evaluateJavascript(script, null);
        } else {
            pendingScripts.add(script);
        }
    }

    private void command(String name, String value) {
        // name is placed raw inside single quotes, so it must be a plain command name. value is
        // turned into a script string literal by JSONObject.quote.
        exec("RE.exec('" + name + "'," + JSONObject.quote(value) + ");");
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        onTextChangeListener = listener;
    }

    public void setOnDecorationChangeListener(OnDecorationStateListener listener) {
        onDecorationStateListener = listener;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String contents) {
        // Cached at once, so getHtml returns the new contents even while the script still waits in
        // the queue before page load.
        html = contents == null ? "" : contents;
        exec("RE.setHtml(" + JSONObject.quote(html) + ");");
    }

    public void setPlaceholder(String placeholder) {
        exec("RE.editor.setAttribute('placeholder'," + JSONObject.quote(placeholder) + ");");
    }

    public void setEditorFontSize(int px) {
        // Sets the font size on the body, and the editor element below it inherits it.
        exec("document.body.style.fontSize='" + px + "px';");
    }

    public void setEditorHeight(int px) {
        // Sets a minimum only: the editor still grows with its content.
        exec("RE.editor.style.minHeight='" + px + "px';");
    }

    public void focusEditor() {
        // Focuses the WebView itself first, then the editable element inside the page.
        requestFocus();
        exec("RE.editor.focus();");
    }

    public void placeCaretAtEnd() {
        // RE.caretAtEnd focuses the editor, selects all its contents and collapses the range to
        // its end.
        exec("RE.caretAtEnd();");
    }

    /** @param size HTML font size, 1 to 7 */
    public void setFontSize(int size) {
        // The size is sent as text: setFontSize(5) sends '5'.
        command("fontSize", String.valueOf(size));
    }

    public void setTextColor(int color) {
        // Drops the alpha byte and formats the RGB part as six hex digits: 0xFF3366CC gives
        // #3366CC.
        command("foreColor", String.format("#%06X", color & 0xFFFFFF));
    }

    public void setBold() {
        // execCommand toggles bold at the selection, and RE.exec then reports the new HTML and the
        // new style state.
        command("bold", null);
    }

    public void setItalic() {
        command("italic", null);
    }

    public void setUnderline() {
        command("underline", null);
    }

    public void setIndent() {
        command("indent", null);
    }

    public void setOutdent() {
        command("outdent", null);
    }

    public void setAlignLeft() {
        command("justifyLeft", null);
    }

    public void setAlignCenter() {
        command("justifyCenter", null);
    }

    public void setAlignRight() {
        command("justifyRight", null);
    }

    public void insertImage(String url, String alt) {
        // Inserts the markup at the caret, with a line break after the image.
        command("insertHTML", "<img src=\"" + url + "\" alt=\"" + alt + "\"><br>");
    }

    /** Inserts a video element whose id is tag, in the markup the caller rebuilds on saving. */
    public void insertVideo(String url, String img, String tag) {
        command("insertHTML", "<video id=\"" + tag + "\"" + " style=\"width: 100%; margin-left: 0%;\" controls=\"controls\" preload=\"none\" src=\""
                + url + "\" type=\"video/mp4\" " + "poster=\"" + img + "\"></video><br>");
    }

    public void deleteVideo(String tag) {
        // Removes the element whose id is tag, the same id insertVideo wrote. A change is reported
        // only if that element existed.
        exec("RE.remove(" + JSONObject.quote(tag) + ");");
    }
}
